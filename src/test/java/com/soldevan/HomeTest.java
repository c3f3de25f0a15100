/*
 * Checks MainActivity's home tab against the server's home answer: banners and their dots,
 * category panels and their paged sub-categories, nearby goods, recommendations, pull to refresh
 * and the publish menu. It also checks the JSonHomeData parsers and PullToRefreshView on their
 * own. open resets statics, builds MainActivity, waits for the recommendation grid's adapter,
 * idles and clears recorded starts, so each test begins on a loaded page. idle advances the main
 * looper's clock, so banner timers and animations run only when a test asks. joined puts several
 * values in one string so one assertEquals checks them together.
 */
package com.soldevan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.soldevan.MyJsonData.JSonHomeData.*;

import android.app.*;
import android.content.Intent;
import android.graphics.Color;
import android.os.*;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.bririzo.klx59.R;
import com.soldevan.Adapter.AppAdapter;
import com.soldevan.AppData.*;
import com.soldevan.Ui.*;
import com.soldevan.Utils.*;
import com.soldevan.Widget.*;

import java.time.Duration;
import java.util.*;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.util.EntityUtils;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Set by open; v looks views up in it.
	 */
	private MainActivity main;

	@BeforeClass
	public static void server() {
		LandServer.start();
	}

	@Test
	public void loadShowsBannersCategoriesNearbyAndRecommendations() {
		// Cleared first, so the assertion shows that loading writes the category titles into these
		// static fields.
		SystemConst.btn1 = SystemConst.btn4 = "";
		open();
		ViewPager banners = v(R.id.home_poster);
		ViewGroup dots = v(R.id.linearlayout_pointers);
		assertEquals("5 3", joined(banners.getAdapter().getCount(), dots.getChildCount()));// 3 and a copy at each end
		assertEquals("求购市场 中介服务 求购市场 中介服务",
				joined(text(v(R.id.buyers_market_txt)), text(v(R.id.Intermediary_services_txt)), SystemConst.btn1, SystemConst.btn4));
		GridView nearby = v(R.id.home_content_gridview), more = v(R.id.home_more_gridview);
		// Nearby grid holds 4 items, the first 农机具; the recommendation grid also holds 4.
		assertEquals("4 农机具 4", joined(nearby.getAdapter().getCount(),
				text(nearby.getAdapter().getView(0, null, nearby), R.id.grid_item_txt), more.getAdapter().getCount()));
		View sell = more.getAdapter().getView(0, null, more), buy = more.getAdapter().getView(1, null, more);
		assertEquals("售 购", joined(text(sell, R.id.home_more_sell), text(buy, R.id.home_more_sell)));
		// Compared as ints: Color.parseColor gives the same ARGB value that getCurrentTextColor
		// returns.
		assertEquals(Color.parseColor("#1E88E5"), ((TextView) buy.findViewById(R.id.home_more_title)).getCurrentTextColor());
		idle(6500);// turns at once, then every 6 s; past the end copy back to 1
		assertDot(dots, 1);
		idle(12000);
		// 18.5 s in all, and the pager is back on item 1, the first real banner, with dot 0 lit.
		assertDot(dots, 0);
		assertEquals(1, banners.getCurrentItem());
	}

	@Test
	public void categoryButtonOpensClosesAndSwitchesItsSubCategories() {
		open();
		View panel = v(R.id.hangye_contentnews_ly);
		// The sub-category panel stays hidden until a category button is clicked.
		assertFalse(panel.isShown());
		v(R.id.third_party_market_img).performClick();
		idle(100);
		assertTrue(panel.isShown());
		assertEquals("法律咨询", text(page(0).getChildAt(2), R.id.tvAppName));
		v(R.id.third_party_market_img).performClick();
		// A second click on the same button closes the panel and hides that button's marker.
		assertFalse(panel.isShown() || v(R.id.Show_third_party_market_img).isShown());
		v(R.id.sellers_market_img).performClick();
		v(R.id.Intermediary_services_img).performClick();// 出售市场 → 中介服务 → 出售市场 again
		v(R.id.sellers_market_img).performClick();
		idle(100);
		// Clicking a different button switches the panel's content instead of closing it, so after
		// 出售市场, 中介服务, 出售市场 the panel is open on 出售市场.
		assertTrue(panel.isShown() && v(R.id.Show_sellers_market_img).isShown());
		GridView grid = page(0);
		assertEquals("仓库", text(grid.getChildAt(3), R.id.tvAppName));
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		Bundle e = next(ActivityProductList.class);
		// Extras: pid 24, the shown title, flag 2 and from 1.
		assertEquals("24 仓库 2 1", joined(e.getString("pid"), e.getString("showStr"), e.getInt("flag"), e.getInt("from")));
	}

	@Test
	public void subCategoriesGoEightToAPageAndTheDotsFollow() {
		open();
		List<SubData> subs = new ArrayList<SubData>();
		for (int i = 0; i < 10; i++) {
			subs.add(new SubData("s" + i, "t"));
		}
		// Eight per page: ten items give 8 on page 0, s8 first on page 1 and nothing on page 2.
		assertEquals(8, new AppAdapter(main, subs, 0).getCount());
		assertEquals("s8", ((SubData) new AppAdapter(main, subs, 1).getItem(0)).getId());
		assertEquals(0, new AppAdapter(main, subs, 2).getCount());
		v(R.id.buyers_market_img).performClick();
		// Feeds the ten items in directly through the fragment's static instance.
		FragmentHomePager.intence.AddGridViewData(subs);
		idle(100);
		ViewPager pages = v(R.id.home_quyu);
		ViewGroup dots = v(R.id.linearlayout_pointers_1);
		// Two pages for ten items, with one dot per page.
		assertEquals("2 2", joined(pages.getAdapter().getCount(), dots.getChildCount()));
		assertDot(dots, 0);
		pages.setCurrentItem(1);
		idle(1000);
		assertDot(dots, 1);
		GridView second = page(1);
		// The second page holds s8 and s9, so position 1 opens s9.
		assertEquals(2, second.getChildCount());
		second.performItemClick(second.getChildAt(1), 1, 1);
		assertEquals("s9", next(ActivityProductList.class).getString("pid"));
	}

	@Test
	public void nearbyGoodsAndRecommendationsOpenTheirScreens() {
		open();
		((GridView) v(R.id.home_content_gridview)).performItemClick(null, 1, 1);
		Bundle e = next(ActivityProductList2.class);
		assertEquals("202 种子化肥 1", joined(e.getString("pid"), e.getString("title"), e.getInt("from")));
		((GridView) v(R.id.home_more_gridview)).performItemClick(null, 1, 1);
		e = next(ActivityProductDetail.class);
		assertEquals("1 14 求购浦东新区厂房2000平", joined(e.getInt("flag"), e.getString("id"), e.getString("share_title")));
		assertTrue(e.getString("img").endsWith("img/p14.png"));
	}

	@Test
	public void bannerOpensTheDetailScreenForItsType() {
		open();
		ViewPager banners = v(R.id.home_poster);
		banners.setCurrentItem(2, false);// pages 1..3 in place
		idle(100);
		// Indexed by the flag extra, which goes up to 6, hence seven slots.
		String[] idByFlag = new String[7];
		for (int i = 0; i < banners.getChildCount(); i++) {
			View image = banners.getChildAt(i).findViewById(R.id.top_iv);
			// Only banners whose image has a click listener are clicked; each records the id sent
			// with its flag.
			if (image.hasOnClickListeners()) {
				image.performClick();
				Bundle extras = next(ActivityProductDetail.class);
				idByFlag[extras.getInt("flag")] = extras.getString("id");
			}
		}
		assertEquals("1 31", joined(idByFlag[1], idByFlag[5]));
		assertTrue(idByFlag[6].endsWith("/land/api/pbl/index.php?cityId=101"));
	}

	@Test
	public void pullDownReloadsTheHomePage() {
		open();
		PullToRefreshView pull = v(R.id.product_pull_refresh_view);
		View header = pull.getChildAt(0);
		GridView nearby = v(R.id.home_content_gridview);
		ListAdapter before = nearby.getAdapter();
		// Dragging down from 100 to 400 pulls the header fully into view.
		drag(pull, 100, 400);
		// While refreshing, the header's top margin is 0, so it shows in full, with the hint
		// 正在刷新....
		assertEquals("0 正在刷新...", joined(top(header), text(header, R.id.xlistview_header_hint_textview)));
		idle(1100);
		// About a second later the header slides back to a margin of minus its height.
		assertEquals(-header.getLayoutParams().height, top(header));
		// A new adapter object shows that the reloaded answer has arrived.
		LandServer.await(() -> nearby.getAdapter() != before && nearby.getAdapter().getCount() == 4);
	}

	@Test
	public void refreshWithFewerBannersAfterSwipingToTheLastLightsTheFirstDot() {
		open();
		ViewPager banners = v(R.id.home_poster);
		ViewGroup dots = v(R.id.linearlayout_pointers);
		// Item 3 is the last of the three real banners, lighting dot 2.
		banners.setCurrentItem(3, false);
		idle(100);
		assertDot(dots, 2);
		AbstractHttpClient http = LandServer.http();
		HttpResponseInterceptor twoBanners = (response, context) -> {
			if (((HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST)).getRequestLine().getUri().contains("home.php")) {
				String body = EntityUtils.toString(response.getEntity(), "UTF-8");
				// Removes the object that mentions banner-3, with the comma before it, leaving two
				// banners in the answer.
				response.setEntity(new StringEntity(body.replaceFirst(",\\s*\\{[^{}]*banner-3[^{}]*\\}", ""), "UTF-8"));
			}
		};
		http.addResponseInterceptor(twoBanners);
		try {
			drag(v(R.id.product_pull_refresh_view), 100, 400);
			idle(1100);
			LandServer.await(() -> dots.getChildCount() == 2);
			idle(100);
			// Position 3 no longer exists after the reload; the pager returns to item 1 and lights
			// dot 0 rather than a dot index past the two dots.
			assertDot(dots, 0);
			assertEquals(1, banners.getCurrentItem());
		} finally {
			// Removed in finally so later tests get unchanged home answers.
			http.removeResponseInterceptorByClass(twoBanners.getClass());
		}
	}

	@Test
	public void cityAndSearchOpenTheirScreensAndPublishAsksToLogIn() {
		open();
		v(R.id.tv_cityname).performClick();
		next(ActivityCity.class);
		v(R.id.home_search_edittext).performClick();
		// The search screen gets flag as the string "1", not an int.
		assertEquals("1", next(ActivitySearch.class).getString("flag"));
		v(R.id.home_publisher).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MyListDiaLog && dialog.isShowing());
		ListView rows = dialog.findViewById(R.id.comm_normal_listview);
		idle(100);
		assertEquals("行业服务 行业周边 取消", joined(text(rows.getChildAt(0)), text(rows.getChildAt(1)), text(rows.getChildAt(2))));
		// Without a token, choosing 行业服务 answers 请先登录 and closes the menu.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void homeDataParsesFullAndPartialAnswers() {
		String full = json("{returns:1,info:{advertisement:[{image:'b.png',type:'url',address:'http://x/a'}],"
				+ "caterory:[{id:'1',image:'c.png',title:'求购市场',sub:[{id:'11',title:'耕地'}]}],"
				+ "peripheral:[{id:'201',image:'p.png',title:'农机具'}],"
				+ "recommend:[{id:'2',title:'耕地出售',image:'r.png',color:'E8541E',type:'2'}]}}");
		PagerData ad = ParasePagerData(full).get(0);
		Caterory cat = ParaseCateroryData(full).get(0);
		SubData sub = cat.getSublist().get(0);
		Peripheral per = ParasePeripheral(full).get(0);
		More m = ParaseMore(full).get(0);
		assertEquals("b.png url http://x/a", joined(ad.getImg(), ad.getType(), ad.getAddress()));
		assertEquals("1 c.png 求购市场 11 耕地", joined(cat.getId(), cat.getImage(), cat.getTitle(), sub.getId(), sub.getTitle()));
		assertEquals("201 p.png 农机具", joined(per.getId(), per.getImage(), per.getTitle()));
		assertEquals("2 耕地出售 r.png E8541E 2", joined(m.getId(), m.getTitle(), m.getImgUrl(), m.getColor(), m.getType()));
		// parts left out: empty lists and null fields
		String partial = json("{returns:1,info:{advertisement:[{image:'b.png'}],caterory:[{id:'3',image:'i',title:'t'}]}}");
		ad = ParasePagerData(partial).get(0);
		assertEquals("b.png null null", joined(ad.getImg(), ad.getType(), ad.getAddress()));
		// Left-out lists parse to empty lists.
		assertEquals("[] [] []", joined(ParaseCateroryData(partial).get(0).getSublist(), ParasePeripheral(partial), ParaseMore(partial)));
		// no info, or a field missing: null
		String noInfo = json("{returns:0,message:'x'}");
		// Without info, banner data is an empty list, while categories and nearby goods come back
		// null.
		assertEquals("[] null null", joined(ParasePagerData(noInfo), ParaseCateroryData(noInfo), ParasePeripheral(noInfo)));
		// A recommendation without a color makes ParaseMore return null for the whole list.
		assertNull(ParaseMore(json("{info:{recommend:[{id:'2',title:'t',image:'r',type:'1'}]}}")));
	}

	@Test
	public void pullToRefreshViewRefreshesOnlyPastItsHeaderOrFooterAndWhenEnabled() {
		// A bare Activity holding the home layout tests PullToRefreshView apart from the
		// fragment's code.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.fragment_home_layout);
		idle(100);
		PullToRefreshView pull = activity.findViewById(R.id.product_pull_refresh_view);
		View header = pull.getChildAt(0);
		ScrollView content = (ScrollView) pull.getChildAt(1);
		// h is the header's height and ft the footer's, both taken from their layout params.
		int h = header.getLayoutParams().height, ft = pull.getChildAt(2).getLayoutParams().height;
		int[] calls = new int[2];
		pull.setOnHeaderRefreshListener(v -> calls[0]++);
		pull.setOnFooterRefreshListener(v -> calls[1]++);
		// An 80 px pull stays short of the header height, so no refresh runs and the header
		// returns to -h.
		drag(pull, 100, 180);// short of the header
		assertEquals(joined(0, -h), joined(calls[0], top(header)));
		// At the bottom of the content an upward drag pulls the footer instead.
		content.scrollTo(0, 100000);
		drag(pull, 400, 100);
		// During a footer refresh the header margin is -(h + ft), shifting everything up by the
		// footer height.
		assertEquals(joined(1, -(h + ft)), joined(calls[1], top(header)));
		pull.onFooterRefreshComplete();
		assertEquals(-h, top(header));
		// With both switched off, neither drag calls a listener, so the counts stay 0 and 1.
		pull.setEnablePullTorefresh(false);
		pull.setEnablePullLoadMoreDataStatus(false);
		content.scrollTo(0, 0);
		drag(pull, 100, 400);
		content.scrollTo(0, 100000);
		drag(pull, 400, 100);
		assertEquals(joined(0, 1, -h), joined(calls[0], calls[1], top(header)));
	}

	private void open() {
		SharedUtil.sharedUtil = null;// no token left by an earlier test
		// The fragment's static instance is cleared so it refers to the fragment built below.
		FragmentHomePager.intence = null;
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView more = v(R.id.home_more_gridview);
		LandServer.await(() -> more.getAdapter() != null);
		// Lets the layout and the pagers settle before tests read child views.
		idle(100);
		// Drops any starts from loading, so next sees only what the test triggers.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	private GridView page(int number) {
		ViewGroup pages = v(R.id.home_quyu);
		// The pager's children need not be in page order, so each grid's adapter is asked for its
		// page number.
		for (int i = 0;; i++) {
			GridView grid = (GridView) pages.getChildAt(i);
			if (((AppAdapter) grid.getAdapter()).getPage() == number) {
				return grid;
			}
		}
	}

	private <T extends View> T v(int id) {
		return main.findViewById(id);
	}

	private static Bundle next(Class<?> screen) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent.getExtras();
	}

	private static void assertDot(ViewGroup dots, int selected) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			// Compares the resource each dot's background was created from: selected for the given
			// index, unselected for all others.
			assertEquals(i == selected ? R.drawable.shape_poster_pointer_selected : R.drawable.shape_poster_pointer_unselect,
					shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
		}
	}

	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 6; i++) {// down, 5 moves, up
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Each event is 10 ms after the last and y moves a fifth of the way per move; min(i,
			// 5) keeps the up on the final position, e.g. 100 to 400 gives 100, 160, 220, 280,
			// 340, 400, 400.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 50, fromY + (toY - fromY) * Math.min(i, 5) / 5, 0));
		}
	}

	private static int top(View header) {
		// The header is placed by its top margin: 0 shows it in full, minus its height hides it.
		return ((LinearLayout.LayoutParams) header.getLayoutParams()).topMargin;
	}

	private static String text(View parent, int id) {
		return text(parent.findViewById(id));
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static String joined(Object... parts) {
		// String.valueOf prints null as "null", which the parse assertions rely on.
		return String.join(" ", Arrays.stream(parts).map(String::valueOf).toArray(String[]::new));
	}

	private static String json(String s) {
		// Lets JSON be written inside Java strings with single quotes.
		return s.replace('\'', '"');
	}

	private static void idle(long millis) {
		// Advances the paused main looper's clock, running every delayed task that falls due in
		// that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
