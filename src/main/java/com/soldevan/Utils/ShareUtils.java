package com.soldevan.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 通过系统分享面板分享商品：标题作主题，文字后接链接。
 */
public class ShareUtils {

	/**
	 * 图片地址不能随纯文字分享带出，分享的是标题、文字和链接。
	 */
	public void showShare(Context context, String title, String imageUrl, String text, String url) {
		StringBuilder content = new StringBuilder();
		if (!StringUtils.isEmpty(text)) {
			content.append(text);
		}
		if (!StringUtils.isEmpty(url)) {
			if (content.length() > 0) {
				content.append(' ');
			}
			content.append(url);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		if (!StringUtils.isEmpty(title)) {
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		intent.putExtra(Intent.EXTRA_TEXT, content.toString());
		Intent chooser = Intent.createChooser(intent, StringUtils.isEmpty(title) ? "分享" : title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
