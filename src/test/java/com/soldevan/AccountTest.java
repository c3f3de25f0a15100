package com.soldevan;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.bririzo.klx59.R.id.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.widget.*;

import com.bririzo.klx59.R;
import com.soldevan.Ui.*;
import com.soldevan.Utils.*;

import java.io.*;
import java.net.URL;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

/** Login, registration, password reset and change, logout and the user centre with its photo. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@BeforeClass
	public static void server() {
		LandServer.start();
	}

	@Before
	public void fresh() {
		// Clears the stored SharedUtil before each test, so the next shared() call goes through
		// getInstance again.
		SharedUtil.sharedUtil = null;
		LandServer.record();
	}

	@After
	public void secretsWentInTheBody() {
		LandServer.noSecretInUrl();
	}

	static SharedUtil shared() {
		return SharedUtil.getInstance(app());
	}

	static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static JSONObject get(String query) throws Exception {
		// Reads the base address from the land.api system property, appends the query and parses
		// the UTF-8 body as JSON.
		return new JSONObject(new String(new URL(System.getProperty("land.api") + query).openStream().readAllBytes(), "UTF-8"));
	}

	static String phone() {
		// "137" plus eight digits taken from the clock in microseconds. For example,
		// 123456789012345 ns gives 123456789012, mod 10^8 is 56789012, so the result is
		// 13756789012.
		return String.format("137%08d", System.nanoTime() / 1000 % 100000000L);
	}

	/** An account made at the stand-in with its phone verified, password secret1: {account, phone, token}. */
	static String[] account() throws Exception {
		// Follows the same order as the app: send an SMS, confirm it with the code LandServer
		// holds, then register.
		String p = phone();
		get("send.php?type=1&phone=" + p);
		get("send_yz.php?phone=" + p + "&code=" + LandServer.sms(p));
		return new String[] {"a" + p, p, get("register.php?password=secret1&account=a" + p + "&tel=" + p).getString("token")};
	}

	static String[] loggedIn() throws Exception {
		String[] u = account();
		// Putting the token and name into SharedUtil makes screens opened afterwards start as
		// logged in.
		shared().setToken(u[2]);
		shared().setUserName(u[0]);
		return u;
	}

	static Activity open(Intent i) throws Exception {
		// Opens the activity class named by the intent, with that intent, taken through setup to
		// the resumed state.
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}

	static Activity open(Class<?> cls) throws Exception {
		return open(new Intent(app(), cls));
	}

	static Activity next() throws Exception {
		// Opens whatever the app last started. Each call consumes that entry.
		return open(shadowOf(app()).getNextStartedActivity());
	}

	static ActivityController<MainActivity> centre() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// rb_botton2 is clicked and the main looper is run so the centre page is showing before
		// checks.
		click(c.get(), rb_botton2);
		idle();
		return c;
	}

	static void type(Activity a, Object... idText) {
		// Arguments come in pairs of view id and text.
		for (int i = 0; i < idText.length; i += 2) {
			((EditText) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
		}
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String tap(Activity a, int id) {
		// Resetting first keeps an older toast from ending the wait. The result is null if the
		// activity finished without a toast.
		ShadowToast.reset();
		click(a, id);
		LandServer.await(() -> toast() != null || a.isFinishing());
		return toast();
	}

	static void says(Activity a, int button, String toast, Object... idText) {
		type(a, idText);
		assertEquals(toast, tap(a, button));
	}

	static boolean login(Activity a, String name, String password) {
		type(a, login_user_name, name, login_user_password, password);
		tap(a, login_btn);
		// Tests take a finished login activity as a successful login.
		return a.isFinishing();
	}

	/** Returns the code the stand-in sent (the user's SMS). */
	static String code(Activity a, String phone) {
		type(a, phoen_regist, phone);
		click(a, get_code_btn);
		// The button shows "60" once the countdown has started, which is only after the server
		// accepted the send.
		LandServer.await(() -> text(a, get_code_btn).equals("60"));
		return LandServer.sms(phone);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static Intent forResult(Activity a) {
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	static String row(ListView rows, int i, int id) {
		// Builds row i through the adapter to read its text, without depending on which rows are
		// on screen.
		return ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(id)).getText().toString();
	}

	@Test
	public void userCentreByToken() throws Exception {
		// First logged out: the rows show, the login area and the logout button are gone, and row
		// 0 asks for login. Then, with a token stored, rows 0 and 1 open pages with flag 2 and 3.
		MainActivity m = centre().get();
		ListView rows = m.findViewById(comm_normal_listview);
		assertEquals("浏览记录", row(rows, 1, user_center_title));
		assertEquals(GONE, shown(m, login_linea));
		assertEquals(GONE, shown(m, right_textView_button));
		rows.performItemClick(null, 0, 0);
		assertEquals("请先登录", toast());
		click(m, user_nologin_btn);
		assertTrue(next() instanceof ActivityLogin);

		loggedIn();
		rows = centre().get().findViewById(comm_normal_listview);
		for (int i = 0; i < 2; i++) {
			rows.performItemClick(null, i, i);
			assertEquals(i + 2, next().getIntent().getIntExtra("flag", 0));
		}
	}

	@Test
	public void loginShowsUserInCentre() throws Exception {
		String[] u = account();
		// The photo is uploaded before login, so the login result has to carry its address into
		// SharedUtil.
		String pic = get("uploadImg.php?type=logo&image=89504e47&token=" + u[2]).getString("pic");
		ActivityController<MainActivity> c = centre();
		MainActivity m = c.get();
		click(m, user_nologin_btn);
		assertTrue(login(next(), u[0], "secret1"));
		assertNotEquals("", shared().getToken());
		assertEquals(u[0] + " secret1 " + pic, shared().getUserName() + " " + shared().getPassword() + " " + shared().getUserPhoto());
		// Pausing and resuming makes the centre show the newly stored user.
		c.pause().resume();
		assertEquals(u[0] + " 注销", text(m, user_name) + " " + text(m, right_textView_button));
		// VISIBLE is 0, so the OR of the two visibilities is 0 only when both views are visible.
		assertEquals(VISIBLE, shown(m, right_textView_button) | shown(m, login_linea));
	}

	@Test
	public void registrationLogsIn() throws Exception {
		Activity login = open(ActivityLogin.class);
		click(login, regist_btn);
		Activity code = next();
		type(code, phoen_code, code(code, phone()));
		// Ten seconds of main-looper time take the countdown from 60 to 50, one step per second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("50", text(code, get_code_btn));
		tap(code, regist_s);
		Activity reg = next();
		assertEquals("个人注册 姓名", text(reg, title_textView) + " " + ((TextView) reg.findViewById(regist_user_name)).getHint());
		String account = "r" + phone();
		type(reg, regist_user_id, account, regist_user_password, "secret1", regist_user_name, "李四", regist_user_address, "北京");
		click(reg, activity_regist_btn);
		// Registration also finishes the login screen that started it, and stores the new account
		// and a token.
		LandServer.await(login::isFinishing);
		assertTrue(reg.isFinishing());
		assertEquals(account, shared().getUserName());
		assertFalse(shared().getToken().isEmpty());
	}

	@Test
	public void passwordResetLogsIn() throws Exception {
		String[] u = account();
		Activity login = open(ActivityLogin.class);
		click(login, forget_pwd);
		Activity find = next();
		// A correct code with matching new passwords resets the password, and the new password
		// then logs in.
		says(find, regist_s, "找回成功，请登录", phoen_code, code(find, u[1]), new_pwd, "newpass1", confirm_new_pwd, "newpass1");
		assertTrue(login(login, u[0], "newpass1"));
	}

	@Test
	public void passwordChangeEndsLogin() throws Exception {
		String[] u = loggedIn();
		click(centre().get(), user_name);
		Activity pw = next();
		assertEquals(u[0], text(pw, password_phone));
		// Changing the password clears the stored token, and only the new password logs in
		// afterwards.
		says(pw, password_confirm, "修改成功,请重新登录", password_old, "secret1", password_new, "newpass2", password_new_confirm, "newpass2");
		assertEquals("", shared().getToken());
		assertTrue(login(open(ActivityLogin.class), u[0], "newpass2"));
	}

	@Test
	public void logoutEndsTokenAndShowsTheLoggedOutCentre() throws Exception {
		String[] u = loggedIn();
		shared().setUserPhoto(get("uploadImg.php?type=logo&image=89504e47&token=" + u[2]).getString("pic"));
		MainActivity m = centre().get();
		ImageView photo = m.findViewById(user_nologin_img);
		// Waits until the uploaded photo has replaced the default personal image.
		LandServer.await(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.personal);
		click(m, right_textView_button);
		LandServer.await(() -> shown(m, user_nologin_btn) == VISIBLE);
		assertEquals("", shared().getToken());
		// After logout the default image is back, the rows ask for login and start nothing, and
		// the server answers "未登录" for the old token.
		assertEquals(R.drawable.personal, shadowOf(photo.getDrawable()).getCreatedFromResId());
		((ListView) m.findViewById(comm_normal_listview)).performItemClick(null, 0, 0);
		assertEquals("请先登录", toast());
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals("未登录", get("login.php?type=zx&token=" + u[2]).getString("message"));
	}

	static ListView choose(MainActivity m) {
		// Tapping the photo opens a dialog whose list offers camera, album and cancel.
		click(m, user_nologin_img);
		idle();
		return ShadowDialog.getLatestDialog().findViewById(comm_normal_listview);
	}

	static boolean round(ImageView v) {
		// True when a corner pixel is transparent and the middle is strongly blue, which is what a
		// round crop of the blue test image leaves.
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		int mid = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		return Color.alpha(b.getPixel(0, 0)) == 0 && Color.red(mid) < 50 && Color.blue(mid) > 200;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void photoIsCroppedUploadedAndShownRound() throws Exception {
		loggedIn();
		MainActivity m = centre().get();
		ListView rows = choose(m);
		assertEquals("拍照相册取消", row(rows, 0, list_btn) + row(rows, 1, list_btn) + row(rows, 2, list_btn));
		// Mounted external storage is set before the camera row is picked.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		choose(m).performItemClick(null, 0, 0);
		Intent camera = forResult(m);
		Uri file = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		// Writes a 60×60 blue JPEG to the file the camera intent named as its output, as a camera
		// would.
		try (FileOutputStream out = new FileOutputStream(file.getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(m).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = forResult(m);
		// The crop request works on the same file the camera wrote.
		assertEquals("com.android.camera.action.CROP " + file, crop.getAction() + " " + crop.getData());
		// A crop result with no "data" extra must leave no upload dialog showing.
		shadowOf(m).receiveResult(crop, Activity.RESULT_OK, new Intent());
		idle();
		assertFalse("no upload, no upload dialog", ShadowDialog.getLatestDialog().isShowing());
		// With the bitmap in "data", the photo is uploaded, confirmed with "更改成功" and shown round.
		shadowOf(m).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		LandServer.await(() -> "更改成功".equals(toast()));
		LandServer.await(() -> round(m.findViewById(user_nologin_img)));

		// The album row leads to a crop request for the Uri the picker returned.
		choose(m).performItemClick(null, 1, 1);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(m).receiveResult(forResult(m), Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, forResult(m).getData());
	}

	@Test
	public void md5AndPhoneRules() {
		// Checks getMd5Str against a fixed digest. isPhone accepts an 11-digit number starting 138
		// and rejects a 128 prefix, 10 digits and 12 digits.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", StringUtils.getMd5Str("123456"));
		assertTrue(StringUtils.isPhone("13800000000"));
		for (String bad : new String[] {"12800000000", "1380000000", "138000000000"}) {
			assertFalse(bad, StringUtils.isPhone(bad));
		}
	}

	/**
	 * Lengths 5, 19, 6 and 18: the first two fall outside 6–18 and the last two sit on its bounds.
	 */
	static final String[] LENGTHS = {"12345", "1234567890123456789", "654321", "876543210987654321"};

	@Test
	public void loginRefusals() throws Exception {
		Activity a = open(ActivityLogin.class);
		says(a, login_btn, "请输入用户名");
		says(a, login_btn, "请输入密码", login_user_name, "demo");
		for (int i = 0; i < 4; i++) {
			// The two out-of-range passwords fail the length check in the app. The two in-range
			// ones reach the server and are refused there.
			says(a, login_btn, i < 2 ? "密码必须6-18位！" : "账号或密码错误", login_user_password, LENGTHS[i]);
		}
		// No refused login may leave a token behind.
		assertEquals("", shared().getToken());
	}

	@Test
	public void codeAndRegistRefusals() throws Exception {
		Activity code = open(ActivityGetCode.class);
		says(code, get_code_btn, "请输入合法的手机号", phoen_regist, "1380000000");
		says(code, regist_c, "验证码错误", phoen_regist, "13800000000", phoen_code, "1");
		// regist_type "1" switches the title and the name hint to the company form.
		Activity reg = open(new Intent(code, ActivityRegist.class).putExtra("regist_type", "1"));
		assertEquals("公司注册 公司名称", text(reg, title_textView) + " " + ((TextView) reg.findViewById(regist_user_name)).getHint());
		says(reg, activity_regist_btn, "请输入账号");
		says(reg, activity_regist_btn, "请输入密码", regist_user_id, "x");
		for (int i = 0; i < 4; i++) {
			// Once the password length passes, the next empty field, the name, is reported.
			says(reg, activity_regist_btn, i < 2 ? "密码必须6-18位！" : "请输入姓名", regist_user_password, LENGTHS[i]);
		}
		says(reg, activity_regist_btn, "请输入详细地址", regist_user_name, "x");
	}

	@Test
	public void resetAndChangeRefusals() throws Exception {
		String[] u = account();
		Activity find = open(ActivityPasswordFind.class);
		says(find, regist_s, "请输入验证码", phoen_regist, u[1], new_pwd, "newpass1", confirm_new_pwd, "newpass1");
		String sms = code(find, u[1]);
		// Appending "1" makes the code wrong while keeping the real one for the next step.
		says(find, regist_s, "验证码错误", phoen_code, sms + "1");
		says(find, regist_s, "两次密码不一致", phoen_code, sms, new_pwd, "newpass1", confirm_new_pwd, "newpass2");

		Activity pw = open(new Intent(find, ActivityPassword.class).putExtra("userName", u[0]));
		// Each entry is old, new, confirm and the expected toast. split keeps the leading empty
		// fields, because only trailing empty strings are dropped and the toast is last.
		for (String c : new String[] {",,,请输入旧密码", "secret1,,,请输入新密码", "secret1,secret1,,新密码和旧密码不能一致",
				"secret1,newpass1,newpass2,两次密码不一致", "wrong12,newpass1,newpass1,原密码错误"}) {
			String[] f = c.split(",");
			says(pw, password_confirm, f[3], password_old, f[0], password_new, f[1], password_new_confirm, f[2]);
		}
	}
}
