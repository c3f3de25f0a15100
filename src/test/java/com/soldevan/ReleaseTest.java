/*
 * Drives the publishing flow under Robolectric against a local test server that is started once
 * for the class. The home publish dialog or the release-type screen opens ActivityRelease with
 * category and region lists in the intent. Wheel dialogs then fill the category and region fields,
 * and the picture grid fills through camera or gallery followed by a crop. The publish button is
 * pressed once for each missing field before a real post. Each helper clicks and then idles the
 * main looper, so dialogs and posted work settle before the next step reads the screen. Tests that
 * need an account call login first.
 */
package com.soldevan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.bririzo.klx59.R;
import com.soldevan.Ui.*;
import com.soldevan.Utils.SharedUtil;
import com.soldevan.wheelview.*;

import java.io.*;
import java.net.URL;
import java.time.Duration;
import java.util.*;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.ExecutionContext;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

/** Publishing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReleaseTest {
	/**
	 * Base URL returned by LandServer.start; get prefixes it to every path.
	 */
	private static String api;
	private Application app;

	@BeforeClass
	public static void server() {
		api = LandServer.start();
	}

	@Before
	public void fresh() {
		app = RuntimeEnvironment.getApplication();
		SharedUtil.sharedUtil = null;// 绑到本次测试的 SharedPreferences
	}

	private static String get(String path) throws Exception {
		// The "\\A" delimiter matches only at the start of input, so the Scanner returns the whole
		// response body as one token.
		return new Scanner(new URL(api + path).openStream(), "UTF-8").useDelimiter("\\A").next();
	}

	private void login() throws Exception {
		// The nanoTime suffix gives every call a new account name, so repeated registrations never
		// clash; the "token" field of the returned JSON becomes the stored login.
		SharedUtil.getInstance(app).setToken(new JSONObject(get("register.php?password=1&account=rel" + System.nanoTime())).getString("token"));
	}

	private static void idle() {
		// Moves the looper clock 500 ms ahead and runs everything due by then, including delayed
		// posts and wheel animations.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private Activity home() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	/** Home publish dialog row 0 行业服务 or 1 行业周边; the started intent or null. */
	private Intent publishFromHome(Activity main, int row) {
		main.findViewById(R.id.home_publisher).performClick();
		idle();
		choose(row);
		// Only a logged-in user gets a started form, so the wait for it is skipped without a
		// token; the method then returns null, as the first test expects.
		if (!SharedUtil.getInstance(app).getToken().isEmpty()) {
			LandServer.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		}
		idle();
		// getNextStartedActivity removes the intent it returns, so later calls see only newer
		// starts.
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Clicks a row in the newest dialog's list; used for both the home publish dialog and the
	 * picture source dialog.
	 */
	private static void choose(int row) {
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.comm_normal_listview)).performItemClick(null, row, row);
	}

	private ActivityRelease open(Intent intent) {
		ActivityRelease release = Robolectric.buildActivity(ActivityRelease.class, intent).setup().get();
		idle();
		return release;
	}

	/** Opens 分类 or 区域, turns the wheels (second < 0: one), presses the button. */
	private void pick(Activity activity, int field, int first, int second, int button) {
		activity.findViewById(field).performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView country = dialog.findViewById(R.id.wheelcity_country), city = dialog.findViewById(R.id.wheelcity_city);
		// A negative second index means the form shows a single wheel, so the second wheel must be
		// GONE; otherwise it must be VISIBLE.
		assertEquals(second < 0 ? View.GONE : View.VISIBLE, city.getVisibility());
		// Checks that each visible wheel actually draws item text, not just that it has been laid
		// out.
		assertTrue(showsText(country) && (second < 0 || showsText(city)));
		country.setCurrentItem(first);
		// Also called with -1 on a hidden wheel; the last test shows that setCurrentItem clamps
		// out-of-range indexes.
		city.setCurrentItem(second);
		// btn_pos applies the choice; the tests pass btn_neg to check that the field keeps its
		// earlier value.
		dialog.findViewById(button).performClick();
		idle();
	}

	/** Text in the wheel's middle row. */
	private static boolean showsText(WheelView wheel) {
		// On a white bitmap, counts pixels along the middle row with luminance below 0.3; more
		// than three dark pixels count as text. An empty wheel gives 0 and so returns false.
		Bitmap bitmap = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		wheel.draw(new Canvas(bitmap));
		int dark = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			dark += Color.luminance(bitmap.getPixel(x, bitmap.getHeight() / 2)) < 0.3f ? 1 : 0;
		}
		return dark > 3;
	}

	/**
	 * Joins the views' texts with single spaces and trims the leading one, e.g. "第三方服务" and "测绘勘察"
	 * give "第三方服务 测绘勘察".
	 */
	private static String text(Activity activity, int... ids) {
		String text = "";
		for (int id : ids) {
			text += " " + ((TextView) activity.findViewById(id)).getText();
		}
		return text.trim();
	}

	/** Taps the add cell, picks row (0 拍照, 1 相册, 2 取消); the started intent or null. */
	private Intent addCell(ActivityRelease release, int row) {
		GridView grid = release.findViewById(R.id.img_gridview);
		// The add cell is always the grid's last item, at position count - 1.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		idle();
		choose(row);
		idle();
		// Row 2 cancels and starts nothing, so the result is null.
		return shadowOf(release).getNextStartedActivity();
	}

	/** Camera/gallery answer, then crop's with a picture as "data"; waits for the upload. */
	private void upload(ActivityRelease release, Intent request, Intent answer) {
		shadowOf(release).receiveResult(request, Activity.RESULT_OK, answer);
		idle();
		Intent crop = shadowOf(release).getNextStartedActivity();
		// Answering the camera or gallery request must make the form start a crop request.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		ListAdapter cells = ((GridView) release.findViewById(R.id.img_gridview)).getAdapter();
		// The count is taken before the crop answer, so the upload counts as done once the grid
		// has exactly one more cell.
		int count = cells.getCount();
		// The crop answer carries a 40×40 bitmap under "data"; a later test checks that width on
		// the shown picture.
		shadowOf(release).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		LandServer.await(() -> cells.getCount() == count + 1);
		idle();
	}

	private void addFromGallery(ActivityRelease release) {
		// A gallery answer is just a content URI in the intent's data.
		upload(release, addCell(release, 1), new Intent().setData(Uri.parse("content://media/7")));
	}

	@Test
	public void homeDialogOpensReleaseWithCategoriesAndCities() throws Exception {
		Activity main = home();
		// Without a token, row 0 starts nothing and only shows the login toast.
		assertNull(publishFromHome(main, 0));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		login();
		String[] first = { "求购市场", "农机具" };
		for (int row = 0; row < 2; row++) {
			Intent intent = publishFromHome(main, row);
			assertEquals(ActivityRelease.class.getName(), intent.getComponent().getClassName());
			// The type extra is the row plus one: "1" for services, "2" for nearby goods.
			assertEquals("" + (row + 1), intent.getStringExtra("type"));
			assertEquals(first[row], ((List<Bean>) intent.getSerializableExtra("sort1_list")).get(0).getTitle());
			// The second category wheel field exists only in the type "1" form.
			assertEquals(row == 0 ? View.VISIBLE : View.GONE, open(intent).findViewById(R.id.sp_2).getVisibility());
		}
	}

	@Test
	public void categoryOrProvinceWithoutSubListGetsNoneOfTheOneBefore() throws Exception {
		// Category B and province Q come without sub-lists, so their map entries must stay empty
		// rather than take the list of A or P before them.
		String answer = "{'returns':1,'cat':[{'id':'1','name':'A','cat':[{'id':'11','name':'a'}]},{'id':'2','name':'B'}],"
				+ "'city':[{'CityID':'1','CityName':'P','subclass':[{'CityID':'101','CityName':'p'}]},{'CityID':'2','CityName':'Q'}]}";
		// Replaces the body of cat_function.php responses with the answer, turning single quotes
		// into double quotes to make valid JSON.
		HttpResponseInterceptor lists = (response, context) -> {
			if (((HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST)).getRequestLine().getUri().contains("cat_function.php")) {
				response.setEntity(new StringEntity(answer.replace('\'', '"'), "UTF-8"));
			}
		};
		login();
		Activity main = home();
		LandServer.http().addResponseInterceptor(lists);
		try {
			for (int row = 0; row < 2; row++) {
				Intent intent = publishFromHome(main, row);
				Map<String, List<Bean>> sorts = (Map<String, List<Bean>>) intent.getSerializableExtra("sort2_map");
				Map<String, List<Bean>> cities = (Map<String, List<Bean>>) intent.getSerializableExtra("city_map");
				// For row 0 this is "p null null": P's sub-list starts with p, Q has none, and B
				// has none. Row 1 puts a literal null in the third slot because its sort map is
				// not checked.
				assertEquals("p null null", cities.get("1").get(0).getTitle() + " " + cities.get("2") + " " + (row == 0 ? sorts.get("2") : null));
			}
		} finally {
			// Removed in finally so that later tests get real server answers even when an
			// assertion fails.
			LandServer.http().removeResponseInterceptorByClass(lists.getClass());
		}
	}

	@Test
	public void beanWithAJsonArrayCanBeSerialized() throws Exception {
		// writeObject throws if any reachable field cannot be serialized, so the test passes only
		// if a Bean holding a JSONArray can travel as a serializable extra.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(new Bean("1", "a", new JSONArray("[1]")));
	}

	@Test
	public void wheelDialogsWriteTheChoiceOnSaveOnly() throws Exception {
		login();
		Activity main = home();
		ActivityRelease release = open(publishFromHome(main, 0));
		pick(release, R.id.sp_1, 2, 1, R.id.btn_pos);// 第三方服务 的二级
		assertEquals("第三方服务 测绘勘察", text(release, R.id.sp_1, R.id.sp_2));
		// A cancelled pick with different wheel positions must leave both texts as they were.
		pick(release, R.id.sp_2, 0, 3, R.id.btn_neg);
		assertEquals("第三方服务 测绘勘察", text(release, R.id.sp_1, R.id.sp_2));
		pick(release, R.id.add_sheng, 2, 1, R.id.btn_pos);
		assertEquals("广东 深圳", text(release, R.id.add_sheng, R.id.add_shi));

		ActivityRelease nearby = open(publishFromHome(main, 1));
		// The type "2" form has one category wheel, so its second index is -1.
		pick(nearby, R.id.sp_1, 2, -1, R.id.btn_pos);
		assertEquals("农用车辆", text(nearby, R.id.sp_1));
	}

	@Test
	public void picturesComeFromCameraOrGalleryThroughCropAndCanBeDeleted() throws Exception {
		// Opened directly with only a type, without login or lists; the camera row is refused
		// until external storage is mounted.
		ActivityRelease release = open(new Intent(app, ActivityRelease.class).putExtra("type", "1"));
		GridView grid = release.findViewById(R.id.img_gridview);
		assertNull(addCell(release, 0));
		assertEquals("SD卡不存在，不能拍照", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent camera = addCell(release, 0);
		// The file at the EXTRA_OUTPUT path is created so the photo exists when the result
		// arrives; a camera answer carries no intent, hence null.
		new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).createNewFile();
		upload(release, camera, null);
		assertEquals(40, ((BitmapDrawable) ((ImageView) grid.getChildAt(0).findViewById(R.id.img_item)).getDrawable()).getBitmap().getWidth());

		assertNull(addCell(release, 2));
		for (int i = 0; i < 3; i++) {
			addFromGallery(release);
		}
		// One camera picture plus three from the gallery make four pictures, plus the add cell,
		// for five cells.
		assertEquals(5, grid.getAdapter().getCount());
		// Position 4 is the add cell; with four pictures it is refused with a toast.
		grid.performItemClick(null, 4, 0);
		assertEquals("最多只能传四张图片", ShadowToast.getTextOfLatestToast());

		assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.img_delete).getVisibility());
		// Clicking a picture turns on the delete marks, which stay GONE until then.
		grid.performItemClick(null, 0, 0);
		idle();
		View mark = grid.getChildAt(1).findViewById(R.id.img_delete);
		assertEquals(View.VISIBLE, mark.getVisibility());
		mark.performClick();
		release.findViewById(R.id.fabu).performClick();// 删除的回复未到就点发布
		// The grid drops back to three pictures plus the add cell, and publishing did not finish
		// the activity.
		LandServer.await(() -> grid.getAdapter().getCount() == 4);
		assertFalse(release.isFinishing());
	}

	@Test
	public void publishRefusesEachMissingFieldThenPostsAndListsTheItem() throws Exception {
		login();
		String token = SharedUtil.getInstance(app).getToken();
		ActivityRelease release = open(publishFromHome(home(), 0));
		String title = "新发布" + System.nanoTime();
		// Each step gives the expected toast, the view to act on (0 for none) and the text to
		// type, or null to click or pick instead; the order follows the order in which publish
		// checks the fields.
		Object[][] steps = { { "请输入主题", R.id.et_theme, title }, { "请输入物品描述~", R.id.et_info, "层高九米" },
				{ "请输入价格", R.id.price_checkbox, null }, { "请输入数量", R.id.et_count, "2" },
				{ "姓名不能为空", R.id.et_name, "钱先生" }, { "请输入合法的手机号", R.id.et_phone, "13912345678" },
				{ "请选择分类！", R.id.sp_1, null }, { "请选择求购还是售卖！", R.id.buy_checkBox, null },
				{ "请登录后再发布！", 0, null }, { "请选择区域", R.id.add_sheng, null },
				{ "请输入地址", R.id.et_add_detial, "浦东新区张江路1号" }, { "上传至少一张图片", 0, null } };
		// The token is cleared so the login check can be reached; the step with id 0 after it puts
		// the token back.
		SharedUtil.getInstance(app).setToken("");
		for (Object[] step : steps) {
			release.findViewById(R.id.fabu).performClick();
			assertEquals(step[0], ShadowToast.getTextOfLatestToast());
			int id = (Integer) step[1];
			if (step[2] != null) {
				((TextView) release.findViewById(id)).setText((String) step[2]);
			} else if (id == R.id.sp_1 || id == R.id.add_sheng) {
				pick(release, id, id == R.id.sp_1 ? 3 : 4, 1, R.id.btn_pos);// 租赁中介(42)、苏州(109)
			} else if (id != 0) {
				// The price and buy check boxes are set by clicking them.
				release.findViewById(id).performClick();
			} else {
				// Both id-0 steps come here; the second one just stores the same token again.
				SharedUtil.getInstance(app).setToken(token);
			}
		}
		pick(release, R.id.sp_1, 0, 2, R.id.btn_neg);// 取消：所选不变
		pick(release, R.id.add_sheng, 1, 0, R.id.btn_neg);
		// Storage is mounted before adding the one picture that publish requires.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		addFromGallery(release);
		// Starts recording the requests that reach the server, which the assertion below reads
		// from SENT.
		LandServer.record();
		release.findViewById(R.id.fabu).performClick();
		LandServer.await(release::isFinishing);
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(LandServer.SENT.toString(), LandServer.SENT.toString().contains("POST /land/api/fabu.php"));
		LandServer.noSecretInUrl();

		// The item must now be listed under the category and city chosen in the picks.
		assertTrue(get("product.php?pid=42&city=109").contains(title));
	}

	@Test
	public void releaseTypeOpensTheFormWithItsCategoriesAndRegions() {
		Activity type = Robolectric.buildActivity(ActivityReleaseType.class).setup().get();
		String[] category = { "第三方服务", "农用车辆" };
		for (int i = 0; i < 2; i++) {
			// fabu_service opens the type "1" form and fabu_job the type "2" form.
			type.findViewById(i == 0 ? R.id.fabu_service : R.id.fabu_job).performClick();
			// Waits until the screen has started the form before taking its intent.
			LandServer.await(() -> shadowOf(app).peekNextStartedActivity() != null);
			Intent form = shadowOf(app).getNextStartedActivity();
			assertEquals(ActivityRelease.class.getName(), form.getComponent().getClassName());
			assertEquals("" + (i + 1), form.getStringExtra("type"));
			ActivityRelease release = open(form);
			pick(release, R.id.sp_1, 2, i == 0 ? 1 : -1, R.id.btn_pos);
			pick(release, R.id.add_sheng, 2, 1, R.id.btn_pos);
			assertEquals(category[i] + " 广东 深圳", text(release, R.id.sp_1, R.id.add_sheng, R.id.add_shi));
		}
	}

	@Test
	public void wheelClampsTheItemAndTellsListenersOnlyOfChanges() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WheelView wheel = new WheelView(activity, null);
		List<Bean> beans = new ArrayList<Bean>();
		for (String name : "a b c d e".split(" ")) {
			beans.add(new Bean(name, name));
		}
		wheel.setViewAdapter(new ArrayWheelAdapter<Bean>(activity, beans));
		List<String> calls = new ArrayList<String>();
		wheel.addChangingListener((w, from, to) -> calls.add(from + ">" + to));
		// 9 is clamped to 4 (0>4), 4 does not change, -2 is clamped to 0 (4>0), and 0 does not
		// change; listeners hear only the two changes.
		for (int index : new int[] { 9, 4, -2, 0 }) {
			wheel.setCurrentItem(index);
		}
		assertEquals("[0>4, 4>0]", calls.toString());

		// 上拖两行：后移两项；拖过头：停在最后
		activity.setContentView(wheel, new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
		idle();
		// The row height assumes three visible rows. A drag of two rows plus 3 px moves from 0 to
		// 2; a nine-row drag overshoots and stops at the last item, 4.
		float y = wheel.getHeight() / 2f, row = wheel.getHeight() / 3f;
		for (float to : new float[] { y - 2 * row - 3, y - 9 * row }) {
			// Each gesture is down, a move 500 ms later and up at 1000 ms, all at x = 150.
			long t = SystemClock.uptimeMillis();
			wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, y, 0));
			wheel.onTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 150, to, 0));
			wheel.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 150, to, 0));
			idle();
		}
		assertEquals("[0>4, 4>0, 0>2, 2>4]", calls.toString());
	}
}
