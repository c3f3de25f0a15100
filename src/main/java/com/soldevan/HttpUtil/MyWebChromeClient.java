/*
 * Closes the shared loading dialog held by LoadView once a WebView reports that loading has
 * finished.
 */
package com.soldevan.HttpUtil;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.soldevan.Widget.LoadView;

/**
 * 网页界面用的 WebChromeClient：页面加载到 100% 时关闭加载框
 * （加载出错时 onPageFinished 之外的兜底）。
 */
public class MyWebChromeClient extends WebChromeClient {

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// Progress runs from 0 to 100; using >= means a full value closes the dialog even if it is
		// reported more than once.
		if (newProgress >= 100) {
			LoadView.stopProgressDialog();
		}
	}
}
