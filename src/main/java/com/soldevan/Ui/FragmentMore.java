/*
 * Shows a web page tab inside a WebView, filling the title bar and then configuring and loading
 * the page. The start address comes from API.MORE, the SystemConst key pair and the stored city
 * id. It is kept in moreUrl so onPageFinished can hide the back arrow on that page and show it on
 * any other. Links load in the same view, except tel: links, which go out as an ACTION_VIEW
 * intent. A progress dialog runs from the first load until a page finishes or fails.
 */
package com.soldevan.Ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririzo.klx59.R;
import com.soldevan.Application.MyApplication;
import com.soldevan.HttpUtil.API;
import com.soldevan.HttpUtil.MyWebChromeClient;
import com.soldevan.Utils.SharedUtil;
import com.soldevan.Utils.SystemConst;
import com.soldevan.Widget.LoadView;

/**
 * 更多
 */
public class FragmentMore extends Fragment implements View.OnClickListener {
	private Context context;
	public static FragmentMore intence=null;
	private TextView title_textView;
	private ImageView left_imageView_button;
	public  WebView webView;
	String moreUrl;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView=inflater.inflate(R.layout.fragment_more, null);
		context=getActivity();
		intence=this;
		initView(contentView);
		// Must follow the view-binding call, because it uses webView and left_imageView_button,
		// which that call sets.
		initView();
		return contentView;
	}
	
	private void initView(View v) {
		title_textView = (TextView) v.findViewById(R.id.title_textView);
		title_textView.setText("逛一逛");
		left_imageView_button = (ImageView)v. findViewById(R.id.left_imageView_button);
		// intence was set to this in onCreateView before this method ran, so the arrow's clicks
		// reach onClick; assigning it later would register a null listener.
		left_imageView_button.setOnClickListener(intence);
		left_imageView_button.setVisibility(View.GONE);
		webView = (WebView) v.findViewById(R.id.webView);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (intence == this) {
			intence = null;//换到别的标签后，返回键不再退这个网页
		}
	}

	@Override
	public void onClick(View v) {
		if(v == left_imageView_button){
			// Steps one entry back in the WebView history; the arrow is only visible while the
			// current page differs from moreUrl.
			webView.goBack();
		}
	}

	/**
	 * 初始化显示视图
	 */
	private void initView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        LoadView.startProgressDialog(context, "加载中...");
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true below keeps the WebView from loading the URL on its own; ordinary
				// URLs are then loaded explicitly with loadUrl in the same view.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					getActivity().startActivity(intent);
				} else {
					view.loadUrl(url);
				}
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// The match is an exact string comparison, so the start address with any extra
				// query or fragment counts as another page and shows the arrow.
				if (url.equals(moreUrl)) {
					left_imageView_button.setVisibility(View.GONE);
				}else if(!moreUrl.equals(url)) {
					left_imageView_button.setVisibility(View.VISIBLE);
				}
				LoadView.stopProgressDialog();
			}
			
			@Override
            public void onReceivedError(WebView view,  
                    int errorCode, String description, String failingUrl) {
				LoadView.stopProgressDialog();
				MyApplication.showToastS(description);
            }
		});
		moreUrl = API.MORE + SystemConst.W_KEY + "=" + SystemConst.W_VALUE
				+ "&cityId="
				+ SharedUtil.getInstance(context).getCityId();

		Log.i("url", moreUrl);
        
        webView.loadUrl(moreUrl);
	}
}
