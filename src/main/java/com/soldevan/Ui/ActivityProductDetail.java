/*
 * Shows a web page in a WebView under a title bar, with the page, the title and the buttons all
 * chosen by the integer "flag" extra. Flags 1 and 5 build a detail URL from the "id" extra, show
 * favorite and share buttons, and set the type/issub pair that downloadDate posts to API.ADD_URL.
 * Flags 2 to 4 open fixed pages by POSTing the saved token, and flag 6 hides the title bar and
 * loads the "id" extra as the URL itself. Links stay inside the WebView except tel: links, and
 * both back paths step through page history before closing.
 */
package com.soldevan.Ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririzo.klx59.R;
import com.loopj.android.http.RequestParams;
import com.soldevan.Application.MyApplication;
import com.soldevan.HttpUtil.API;
import com.soldevan.HttpUtil.ActivityUtil;
import com.soldevan.HttpUtil.MyWebChromeClient;
import com.soldevan.Utils.ShareUtils;
import com.soldevan.Utils.SharedUtil;
import com.soldevan.Utils.SystemConst;
import com.soldevan.Widget.LoadView;
import com.soldevan.http.LoadDatahandler;
import com.soldevan.http.RequstClient;
import com.soldevan.http.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityProductDetail extends Activity implements View.OnClickListener{
	private WebView webView;
	private RelativeLayout title_rela;
	private TextView title_textView;
	private ImageView left_imageView_button;
	private ImageView web_viewBack;
	private ImageView right_imageView_button;
	private ImageView right_imageView_button2;
	private ImageView product_Storeup_btn;
	private Bundle bundle;
	private String id=null;
	public int flag= 1;
	private String title;
	private String url=null;
	private String shareImage;
	private String shareContent="";
	/**
	 * type and issub stay 0 unless flag is 1 (type 2, issub 0) or 5 (type 1, issub 1). Those are
	 * the only flags that wire up the favorite button that sends them.
	 */
	private int type=0;
	private int issub=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		ActivityUtil.getIntence().addActivity(this);
		bundle=this.getIntent().getExtras();
		// getInt returns 0 for a missing key, which matches none of the branches in initView or
		// initProduct.
		flag=bundle.getInt("flag");
		initView();
	}
	private void initView() {
		webView=(WebView) findViewById(R.id.webView1);
		title_rela=(RelativeLayout) findViewById(R.id.title_rela);
		title_textView=(TextView) findViewById(R.id.title_textView);
		left_imageView_button=(ImageView) findViewById(R.id.left_imageView_button);
		left_imageView_button.setOnClickListener(this);//返回按钮
		right_imageView_button=(ImageView) findViewById(R.id.right_imageView_button);
		right_imageView_button2=(ImageView) findViewById(R.id.right_imageView_button2);//分享按钮		
		if (flag==1) {
			type=2;
			issub=0;
			right_imageView_button.setVisibility(View.VISIBLE);
			right_imageView_button.setImageResource(R.drawable.select_favorite_btn);
			right_imageView_button.setOnClickListener(this);
			right_imageView_button2.setVisibility(View.VISIBLE);
			right_imageView_button2.setImageResource(R.drawable.select_share_btn);
			right_imageView_button2.setOnClickListener(this);
			shareImage=bundle.getString("img");
			title="详情";	
			shareContent=bundle.getString("share_title");
		}else if(flag==2){
			right_imageView_button.setVisibility(View.GONE);
			title="我的收藏";
		}else if (flag==3) {
			right_imageView_button.setVisibility(View.GONE);
			title="浏览记录";
		
		}else if(flag==4){
			right_imageView_button.setVisibility(View.GONE);
			title="发布";
		}else if(flag==5){
			issub=1;
			type=1;
			right_imageView_button.setVisibility(View.VISIBLE);
			right_imageView_button.setImageResource(R.drawable.select_favorite_btn);
			right_imageView_button.setOnClickListener(this);
			right_imageView_button2.setVisibility(View.VISIBLE);
			right_imageView_button2.setImageResource(R.drawable.select_share_btn);
			right_imageView_button2.setOnClickListener(this);
			shareContent=bundle.getString("share_title");
			shareImage=bundle.getString("img");
			title="详情";	
		}else if (flag==6) {
			// With the title bar gone, the back arrow is hidden too, so only the hardware back key
			// navigates.
			title_rela.setVisibility(View.GONE);
			title="详情";	
		
		}
		title_textView.setText(title);//顶部标题
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // The dialog is opened before the first load and closed in onPageFinished.
        LoadView.startProgressDialog(this, "加载中...");
        webView.setWebChromeClient(new MyWebChromeClient());
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links are handed to the system through ACTION_VIEW, and every other URL is
				// loaded into this same WebView. Returning true in both cases stops the WebView's
				// own handling.
				if (url.startsWith("tel:")) {
					Intent intent=new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					ActivityProductDetail.this.startActivity(intent);
				}else {
					view.loadUrl(url);
				}
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				LoadView.stopProgressDialog();
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				MyApplication.showToastS(description);
			}
		});
		initProduct();
	}
	
	public void initProduct() {
		// This suffix is appended to the query-string URLs. For flag 1 the result is
		// API.PRODUCT_DETAIL_API + "id=" + id + "&" + W_KEY + "=" + W_VALUE, so the base constant
		// must already end where a parameter can begin.
		String url_w = "&"+SystemConst.W_KEY + "=" + SystemConst.W_VALUE;
		if (flag==1) {
			id=bundle.getString("id");
			url = API.PRODUCT_DETAIL_API + "id=" + id
					+ url_w;
		}else if (flag==2) {
			url=API.FAVORITES_URL;
		}else if (flag==3) {
			url=API.LOOK_URL;
		}else if(flag==4){
			url=API.FA_BU;
		}else if(flag==5){
			id=bundle.getString("id");
			url=API.PRODUCT_DETIAL+"id="+id+url_w;
		}else if(flag==6){
			url=bundle.getString("id");
		}
		if (flag==2||flag==3||flag==4) {// 带 token 的页面用 POST 打开，token 不进 URL
			// The body reuses url_w, so it reads token=<saved token>&key=value. getBytes encodes
			// it in the platform default charset.
			webView.postUrl(url, ("token="+SharedUtil.getInstance(this).getToken()+url_w).getBytes());
		}else {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == left_imageView_button) {
			// The back arrow first steps back through web history, and finishes through
			// ActivityUtil only when there is no history left.
			if (webView.canGoBack()) {  
                webView.goBack();  
            }else {
            	ActivityUtil.finsh(this);
			}
		}else if(v==right_imageView_button){
			downloadDate();
		}else if(v==right_imageView_button2){
			ShareUtils shareUtils=new ShareUtils();
			// This shares the URL built in initProduct, not whatever page the WebView has moved to
			// since.
			shareUtils.showShare(this, "", shareImage, shareContent, url);
		}
	}
	public void downloadDate() {
		RequestParams param = new RequestParams();
		param.put("token", SharedUtil.getInstance(this).getToken());
		// id is set only for flags 1 and 5, which are the only flags whose favorite button calls
		// this method.
		param.put("pid", id);
		param.put("type", ""+type);
		param.put("issub", ""+issub);
		param.put(SystemConst.W_KEY, SystemConst.W_VALUE);
		String url = API.ADD_URL;
		RequstClient.post(url, param, new ResponseHandler(new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
				LoadView.startProgressDialog(ActivityProductDetail.this, "收藏中...");
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					JSONObject json = new JSONObject(data);
					int returns = json.optInt("returns");
					switch (returns) {
					case 0:
						String message = json.optString("message");
						MyApplication.showToastS(message);
						break;
					case 1:
						MyApplication.showToastS("收藏成功");
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				MyApplication.showToastS(message);
			}
		}));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // The hardware back key mirrors the back arrow: it steps back in history when it can, and
		 // otherwise falls through to Activity's default back handling.
		 if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {  
	            webView.goBack();  
	            return true;  
	        }  
	        return super.onKeyDown(keyCode, event);  
	}
	
}
