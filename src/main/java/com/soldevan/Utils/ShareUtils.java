package com.soldevan.Utils;

import android.content.Context;
import android.content.Intent;

/**
 * 通过系统分享面板分享商品：标题作主题，文字后接图片地址和链接。
 */
public class ShareUtils {

	/**
	 * Shares product text through the system chooser, with the title used as the subject and the
	 * chooser heading.
	 */
	public void showShare(Context context, String title, String imageUrl, String text, String url) {
		StringBuilder content = new StringBuilder();
		// Blank parts are skipped and the others are joined by single spaces; for example, text
		// "Hi", a blank image address and url "u" give "Hi u".
		for (String part : new String[] { text, imageUrl, url }) {
			if (!StringUtils.isEmpty(part)) {
				content.append(content.length() > 0 ? " " : "").append(part);
			}
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		if (!StringUtils.isEmpty(title)) {
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		intent.putExtra(Intent.EXTRA_TEXT, content.toString());
		// A blank title makes the chooser fall back to the default heading.
		Intent chooser = Intent.createChooser(intent, StringUtils.isEmpty(title) ? "分享" : title);
		context.startActivity(chooser);
	}
}
