/*
 * Opens ActivityProductDetail with different flag values and checks which page each loads, how its
 * title bar, buttons and WebViewClient behave, and MainActivity's More tab. Some pages are sent
 * with postUrl, which Robolectric's WebView does not record, so the PostingWebView shadow keeps
 * the last URL and body in a static field. fresh resets shared statics before each test. The fetch
 * helpers request the same URLs over HttpURLConnection to check what the server returns there.
 */
package com.soldevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bririzo.klx59.R;
import com.soldevan.HttpUtil.API;
import com.soldevan.Ui.ActivityProductDetail;
import com.soldevan.Ui.FragmentMore;
import com.soldevan.Ui.MainActivity;
import com.soldevan.Utils.SharedUtil;
import com.soldevan.Utils.SystemConst;
import com.soldevan.Widget.LoadView;
import com.soldevan.Widget.MyDiaLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Detail pages, favourites, history, share and the More tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DetailTest.PostingWebView.class)
public class DetailTest {

	/** Robolectric's WebView records only loadUrl: this keeps the last postUrl as "url|body". */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Static, so it outlives the shadow instance; whichever WebView posted last wins, and
		 * tests read it right after opening a page.
		 */
		static String posted;

		@Implementation
		protected void postUrl(String url, byte[] body) {
			// Decoded as UTF-8 so assertions can compare it with plain strings such as
			// "token=…&key=value".
			posted = url + "|" + new String(body, StandardCharsets.UTF_8);
		}
	}

	private Application app;

	@BeforeClass
	public static void server() {
		LandServer.start();
	}

	@Before
	public void fresh() {
		app = RuntimeEnvironment.getApplication();
		SharedUtil.sharedUtil = null; // bound to an earlier test's preferences otherwise
		LoadView.stopProgressDialog(); // drops an earlier test's dialog
		FragmentMore.intence = null;
	}

	private ActivityProductDetail open(int flag, String id, String title) {
		// flag picks the kind of page; img sits under API.POST_URL so the share test can find it
		// in the shared text.
		Intent intent = new Intent(app, ActivityProductDetail.class).putExtra("flag", flag).putExtra("id", id)
				.putExtra("share_title", title).putExtra("img", API.POST_URL + "img/p.png");
		return Robolectric.buildActivity(ActivityProductDetail.class, intent).setup().get();
	}

	private static String loaded(Activity a, int id) {
		// Only URLs given to loadUrl show up here; posted pages are seen through
		// PostingWebView.posted.
		return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	private static String w() {
		// Suffix each detail URL is expected to end with: "&", the key, "=", the value.
		return "&" + SystemConst.W_KEY + "=" + SystemConst.W_VALUE;
	}

	private static String fetch(String url) throws Exception {
		return fetch((HttpURLConnection) new URL(url).openConnection());
	}

	private static String fetch(HttpURLConnection c) throws Exception {
		// For status 400 and up getInputStream throws, so the error stream is read instead; either
		// way the whole body returns as text.
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String fetch(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// With output enabled and a body written, HttpURLConnection sends a POST.
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		return fetch(c);
	}

	private static KeyEvent back(int action) {
		// Tests dispatch a DOWN and an UP for each press; only the action and the key code are
		// set.
		return new KeyEvent(action, KeyEvent.KEYCODE_BACK);
	}

	@Test
	public void eachDetailKindLoadsThatItemsPage() throws Exception {
		// flag 1 loads PRODUCT_DETAIL_API with the id and the suffix, and shows both the favourite
		// and the share buttons.
		ActivityProductDetail goods = open(1, "2", "朝阳区耕地12亩出售");
		assertEquals(API.PRODUCT_DETAIL_API + "id=2" + w(), loaded(goods, R.id.webView1));
		assertTrue(fetch(loaded(goods, R.id.webView1)).contains("<h1>朝阳区耕地12亩出售</h1>"));
		assertEquals("详情", text(goods, R.id.title_textView));
		assertEquals(View.VISIBLE, shown(goods, R.id.right_imageView_button));
		assertEquals(View.VISIBLE, shown(goods, R.id.right_imageView_button2));

		// flag 5 uses PRODUCT_DETIAL instead, with the same id and suffix pattern.
		ActivityProductDetail nearby = open(5, "33", "玉米种子批发");
		assertEquals(API.PRODUCT_DETIAL + "id=33" + w(), loaded(nearby, R.id.webView1));
		assertTrue(fetch(loaded(nearby, R.id.webView1)).contains("<h1>玉米种子批发</h1>"));
		assertEquals("详情", text(nearby, R.id.title_textView));
		assertEquals(View.VISIBLE, shown(nearby, R.id.right_imageView_button));

		String address = API.POST_URL + "pbl/index.php?cityId=106";
		// flag 6 loads the id itself as a full address, unchanged, and hides the whole title bar.
		ActivityProductDetail web = open(6, address, null);
		assertEquals(address, loaded(web, R.id.webView1));
		assertEquals(View.GONE, shown(web, R.id.title_rela));
		assertTrue(fetch(address).contains("西湖区茶园林地40亩"));
	}

	@Test
	public void linksStayInTheViewTelDialsLoadEndsTheDialogErrorsToastBackWalksHistory() {
		ActivityProductDetail a = open(1, "1", "海淀区耕地30亩转让");
		WebView web = a.findViewById(R.id.webView1);
		ShadowWebView page = shadowOf(web);
		WebViewClient client = page.getWebViewClient();
		String first = page.getLastLoadedUrl();
		// Loading the page shows a progress dialog that onPageFinished must dismiss.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		client.onPageFinished(web, first);
		assertFalse(progress.isShowing());

		String link = API.PRODUCT_DETAIL_API + "id=3";
		// true means the client took the link itself and loaded it in the same WebView.
		assertTrue(client.shouldOverrideUrlLoading(web, link));
		assertEquals(link, page.getLastLoadedUrl());
		// A tel: link starts a view intent for the number and leaves the WebView's URL as it was.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:13800000000"));
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:13800000000", dial.getDataString());
		assertEquals(link, page.getLastLoadedUrl());

		// The error description is shown unchanged as a toast.
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", link);
		assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());

		// Two history entries: the first back press returns to the first page, the second has
		// nothing left and finishes.
		page.pushEntryToHistory(first);
		page.pushEntryToHistory(link);
		// The DOWN must be consumed (true) so the system does not finish the activity while
		// history remains.
		assertTrue(a.dispatchKeyEvent(back(KeyEvent.ACTION_DOWN)));
		a.dispatchKeyEvent(back(KeyEvent.ACTION_UP));
		assertEquals(first, web.getUrl());
		assertFalse(a.isFinishing());
		a.dispatchKeyEvent(back(KeyEvent.ACTION_DOWN));
		a.dispatchKeyEvent(back(KeyEvent.ACTION_UP));
		assertTrue(a.isFinishing());
	}

	@Test
	public void favouriteNeedsLoginThenShowsOnTheFavouritesPageBesideHistory() throws Exception {
		// Without a token the click ends in 请先登录; the toast comes after an HTTP round trip, hence
		// await.
		ActivityProductDetail anonymous = open(5, "34", "农用三轮车转让");
		anonymous.findViewById(R.id.right_imageView_button).performClick();
		LandServer.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

		// nanoTime makes each account name unique, so registering does not run into an account
		// made earlier.
		String token = new JSONObject(fetch(API.REGIST_URL + "account=detail" + System.nanoTime() + "&password=1"))
				.getString("token");
		SharedUtil.getInstance(app).setToken(token);
		open(5, "34", "农用三轮车转让").findViewById(R.id.right_imageView_button).performClick();
		LandServer.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// Both favourites toast the same text, so only a rise in the toast count shows the second
		// answer has arrived.
		int toasts = ShadowToast.shownToastCount();
		open(1, "21", "求购渝中区临街商铺").findViewById(R.id.right_imageView_button).performClick();
		LandServer.await(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		// flag 2 posts the token to FAVORITES_URL instead of loading a URL; fetch repeats that
		// POST to see both favourites listed.
		ActivityProductDetail favourites = open(2, null, null);
		assertEquals("我的收藏", text(favourites, R.id.title_textView));
		assertEquals(View.GONE, shown(favourites, R.id.right_imageView_button));
		assertEquals(API.FAVORITES_URL + "|token=" + token + w(), PostingWebView.posted);
		String mine = fetch(API.FAVORITES_URL, "token=" + token + w());
		assertTrue(mine.contains("农用三轮车转让") && mine.contains("求购渝中区临街商铺"));

		// flag 3 posts the same body to LOOK_URL.
		ActivityProductDetail history = open(3, null, null);
		assertEquals("浏览记录", text(history, R.id.title_textView));
		assertEquals(API.LOOK_URL + "|token=" + token + w(), PostingWebView.posted);
	}

	/** The favourite button and the publish page send the token in a POST body, out of the request line and the URL. */
	@Test
	public void favouriteAndPublishPageSendTheTokenOutOfTheUrl() throws Exception {
		SharedUtil.getInstance(app).setToken("t0ken");
		LandServer.record();
		// Even with this token the click ends in 请先登录; the test only looks at how the request was
		// sent.
		open(1, "2", "朝阳区耕地12亩出售").findViewById(R.id.right_imageView_button).performClick();
		LandServer.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(LandServer.SENT.toString(), LandServer.SENT.toString().contains("POST /land/api/favorites_add.php"));
		LandServer.noSecretInUrl();
		// flag 4 posts the token to FA_BU, again in the body.
		open(4, null, null);
		assertEquals(API.FA_BU + "|token=t0ken" + w(), PostingWebView.posted);
	}

	@Test
	public void shareOffersTheProductItsImageAndLinkThroughTheShareSheet() {
		ActivityProductDetail a = open(1, "4", "海淀区果园地20亩");
		a.findViewById(R.id.right_imageView_button2).performClick();
		// The share button goes through a chooser that wraps a plain text ACTION_SEND intent.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		String shared = send.getStringExtra(Intent.EXTRA_TEXT);
		// The text must hold the title, the img extra and the URL the page loaded.
		assertTrue(shared, shared.contains("海淀区果园地20亩") && shared.contains(API.POST_URL + "img/p.png")
				&& shared.contains(loaded(a, R.id.webView1)));
	}

	@Test
	public void moreTabLoadsTheCityPageAndBackWalksItBeforeOfferingToExit() throws Exception {
		// The More page URL is expected to carry this id as cityId.
		SharedUtil.getInstance(app).setCityId("102");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_botton3).performClick();
		// The tab switch posts work to the main looper; idle lets the fragment load its page.
		shadowOf(Looper.getMainLooper()).idle();
		// Unlike detail URLs, the key/value pair follows API.MORE directly, without a leading "&",
		// and cityId comes after it.
		String start = API.MORE + SystemConst.W_KEY + "=" + SystemConst.W_VALUE + "&cityId=102";
		assertEquals(start, loaded(main, R.id.webView));
		String city = fetch(start);
		assertTrue(city.contains("逛一逛 · 上海") && city.contains("求购浦东新区厂房2000平"));

		WebView web = main.findViewById(R.id.webView);
		ShadowWebView page = shadowOf(web);
		WebViewClient client = page.getWebViewClient();
		View arrow = main.findViewById(R.id.left_imageView_button);
		// On the start page the back arrow stays hidden; once a link adds history it shows, and
		// clicking it goes back.
		client.onPageFinished(web, start);
		assertEquals(View.GONE, arrow.getVisibility());
		String item = API.PRODUCT_DETAIL_API + "id=14";
		page.pushEntryToHistory(start);
		assertTrue(client.shouldOverrideUrlLoading(web, item));
		page.pushEntryToHistory(item);
		client.onPageFinished(web, item);
		assertEquals(View.VISIBLE, arrow.getVisibility());
		arrow.performClick();
		assertEquals(start, web.getUrl());

		page.pushEntryToHistory(item);
		// Back with history goes back and opens no exit dialog; back on the start page opens
		// MyDiaLog.
		assertTrue(main.dispatchKeyEvent(back(KeyEvent.ACTION_DOWN)));
		assertEquals(start, web.getUrl());
		assertFalse(ShadowDialog.getLatestDialog() instanceof MyDiaLog);
		main.dispatchKeyEvent(back(KeyEvent.ACTION_DOWN));
		assertTrue(ShadowDialog.getLatestDialog() instanceof MyDiaLog);
		ShadowDialog.getLatestDialog().dismiss();

		page.pushEntryToHistory(item); // a page left open on the More tab
		main.findViewById(R.id.rb_botton1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Reset so the next check can only see a dialog shown after switching to the first tab.
		ShadowDialog.reset();
		main.dispatchKeyEvent(back(KeyEvent.ACTION_DOWN));
		// On another tab, back asks to exit at once and leaves the More page where it was.
		assertTrue(ShadowDialog.getLatestDialog() instanceof MyDiaLog);
		assertEquals(item, web.getUrl());
	}
}
