/*
 * Shows a styled dialog with a title, a message and confirm and cancel buttons. The text is
 * captured in the constructor and applied in onCreate, which runs when the dialog is first shown.
 * Taps are forwarded to the listener set by setClicklistener, and the dialog does not dismiss
 * itself, so the listener has to call dismiss.
 */
package com.soldevan.Widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bririzo.klx59.R;

/**
 * 通用提示框：标题、内容、确认和取消两个按钮。按钮点击交给 setClicklistener 设的 ClickListenerInterface。
 */
public class MyDiaLog extends Dialog {
	private String title;
	private String message;
	private String confirmText;
	private String cancelText;
	/**
	 * Must be set before a button can be tapped, because the click handlers call it without a null
	 * check.
	 */
	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {
		void doConfirm();

		void doCancel();
	}

	public MyDiaLog(Context context, String title, String message, String confirmText, String cancelText) {
		super(context, R.style.MyDialogStyle);
		this.title = title;
		this.message = message;
		this.confirmText = confirmText;
		this.cancelText = cancelText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; window features cannot be requested once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_common);
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		((TextView) findViewById(R.id.dialog_message)).setText(message);
		TextView button_y = (TextView) findViewById(R.id.button_y);
		TextView button_n = (TextView) findViewById(R.id.button_n);
		button_y.setText(confirmText);
		button_n.setText(cancelText);
		button_y.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only forwards the tap, so the dialog stays open unless doConfirm closes it.
				clickListenerInterface.doConfirm();
			}
		});
		button_n.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListenerInterface.doCancel();
			}
		});
		// 宽度为屏幕的 0.8
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// On a screen 1080 px wide, this gives 864 px.
		lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
		getWindow().setAttributes(lp);
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}
