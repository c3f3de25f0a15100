/*
 * Robolectric tests of the industry list and the nearby-goods list against the local server: first
 * page and tabs, filter popups, pulling down to reload and up to load more, row taps that open the
 * detail screen and log the view, and requests that fail or overlap. Each test opens a list with
 * an Intent, then loaded() runs the main looper until the first page and the sort3_list filter
 * data are in. Filter state is static: city() resets the SharedUtil singleton, the city and
 * several SystemConst ids before each test, and one test checks that destroying the nearby screen
 * resets its ids. Some tests put an interceptor at the head of the app's one HTTP client to hold,
 * fail or record requests, and remove it afterwards.
 */
package com.soldevan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririzo.klx59.R;
import com.soldevan.Ui.ActivityProductDetail;
import com.soldevan.Ui.ActivityProductList;
import com.soldevan.Ui.ActivityProductList2;
import com.soldevan.Ui.ActivitySearch;
import com.soldevan.Utils.SharedUtil;
import com.soldevan.Utils.SystemConst;
import com.soldevan.http.LoadDatahandler;
import com.soldevan.http.RequstClient;
import com.soldevan.http.ResponseHandler;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.AbstractHttpClient;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The industry list (ActivityProductList) and the nearby-goods list (ActivityProductList2). */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest {
	/**
	 * The controller of the last nearby list opened; kept so a test can take that same activity
	 * through pause, stop and destroy.
	 */
	private ActivityController<ActivityProductList2> nearbyScreen;

	@BeforeClass
	public static void server() {
		LandServer.start();
	}

	@Before
	public void city() {
		SharedUtil.sharedUtil = null;
		// City 101, 北京, is stored before any list opens, so tab 1 shows 北京 and the server answers
		// with that city's goods.
		SharedUtil.getInstance(RuntimeEnvironment.getApplication()).setCityId("101");
		SharedUtil.getInstance(RuntimeEnvironment.getApplication()).setCityName("北京");
		SystemConst.btn2 = "出售市场";
		// The chained assignment sets all three ids to "0"; tab_1Id is not set here, and the
		// filter test checks it after a pick.
		SystemConst.tab_3Id = SystemConst.tab2Id = SystemConst.tab3Id = "0";
	}

	/** 出售市场 / 耕地 (pid 21); from 1 is a category, 2 a search. */
	private Activity industry(int from, String search) {
		return loaded(openIndustry(from, search));
	}

	/** The same list, not yet waited for. */
	private Activity openIndustry(int from, String search) {
		// flag 2 and pid 21 select the industry list 耕地; search is null when from is 1.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityProductList.class).putExtra("pid", "21")
				.putExtra("showStr", "耕地").putExtra("flag", 2).putExtra("from", from).putExtra("search", search);
		return Robolectric.buildActivity(ActivityProductList.class, i).setup().get();
	}

	/** Nearby goods 农机具 (pid 201). */
	private Activity nearby() {
		return loaded(openNearby());
	}

	private Activity openNearby() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityProductList2.class)
				.putExtra("pid", "201").putExtra("title", "农机具").putExtra("from", 1);
		nearbyScreen = Robolectric.buildActivity(ActivityProductList2.class, i).setup();
		return nearbyScreen.get();
	}

	/** Waits for the first page and the three filter lists. */
	private static Activity loaded(Activity a) {
		// A set adapter means the first page has arrived; sort3_list, read by reflection, reaching
		// 4 entries means its filter data has arrived too.
		LandServer.await(() -> list(a).getAdapter() != null && ((List<?>) ReflectionHelpers.getField(a, "sort3_list")).size() == 4);
		return a;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.product_listview);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static int color(Activity a, int textId) {
		return ((TextView) a.findViewById(textId)).getCurrentTextColor();
	}

	private static View row(Activity a, int position) {
		// Builds a new row view, with no view to reuse, so rows below the visible part can be read
		// as well.
		return list(a).getAdapter().getView(position, null, list(a));
	}

	private static PopupWindow popup(Activity a) {
		return ReflectionHelpers.getField(a, "popup");
	}

	private static ListView choices(Activity a) {
		return (ListView) popup(a).getContentView().findViewById(R.id.dialog_listview);
	}

	/** A finger drag on the pull view, the list first scrolled to the end it is pulled from. */
	private static void drag(Activity a, int dy) {
		// A negative dy is a pull up, so the list is first moved to its last item; a positive dy
		// moves it to the first.
		list(a).setSelection(dy < 0 ? list(a).getCount() - 1 : 0);
		shadowOf(Looper.getMainLooper()).idle();
		View v = a.findViewById(R.id.product_pull_refresh_view);
		long t = SystemClock.uptimeMillis();
		// Twelve events 10 ms apart: down at i 0, moves for i 1 to 10, up at i 11. With dy -400, y
		// goes 150, 110, … down to -250, and min(i, 10) keeps the up event at -250.
		for (int i = 0; i <= 11; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 100, 150 + dy * Math.min(i, 10) / 10f, 0));
		}
		// One second of looper time for the release and the request it starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Opens the sort tab's popup (不限 first, marked), then touches outside it. */
	private static void openAndDismiss(Activity a, int tab, int textId) {
		a.findViewById(tab).performClick();
		assertEquals(a.getResources().getColor(R.color.blue_home), color(a, textId));
		// Row 0 (不限) has its mark shown and row 1 has it hidden.
		assertEquals(View.VISIBLE, choices(a).getAdapter().getView(0, null, choices(a)).findViewById(R.id.popup_img).getVisibility());
		assertEquals(View.GONE, choices(a).getAdapter().getView(1, null, choices(a)).findViewById(R.id.popup_img).getVisibility());
		// A touch outside the popup must close it and turn the tab label back to gray.
		popup(a).getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 10, -20, 0));
		assertFalse(popup(a).isShowing());
		assertEquals(a.getResources().getColor(R.color.all_gray_txt_clor), color(a, textId));
	}

	/** Runs the step with the interceptor at the head of the shared client's chain. */
	private static void intercepting(HttpRequestInterceptor i, Runnable step) {
		AbstractHttpClient http = LandServer.http();
		// Index 0 puts the interceptor ahead of any other, such as RECORD; removal by class in
		// finally takes it off even when the step fails.
		http.addRequestInterceptor(i, 0);
		try {
			step.run();
		} finally {
			http.removeRequestInterceptorByClass(i.getClass());
		}
	}

	private static String get(String path) throws Exception {
		// Raw body from the server, bypassing the app's client and its interceptors.
		try (InputStream in = new URL(LandServer.start() + path).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void listsShowTabsAndFirstPageOfCategoryInCity() {
		Activity a = industry(1, null);
		// Joined with | so a failure shows all five values at once; 10 is the first page's size.
		assertEquals("出售市场|北京|耕地|不限|10", text(a, R.id.title_textView) + "|" + text(a, R.id.tab1_All_txt) + "|"
				+ text(a, R.id.tab2_yj_txt) + "|" + text(a, R.id.tab3r_paixu_txt) + "|" + list(a).getCount());
		// Row 0 carries both the certified and the top icon; row 3 carries neither.
		View top = row(a, 0), plain = row(a, 3);
		assertEquals("朝阳区大棚地8亩|15000|朝阳区|售", text(top, R.id.product_title) + "|" + text(top, R.id.p_item_price)
				+ "|" + text(top, R.id.p_quyu_txt) + "|" + text(top, R.id.p_tuan_type));
		assertEquals(View.VISIBLE, top.findViewById(R.id.p_renzhen_icon).getVisibility());
		assertEquals(View.VISIBLE, top.findViewById(R.id.p_zhiding_icon).getVisibility());
		assertEquals("海淀区耕地25亩急售", text(plain, R.id.product_title));
		assertEquals(View.GONE, plain.findViewById(R.id.p_renzhen_icon).getVisibility());
		assertEquals(View.GONE, plain.findViewById(R.id.p_zhiding_icon).getVisibility());

		Activity b = nearby();
		// The nearby list takes its title from the intent, shows 不限 on both filter tabs and has 2
		// rows.
		assertEquals("农机具|北京|不限|不限|2", text(b, R.id.title_textView) + "|" + text(b, R.id.tab1_All_txt) + "|"
				+ text(b, R.id.tab2_yj_txt) + "|" + text(b, R.id.tab3r_paixu_txt) + "|" + list(b).getCount());
		assertEquals("求购小型收割机|购", text(row(b, 1), R.id.product_title) + "|" + text(row(b, 1), R.id.p_tuan_type));
	}

	@Test
	public void pickingFilterMarksChoiceSetsTabAndReloadsFromPageZero() {
		Activity a = industry(1, null);
		a.findViewById(R.id.tab1).performClick();
		assertTrue(popup(a).isShowing());
		assertEquals(a.getResources().getColor(R.color.blue_home), color(a, R.id.tab1_All_txt));
		ListView choices = choices(a);
		// A height above 0 means the popup's list was given room to show its 4 choices.
		assertTrue(choices.getLayoutParams().height > 0);
		assertEquals(4, choices.getCount());
		View current = choices.getAdapter().getView(0, null, choices), other = choices.getAdapter().getView(2, null, choices);
		assertEquals("全北京", text(current, R.id.popup_item));
		assertEquals(a.getResources().getColor(R.color.blue_text), ((TextView) current.findViewById(R.id.popup_item)).getCurrentTextColor());
		assertEquals(View.VISIBLE, current.findViewById(R.id.popup_img).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.popup_img).getVisibility());

		// Row 2 is 海淀区, id 1002; waiting for exactly 5 rows, all in 海淀区, shows the reload replaced
		// the first 10 rows and did not append to them.
		shadowOf(choices).performItemClick(2);
		assertFalse(popup(a).isShowing());
		assertEquals("海淀区|1002", text(a, R.id.tab1_All_txt) + "|" + SystemConst.tab_1Id);
		assertEquals(a.getResources().getColor(R.color.all_gray_txt_clor), color(a, R.id.tab1_All_txt));
		LandServer.await(() -> list(a).getCount() == 5);
		for (int i = 0; i < 5; i++) {
			assertEquals("海淀区", text(row(a, i), R.id.p_quyu_txt));
		}
		openAndDismiss(a, R.id.tab3, R.id.tab3r_paixu_txt);
	}

	@Test
	public void pullUpAppendsNextPageUntilEmptyAndPullDownReloadsFirst() {
		Activity a = industry(1, null);
		// The first pull up adds the 2-row next page, giving 12; row 10 is the first row of that
		// page.
		drag(a, -400);
		LandServer.await(() -> list(a).getCount() == 12);
		assertEquals("朝阳区大棚地8亩|东城区菜地5亩", text(row(a, 0), R.id.product_title) + "|" + text(row(a, 10), R.id.product_title));
		drag(a, -400);
		// The next page is empty, so a toast says there is no more and the count stays 12; the
		// pull down then reloads just the first page of 10.
		LandServer.await(() -> "暂无更多数据可供加载".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, list(a).getCount());
		drag(a, 400);
		LandServer.await(() -> list(a).getCount() == 10);
	}

	@Test
	public void searchResultListIsTheSearchAndCannotBePulled() {
		Activity a = industry(2, "海淀");
		// The search list already holds its 5 results; after each pull the hint is still at its
		// resting text, so neither pull started a load.
		assertEquals(5, list(a).getCount());
		drag(a, 400);
		assertEquals("下拉刷新", text(a, R.id.xlistview_header_hint_textview));
		drag(a, -400);
		assertEquals("上拉加载更多", text(a, R.id.xlistview_footer_hint_textview));
	}

	@Test
	public void rowOpensDetailAndIsRecordedInHistory() throws Exception {
		String account = "pl" + System.nanoTime();
		get("register.php?account=" + account + "&password=123456");
		// The login answer's token is stored as the app's, so the tap's log_add request is saved
		// for this account.
		String token = new JSONObject(get("login.php?name=" + account + "&password=e14fcd72fc01736928c70c08a0328de5")).getString("token");
		SharedUtil.getInstance(RuntimeEnvironment.getApplication()).setToken(token);
		Activity a = industry(1, null);
		shadowOf(list(a)).performItemClick(1);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityProductDetail.class.getName(), next.getComponent().getClassName());
		// Row 1 passes id 1, flag 1 and its title as the share title.
		assertEquals("1|1|海淀区耕地30亩转让", next.getStringExtra("id") + "|" + next.getIntExtra("flag", 0) + "|" + next.getStringExtra("share_title"));
		assertTrue(next.getStringExtra("img").endsWith("img/p1a.png"));
		// Polls the server's history for this token until the tapped title appears; checked
		// exceptions are wrapped, as a BooleanSupplier cannot throw them.
		LandServer.await(() -> {
			try {
				return get("log.php?token=" + token).contains("海淀区耕地30亩转让");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@Test
	public void nearbyRowWithoutLoginOpensDetailAndShowsNoError() {
		Activity a = nearby();
		shadowOf(list(a)).performItemClick(0);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityProductDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("31|5", next.getStringExtra("id") + "|" + next.getIntExtra("flag", 0));
		// log_add.php answers returns 0 (请先登录): the app only logs it
		LandServer.await(() -> !ShadowLog.getLogsForTag("浏览message").isEmpty());
		assertEquals("请先登录", ShadowLog.getLogsForTag("浏览message").get(0).msg);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchButtonOpensSearchForTheCategory() {
		Activity a = industry(1, null);
		a.findViewById(R.id.right_imageView_button).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivitySearch.class.getName(), next.getComponent().getClassName());
		assertEquals("2|21", next.getStringExtra("flag") + "|" + next.getStringExtra("pid"));
		assertTrue(a.isFinishing());// a list opened from the search would take over its static filter state

		Activity b = nearby();
		b.findViewById(R.id.right_imageView_button).performClick();
		next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("3|201", next.getStringExtra("flag") + "|" + next.getStringExtra("pid"));
		assertTrue(b.isFinishing());
	}

	@Test
	public void nearbyFilterUsesItsOwnTabsAndIsResetOnDismissAndLeave() {
		Activity b = nearby();
		b.findViewById(R.id.tab2).performClick();
		// Row 1 of tab 2's choices is 种子化肥, id 202, and the list reloads to its 1 row.
		shadowOf(choices(b)).performItemClick(1);
		assertEquals("种子化肥|202", text(b, R.id.tab2_yj_txt) + "|" + SystemConst.tab2Id);
		LandServer.await(() -> list(b).getCount() == 1);
		assertEquals("玉米种子批发", text(row(b, 0), R.id.product_title));
		openAndDismiss(b, R.id.tab3, R.id.tab3r_paixu_txt);
		// Destroying the nearby screen must set tab2Id and tab3Id back to "0".
		nearbyScreen.pause().stop().destroy();
		assertEquals("0|0", SystemConst.tab2Id + "|" + SystemConst.tab3Id);
	}

	/** The list's first page is held between taking its connection and sending, while another request runs and ends. */
	@Test
	public void listLoadsThoughAnotherRequestRunsBesideIt() {
		CountDownLatch held = new CountDownLatch(1), otherDone = new CountDownLatch(1);
		intercepting((request, context) -> {
			// held.getCount() == 1 makes only the first product.php request wait; it runs on the
			// client's worker thread, so blocking here holds the request without blocking the main
			// looper.
			if (request.getRequestLine().getUri().contains("product.php") && held.getCount() == 1) {
				held.countDown();
				try {
					// Held up to 10 s, until city.php's onFinish has run.
					otherDone.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
		}, () -> {
			Activity a = openIndustry(1, null);
			LandServer.await(() -> held.getCount() == 0);
			// city.php is sent while product.php is held; the list's first page must still load
			// once the hold ends.
			RequstClient.get(LandServer.start() + "city.php", null, new ResponseHandler(new LoadDatahandler() {
				@Override
				public void onFinish() {
					otherDone.countDown();
				}
			}));
			assertEquals(10, list(loaded(a)).getCount());
		});
	}

	/** Each list's own requests time out, at its first load and at a pull; a pull once they answer shows the list. */
	@Test
	public void failedLoadEndsThePullAndAPullAfterAFailedFirstLoadShowsTheList() {
		AtomicBoolean down = new AtomicBoolean();
		intercepting((request, context) -> {
			// While down is true, any product.php or peripheral.php request fails with a connect
			// timeout before it is sent.
			if (down.get() && request.getRequestLine().getUri().matches(".*/(product|peripheral)\\.php.*")) {
				throw new ConnectTimeoutException();
			}
		}, () -> {
			// Both lists run in turn, the industry list first, through the same interceptor.
			for (Supplier<Activity> open : List.<Supplier<Activity>>of(() -> openIndustry(1, null), this::openNearby)) {
				down.set(true);
				// Baseline count: the failed first load adds one toast and the failed pull a
				// second; the header hint back at 下拉刷新 shows the pull has ended.
				int toasts = ShadowToast.shownToastCount();
				Activity a = open.get();
				LandServer.await(() -> ShadowToast.shownToastCount() == toasts + 1);
				drag(a, 400);
				LandServer.await(() -> ShadowToast.shownToastCount() == toasts + 2);
				assertEquals("连接超时,请检查网络或服务器|下拉刷新", ShadowToast.getTextOfLatestToast() + "|" + text(a, R.id.xlistview_header_hint_textview));
				// With requests answered again, one more pull must fill the list.
				down.set(false);
				drag(a, 400);
				LandServer.await(() -> list(a).getCount() > 0);
			}
		});
	}

	/** A tapped row's view is recorded by POST: the token is in no request line. */
	@Test
	public void rowsRecordTheViewWithTheTokenOutOfTheUrl() {
		SharedUtil.getInstance(RuntimeEnvironment.getApplication()).setToken("t0ken");
		// record() clears SENT and puts RECORD on the client, so only the requests from here on
		// are checked.
		LandServer.record();
		shadowOf(list(industry(1, null))).performItemClick(0);
		shadowOf(list(nearby())).performItemClick(0);
		LandServer.await(() -> ShadowLog.getLogsForTag("浏览message").size() == 2);
		// Exactly one POST to log_add.php per tap, 2 in all; the whole SENT list is the failure
		// message.
		assertEquals(LandServer.SENT.toString(), 2, LandServer.SENT.stream().filter(r -> r.startsWith("POST /land/api/log_add.php")).count());
		LandServer.noSecretInUrl();
	}
}
