/*
 * Robolectric tests of the app's start-up path against the local server that LandServer starts
 * once per JVM: splash timing, the guide pager and its dots, the first-use flag, token renewal,
 * the located city, main tabs, the exit dialog, a busy server answer and the offline prompt.
 * Activities are built through Robolectric, and the main looper is advanced by hand, so timed
 * steps such as the splash delay run under idleFor rather than in real time. Static app state is
 * reset before each test and the location.city property is cleared after it, so no test sees
 * another's leftovers.
 */
package com.soldevan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririzo.klx59.R;
import com.soldevan.Application.MyApplication;
import com.soldevan.HttpUtil.ActivityUtil;
import com.soldevan.Ui.*;
import com.soldevan.Utils.SharedUtil;
import com.soldevan.Widget.DialogProgress;
import com.soldevan.Widget.MyDiaLog;
import com.soldevan.http.LoadDatahandler;
import com.soldevan.http.ResponseHandler;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Launch, token refresh, locate city, main tabs, exit, no network. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * Runs once before any test; later start() calls return the URL cached in land.server, so the
	 * call in call() costs nothing.
	 */
	@BeforeClass
	public static void server() {
		LandServer.start();
	}

	@Before
	public void fresh() {
		// Static singletons and fields survive between tests in one JVM, so each is cleared to
		// give this test a start with no stored user, token or city.
		SharedUtil.sharedUtil = null;
		FragmentMore.intence = null;
		MyApplication.locationCityName = "";
		MyApplication.LocationCityId = "";
	}

	@After
	public void noCity() {
		// Removes the city set by locatedCityIsStoredAndShownOnHome so later tests have no located
		// city.
		System.clearProperty("location.city");
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedUtil shared() {
		return SharedUtil.getInstance(app());
	}

	/** Runs the main looper for ms, drawing the screen as a device does (scrolling moves on at each draw). */
	static void frames(Activity a, long ms) {
		// Steps of 50 ms, each idling the looper and then drawing the whole window into a bitmap
		// of its size; 3200 ms gives 64 such rounds.
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			View root = a.getWindow().getDecorView();
			root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	/** The guide picture of the page that fills the pager where it is scrolled to. */
	static int shown(Activity a) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
		for (int k = 0; k < pager.getChildCount(); k++) {
			View page = pager.getChildAt(k);
			// A page counts only when its left edge equals the pager's scroll and it has the
			// pager's full size, so during a scroll no page matches and 0 comes back.
			if (page.getLeft() == pager.getScrollX() && page.getWidth() == pager.getWidth() && page.getHeight() == pager.getHeight()) {
				// The drawable resource the background was created from, compared with R.drawable
				// ids by the tests.
				return shadowOf(page.getBackground()).getCreatedFromResId();
			}
		}
		return 0;
	}

	static int dotRes(Activity a, int i) {
		// Dot i's background resource, either the selected or the unselect shape.
		return shadowOf(((LinearLayout) a.findViewById(R.id.pointers)).getChildAt(i).getBackground()).getCreatedFromResId();
	}

	static Intent next() {
		// Each call takes the oldest started intent not yet read, so the tests read them in start
		// order; null when none is pending.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void back(Activity a) {
		// A full press: key down then key up.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	static JSONObject call(String query) throws Exception {
		// Goes to the server directly, not through the app's client, so these requests are not in
		// SENT and pass no interceptor.
		try (InputStream in = new URL(LandServer.start() + query).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	@Test
	public void launchShowsGuideOnceThenMain() {
		Activity start = Robolectric.buildActivity(ActivityStart.class).setup().get();
		// 2900 ms with nothing started and then 200 ms more pin the splash's hand-over between 2.9
		// and 3.1 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull("the splash stays 3 s", next());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent i = next();
		assertEquals(ActivityWelCome.class.getName(), i.getComponent().getClassName());
		assertTrue(start.isFinishing());

		Activity welcome = Robolectric.buildActivity(ActivityWelCome.class, i).setup().get();
		assertEquals(3, ((ViewPager) welcome.findViewById(R.id.viewPager)).getAdapter().getCount());
		assertEquals(R.drawable.img1, shown(welcome));
		assertEquals(3, ((LinearLayout) welcome.findViewById(R.id.pointers)).getChildCount());
		assertEquals(R.drawable.shape_poster_pointer_selected, dotRes(welcome, 0));
		welcome.findViewById(R.id.button).performClick();
		i = next();
		assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		Robolectric.buildActivity(MainActivity.class, i).setup();
		// After the guide's button and MainActivity set up, the first-use flag is off, so the
		// second launch below skips the guide.
		assertFalse(shared().isFristUseApp());

		Robolectric.buildActivity(ActivityStart.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void guidePagesTurnAndDotsFollow() {
		Activity welcome = Robolectric.buildActivity(ActivityWelCome.class).setup().get();
		// 3200 ms moves the pager from img1 to img2; each further 3000 ms turns one page, and
		// after img3 it wraps back to img1.
		frames(welcome, 3200);
		assertEquals(R.drawable.img2, shown(welcome));
		assertEquals(R.drawable.shape_poster_pointer_selected, dotRes(welcome, 1));
		assertEquals(R.drawable.shape_poster_pointer_unselect, dotRes(welcome, 0));
		frames(welcome, 3000);
		assertEquals(R.drawable.img3, shown(welcome));
		frames(welcome, 3000);
		assertEquals(R.drawable.img1, shown(welcome));
		assertEquals(R.drawable.shape_poster_pointer_selected, dotRes(welcome, 0));
		assertEquals(R.drawable.shape_poster_pointer_unselect, dotRes(welcome, 2));
	}

	@Test
	public void storedTokenIsRenewedAtStart() throws Exception {
		// nanoTime keeps the account name unique, as the server keeps its accounts for the whole
		// JVM.
		String name = "launch" + System.nanoTime();
		String old = call("register.php?account=" + name + "&password=secret1&name=x").getString("token");
		// The logo is uploaded under the old token; pic is the path the stored user photo must end
		// with after renewal.
		String pic = "upload/" + call("uploadImg.php?type=logo&image=89504e47&token=" + old).getString("id");
		shared().setUserName(name);
		shared().setPassword("secret1");
		shared().setToken(old);
		LandServer.record();
		Robolectric.buildActivity(ActivityStart.class).setup();
		// Waits until the app stores a token other than the old one; only then are all request
		// lines recorded since record() checked for secrets.
		LandServer.await(() -> !old.equals(shared().getToken()));
		LandServer.noSecretInUrl();
		assertTrue(shared().getUserPhoto(), shared().getUserPhoto().endsWith(pic));
		// The server answers returns 1 for the new token, showing the stored token is one it
		// issued.
		assertEquals("the stored token is the server's", 1, call("login.php?type=zx&token=" + shared().getToken()).getInt("returns"));
	}

	@Test
	public void locatedCityIsStoredAndShownOnHome() {
		System.setProperty("location.city", "北京");
		// The main looper runs up to 30 s until a city id is stored; the test expects 101 for 北京.
		LandServer.await(() -> !shared().getCityId().isEmpty());
		assertEquals("101", shared().getCityId());
		assertEquals("北京", shared().getCityName());
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("北京", ((TextView) main.findViewById(R.id.tv_cityname)).getText().toString());
	}

	@Test
	public void tabsSwapContentAndColourTheLabel() {
		FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// on is the label colour of the selected tab, off that of every other tab.
		int on = main.getResources().getColor(R.color.title_bg_color), off = main.getResources().getColor(R.color.home_button);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof FragmentHomePager);
		// Parallel arrays: clicking tabs[t] must show fragments[t]; ending on the home tab checks
		// switching back too.
		int[] tabs = { R.id.rb_botton2, R.id.rb_botton3, R.id.rb_botton1 };
		Class<?>[] fragments = { FragmentUserCenter.class, FragmentMore.class, FragmentHomePager.class };
		for (int t = 0; t < tabs.length; t++) {
			main.findViewById(tabs[t]).performClick();
			// Lets the fragment change posted by the click run before the content is looked up.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(fragments[t], main.getSupportFragmentManager().findFragmentById(R.id.content).getClass());
			for (int id : tabs) {
				assertEquals(id == tabs[t] ? on : off, ((TextView) main.findViewById(id)).getCurrentTextColor());
			}
		}
	}

	@Test
	public void backAsksThenExitsEveryScreen() {
		ActivityUtil.getIntence().exitApp();// screens an earlier test left in the list
		// Built first, so it lies behind main; the last assertion checks that confirming exit
		// finishes it as well.
		Activity login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		back(main);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MyDiaLog);
		assertFalse("the screen waits behind the dialog", main.isFinishing());
		assertEquals(main.getString(R.string.app_name), ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals("确认退出吗？", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		dialog.findViewById(R.id.button_n).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		back(main);
		Dialog again = ShadowDialog.getLatestDialog();
		// A second back press builds a new dialog instead of showing the dismissed one again.
		assertNotSame(dialog, again);
		again.findViewById(R.id.button_y).performClick();
		assertTrue(main.isFinishing());
		assertTrue(login.isFinishing());
	}

	@Test
	public void busyAnswerIsAFailureOnly() {
		StringBuilder got = new StringBuilder();
		new ResponseHandler(new LoadDatahandler() {
			@Override
			public void onSuccess(String data) {
				got.append("success ");
			}

			@Override
			public void onFailure(String error, String message) {
				got.append(message);
			}
		}).onSuccess(200, null, "<br>由于系统繁忙，请联系管理员或稍候再试");
		assertEquals("由于系统繁忙，请联系管理员或稍候再试", got.toString());
	}

	@Test
	public void withoutNetworkHomeAsksForSettings() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is reported as a disconnected Wi-Fi network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		Robolectric.buildActivity(MainActivity.class).setup();
		// Checks every dialog shown so far, so a loading dialog that already closed still fails
		// the test.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse("no loading", d instanceof DialogProgress);
		}
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("当前网络不可用，请检查网络设置", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the button click before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, next().getAction());
	}
}
