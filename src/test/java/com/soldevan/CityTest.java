/*
 * Drives the city picker under Robolectric. Each test opens ActivityCity, waits until the ListView
 * has an adapter from the HTTP answer, then reads rows, touches the SideBar or clicks items.
 * MyApplication's location fields and SharedUtil.sharedUtil are static and shared across tests, so
 * located sets them before each test and unlocated clears the location afterwards. One test hooks
 * an interceptor into RequstClient's HTTP client to replace the city answer. The last test checks
 * PinyinComparator's group order on its own.
 */
package com.soldevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bririzo.klx59.R;
import com.loopj.android.http.AsyncHttpClient;
import com.soldevan.AppData.CityItem;
import com.soldevan.Application.MyApplication;
import com.soldevan.Ui.ActivityCity;
import com.soldevan.Ui.MainActivity;
import com.soldevan.Utils.PinyinComparator;
import com.soldevan.Utils.SharedUtil;
import com.soldevan.Widget.SideBar;
import com.soldevan.http.RequstClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.ExecutionContext;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The city picker (ActivityCity) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CityTest {

	@BeforeClass
	public static void server() {
		// Runs once for the class, before any test opens a screen that asks for the city list.
		LandServer.start();
	}

	@Before
	public void located() {
		// Clears the static instance an earlier test may have left, as the other test classes also
		// do before opening screens.
		SharedUtil.sharedUtil = null;
		// With a location set, the first row names this city; rowWithoutCityIdDoesNothing clears
		// both fields to get the 定位中... row instead.
		MyApplication.locationCityName = "北京";
		MyApplication.LocationCityId = "101";
	}

	@After
	public void unlocated() {
		// Cleared after each test so the location does not carry over into other classes that read
		// these statics.
		MyApplication.locationCityName = "";
		MyApplication.LocationCityId = "";
	}

	private static ActivityCity open(Intent intent) {
		// setup runs create, start and resume, but the list is only filled once the HTTP answer
		// arrives, hence the wait below.
		ActivityCity city = Robolectric.buildActivity(ActivityCity.class, intent).setup().get();
		ListView list = city.findViewById(R.id.comm_normal_listview);
		// Returns only after the adapter is set, so rows and the click tests can read it directly.
		LandServer.await(() -> list.getAdapter() != null);
		return city;
	}

	/** Each row as "header/name"; the header is empty where the row shows none. */
	private static String rows(ActivityCity city) {
		ListView list = city.findViewById(R.id.comm_normal_listview);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row for position i, so every
			// row is read whether or not it is laid out on screen.
			View row = list.getAdapter().getView(i, null, list);
			TextView catalog = row.findViewById(R.id.catalog);
			// A hidden header adds an empty string, giving entries such as "/上海" for a row that
			// continues the group above it.
			out.append(catalog.getVisibility() == View.VISIBLE ? catalog.getText() : "").append('/')
					.append(((TextView) row.findViewById(R.id.name)).getText()).append(' ');
		}
		// trim drops the space left after the last row.
		return out.toString().trim();
	}

	@Test
	public void listShowsLocatedCityThenHotCitiesThenLetters() {
		// GPS row first, then the hot group, then the letter groups; cities such as 北京 and 成都
		// appear both under 热门 and under their letter, and each header shows only on its group's
		// first row.
		assertEquals("GPS定位城市/北京 热门/北京 /上海 /广州 /深圳 /杭州 /成都 B/北京 C/成都 /长沙 /重庆 D/东莞 "
				+ "G/广州 H/杭州 N/宁波 /南京 S/上海 /深圳 /苏州 W/武汉 X/厦门 /西安", rows(open(null)));
	}

	@Test
	public void touchingLetterShowsItAndScrollsToItsFirstCity() {
		ActivityCity city = open(null);
		SideBar bar = city.findViewById(R.id.sidrbar);
		TextView dialog = city.findViewById(R.id.dialog);
		ListView list = city.findViewById(R.id.comm_normal_listview);
		// Middle of the third band of the bar, index 2 counted from 0: y = height × 2.5 /
		// LETTERS.length.
		float y = bar.getHeight() * 2.5f / SideBar.LETTERS.length; // "C"
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Runs the tasks the touch posted to the main looper before the asserts read the list.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("C", dialog.getText().toString());
		assertEquals(View.VISIBLE, dialog.getVisibility());
		// Positions counted from 0: GPS row 0, 热门 rows 1 to 6, B/北京 7, C/成都 8.
		assertEquals(8, list.getFirstVisiblePosition()); // C/成都, not 热门 成都 (6)
		// A MOVE to G scrolls to row 12. A MOVE to Z, which has no group, updates the letter
		// overlay but leaves the list where G put it, so both passes expect 12.
		for (int letter : new int[] { 6, 25 }) { // "G", then "Z" (no city: stays)
			y = bar.getHeight() * (letter + 0.5f) / SideBar.LETTERS.length;
			bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y, 0));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(12, list.getFirstVisiblePosition()); // G/广州, not the GPS row
		}
		assertEquals("Z", dialog.getText().toString());
		// Lifting the finger hides the letter overlay.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
		assertEquals(View.INVISIBLE, dialog.getVisibility());
	}

	@Test
	public void pickedCityReachesHomeTitle() {
		// The controller is kept so the home screen can be paused and resumed around the picker.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		TextView title = main.get().findViewById(R.id.tv_cityname);
		title.performClick();
		// The click only records an intent in Robolectric; the picker is then built from that
		// intent by hand.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityCity.class.getName(), next.getComponent().getClassName());
		// Pause then resume mirrors returning from the picker; the title is expected to show the
		// new city after resume.
		main.pause();
		ActivityCity city = open(next);
		ListView list = city.findViewById(R.id.comm_normal_listview);
		// Position 2 is 热门/上海 in the order checked above.
		list.performItemClick(null, 2, 2); // 热门 上海
		assertTrue(city.isFinishing());
		// Choosing the row stores its id, 102, through SharedUtil.
		assertEquals("102", SharedUtil.getInstance(city).getCityId());
		main.resume();
		assertEquals("上海", title.getText().toString());
	}

	@Test
	public void rowWithoutCityIdDoesNothing() {
		// Without a located city the GPS row has no id, so clicking row 0 must neither finish nor
		// overwrite the stored 106.
		MyApplication.locationCityName = "";
		MyApplication.LocationCityId = "";
		SharedUtil.getInstance(RuntimeEnvironment.getApplication()).setCityId("106");
		ActivityCity city = open(null);
		assertTrue(rows(city).startsWith("GPS定位城市/定位中... 热门/北京"));
		((ListView) city.findViewById(R.id.comm_normal_listview)).performItemClick(null, 0, 0);
		assertFalse(city.isFinishing());
		assertEquals("106", SharedUtil.getInstance(city).getCityId());
	}

	@Test
	public void answerWithoutInfoStillShowsGpsRows() throws Exception {
		// RequstClient holds its AsyncHttpClient in a private static field; reflection reaches the
		// Apache client underneath so responses can be rewritten.
		Field field = RequstClient.class.getDeclaredField("client");
		field.setAccessible(true);
		DefaultHttpClient http = (DefaultHttpClient) ((AsyncHttpClient) field.get(null)).getHttpClient();
		HttpResponseInterceptor noInfo = (response, context) -> {
			HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
			// Only the city list request is rewritten; other answers pass through unchanged.
			if (request.getRequestLine().getUri().contains("city.php")) {
				response.setEntity(new StringEntity("{\"returns\":0,\"message\":\"没有城市\"}", "UTF-8"));
			}
		};
		http.addResponseInterceptor(noInfo);
		try {
			// With no info, no headers show: one row names the GPS group, the next the located
			// city.
			assertEquals("/GPS定位城市 /北京", rows(open(null)));
		} finally {
			// Removed in finally because the client is static and the hook would otherwise change
			// answers for later tests.
			http.removeResponseInterceptorByClass(noInfo.getClass());
		}
	}

	@Test
	public void comparatorPutsGpsFirstThenHotThenLettersThenHash() {
		List<CityItem> list = new ArrayList<CityItem>();
		// The fourth argument is the name without its last character, e.g. "热门2" gives "热门" and
		// "GPS1" gives "GPS".
		for (String s : new String[] { "B1", "#1", "热门1", "A1", "GPS1", "热门2", "B2", "#2", "A2", "热门3" }) {
			list.add(new CityItem(s, "", "", s.substring(0, s.length() - 1)));
		}
		Collections.sort(list, new PinyinComparator());
		List<String> names = new ArrayList<String>();
		for (CityItem item : list) {
			names.add(item.getCityName());
		}
		// GPS before 热门 before A to Z before "#"; equal keys keep their input order because
		// Collections.sort is stable.
		assertEquals(Arrays.asList("GPS1", "热门1", "热门2", "热门3", "A1", "A2", "B1", "B2", "#1", "#2"), names);
	}
}
