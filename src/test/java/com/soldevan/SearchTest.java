/*
 * Exercises the search screens under Robolectric against the shared test server. The search box
 * switches its button between cancel and search. A search for the stored city lists matching
 * categories with counts. A result opens either a nearby-goods list or a sub-category screen whose
 * rows lead to a goods list. Before each test a fresh preference store holds city 101 北京 and the
 * SystemConst tab ids are reset. The helpers read rows and goods through the adapters and build
 * each row with getView, so visibility checks do not depend on layout.
 */
package com.soldevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bririzo.klx59.R;
import com.soldevan.AppData.ProductListData;
import com.soldevan.Ui.ActivityProductList;
import com.soldevan.Ui.ActivityProductList2;
import com.soldevan.Ui.ActivitySearch;
import com.soldevan.Ui.ActivitySearchS;
import com.soldevan.Utils.SharedUtil;
import com.soldevan.Utils.SystemConst;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Search, its results, and the goods lists they lead to. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private Application app;

	@BeforeClass
	public static void server() {
		LandServer.start();
	}

	@Before
	public void storedCity() {
		app = RuntimeEnvironment.getApplication();
		SharedUtil.sharedUtil = null; // bound to an earlier test's preferences otherwise
		// Search results are for the stored city, so every test starts from the same one.
		SharedUtil.getInstance(app).setCityId("101");
		SharedUtil.getInstance(app).setCityName("北京");
		// These static fields outlive a test within the JVM, so they are reset to "0" to keep
		// earlier choices out.
		SystemConst.tab2Id = "0";
		SystemConst.tab3Id = "0";
		SystemConst.tab_3Id = "0";
	}

	@Test
	public void typingTurnsCancelIntoSearchAndClearingTurnsItBack() {
		ActivitySearch a = Robolectric.buildActivity(ActivitySearch.class).setup().get();
		TextView button = a.findViewById(R.id.cancle_btn);
		View clear = a.findViewById(R.id.search_clear);
		EditText box = a.findViewById(R.id.search_edittext);
		assertEquals("取消", button.getText().toString());
		assertEquals(View.INVISIBLE, clear.getVisibility());

		// setText alone fires the box's text watcher; no key events are needed.
		box.setText("出售");
		assertEquals("搜索", button.getText().toString());
		assertEquals(View.VISIBLE, clear.getVisibility());

		clear.performClick();
		assertEquals("", box.getText().toString());
		assertEquals("取消", button.getText().toString());
		assertEquals(View.INVISIBLE, clear.getVisibility());

		// With an empty box the button cancels and finishes the screen.
		button.performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void searchAsksForAWordThenListsTheStoredCitysResultsWithCounts() {
		SharedUtil.getInstance(app).setCityId("102"); // 上海: 厂房 in 求购市场 only, elsewhere in other markets too
		ActivitySearch a = Robolectric.buildActivity(ActivitySearch.class).setup().get();
		TextView button = a.findViewById(R.id.cancle_btn);
		EditText box = a.findViewById(R.id.search_edittext);
		ListView list = a.findViewById(R.id.comm_normal_listview);

		// Text made only of spaces is refused like an empty box.
		box.setText("  ");
		button.performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

		box.setText("厂房");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key
		// Results arrive from the server later, so the test polls until the list has an adapter.
		LandServer.await(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("求购市场 1条"), rows(list));

		box.setText("出售"); // none in 上海
		button.performClick();
		// The empty result keeps an adapter with zero rows and shows a toast.
		LandServer.await(() -> list.getAdapter().getCount() == 0);
		assertEquals("没有搜索到内容！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachResultLeadsToAListOfExactlyTheMatchingGoods() {
		ActivitySearch a = Robolectric.buildActivity(ActivitySearch.class).setup().get();
		((EditText) a.findViewById(R.id.search_edittext)).setText("出售");
		a.findViewById(R.id.cancle_btn).performClick();
		ListView results = a.findViewById(R.id.comm_normal_listview);
		LandServer.await(() -> results.getAdapter() != null);

		// nearby goods (type 2): 农机具 in 北京 holds 二手拖拉机出售 and 求购小型收割机
		click(results, at(results, "农机具"));
		Intent nearby = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityProductList2.class.getName(), nearby.getComponent().getClassName());
		Activity list2 = Robolectric.buildActivity(ActivityProductList2.class, nearby).setup().get();
		assertEquals("农机具", ((TextView) list2.findViewById(R.id.title_textView)).getText().toString());
		matching(goods(list2), "二手拖拉机出售", "求购小型收割机");

		// industry (type 1): 出售市场 → its sub-category 耕地, which holds twelve goods in 北京
		click(results, at(results, "出售市场"));
		Intent industry = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivitySearchS.class.getName(), industry.getComponent().getClassName());
		Activity subs = Robolectric.buildActivity(ActivitySearchS.class, industry).setup().get();
		ListView subList = subs.findViewById(R.id.comm_normal_listview);
		click(subList, at(subList, "耕地"));
		Intent goods = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityProductList.class.getName(), goods.getComponent().getClassName());
		Activity list = Robolectric.buildActivity(ActivityProductList.class, goods).setup().get();
		matching(goods(list), "朝阳区耕地12亩出售", "海淀区耕地30亩转让");
	}

	@Test
	public void rowsShowACountOnlyWhenGivenAndHideNamelessResults() {
		// The cat extra is a JSON array: 耕地 has a num, 林地 has none, and the third entry has an
		// empty name.
		Intent intent = new Intent(app, ActivitySearchS.class).putExtra("search", "地")
				.putExtra("cat", "[{\"id\":\"21\",\"name\":\"耕地\",\"num\":\"3\"},{\"id\":\"22\",\"name\":\"林地\"},"
						+ "{\"id\":\"23\",\"name\":\"\",\"num\":\"2\"}]");
		Activity a = Robolectric.buildActivity(ActivitySearchS.class, intent).setup().get();
		ListView list = a.findViewById(R.id.comm_normal_listview);
		// A count shows only when num is given, and a row with an empty name is hidden.
		assertEquals(Arrays.asList("耕地 3条", "林地", "(hidden)"), rows(list));

		a.findViewById(R.id.left_imageView_button).performClick();
		assertTrue(a.isFinishing());
	}

	/** Each row as "name count", the count only when shown; "(hidden)" for a row that is gone. */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView builds a fresh row every time, so no row state carries over.
			View row = list.getAdapter().getView(i, null, list);
			TextView num = row.findViewById(R.id.city_num);
			String name = ((TextView) row.findViewById(R.id.city_item)).getText().toString();
			// A GONE container gives "(hidden)"; otherwise the count is appended only when its
			// view is VISIBLE.
			out.add(row.findViewById(R.id.city_item_linea).getVisibility() == View.GONE ? "(hidden)"
					: num.getVisibility() == View.VISIBLE ? name + " " + num.getText() : name);
		}
		return out;
	}

	/** Position of the row named name (fails when there is none). */
	private static int at(ListView list, String name) {
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			// Only the first space-separated part is compared, so "农机具 3条" matches "农机具".
			if (rows.get(i).split(" ")[0].equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name + " not in " + rows);
	}

	/** Every title holds 出售 (goods others publish may join), the seeded match is there, the other is not. */
	private static void matching(List<String> titles, String match, String other) {
		// The title list is the failure message, so a failure shows what was actually listed.
		assertTrue(titles.toString(), titles.contains(match) && !titles.contains(other));
		for (String title : titles) {
			assertTrue(titles.toString(), title.contains("出售"));
		}
	}

	private static void click(ListView list, int position) {
		// The built row is passed as the clicked view, and the position also serves as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static List<String> goods(Activity screen) {
		ListView list = screen.findViewById(R.id.product_listview);
		// Goods load from the server, so the test waits for the adapter before reading titles.
		LandServer.await(() -> list.getAdapter() != null);
		ListAdapter adapter = list.getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.add(((ProductListData) adapter.getItem(i)).getTitle());
		}
		return titles;
	}
}
