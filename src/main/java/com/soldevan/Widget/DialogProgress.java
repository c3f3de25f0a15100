/*
 * Builds and drives a centered loading dialog that has a transparent window, an animated image and
 * an optional message. createDialog makes a new instance, stores it in a static field and returns
 * it. onWindowFocusChanged and setMessage both work on that stored instance rather than on this,
 * so createDialog must run before either of them is used.
 */
package com.soldevan.Widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririzo.klx59.R;
import com.soldevan.Utils.StringUtils;

public class DialogProgress extends Dialog {

	private Context context = null;
	private static DialogProgress dialogProgress = null;

	public DialogProgress(Context context) {
		super(context);
		this.context = context;
	}

	public DialogProgress(Context context, int theme) {
		super(context, theme);
	}

	public static DialogProgress createDialog(Context context) {

		// Each call replaces the stored instance, so later focus and message calls act on the
		// newest dialog.
		dialogProgress = new DialogProgress(context, R.style.ProgressDialog);
		Window window = dialogProgress.getWindow();
		// 设置布局
		window.setContentView(R.layout.dialog_progress);
		// 设置背景
		window.setBackgroundDrawableResource(android.R.color.transparent);
		// 设置居中
		window.setGravity(Gravity.CENTER);

		return dialogProgress;
	}

	/**
	 * The image's animation background is started only when the window's focus changes, once the
	 * dialog is on screen.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {

		if (dialogProgress == null) {
			return;
		}

		ImageView imageView = (ImageView) dialogProgress
				.findViewById(R.id.loadingImageView);
		// 获取ImageView上的动画背景
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();

		// 开始动画
		animationDrawable.start();
	}

	/**
	 * 
	 * 设置提示文字
	 * 
	 * @param msg
	 * @return
	 * 
	 */
	public DialogProgress setMessage(String msg) {
		TextView loading_msg = (TextView) dialogProgress
				.findViewById(R.id.loading_msg);

		// A null or empty msg leaves the layout's own text in place.
		if (!StringUtils.isEmpty(msg)) {
			loading_msg.setText(msg);
		}

		return dialogProgress;
	}
}
