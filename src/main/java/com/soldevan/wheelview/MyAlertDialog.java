/*
 * Wraps a Dialog built from one inflated layout. builder() inflates it, keeps its views in fields
 * and hides the title, both buttons and the divider, so every setter must come after builder().
 * Each setter fills and reveals its part and returns this for chaining, and show() opens the
 * dialog.
 */
package com.soldevan.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririzo.klx59.R;

/**
 * 带标题、自定义内容（如滚轮）和取消/确定按钮的对话框。先 builder()，再设置各部分，最后 show()。
 * 按钮点击先执行传入的监听，再关闭对话框；没设置的部分不显示。只能用按钮关闭。
 */
public class MyAlertDialog {
	private final Context context;
	private Dialog dialog;
	private TextView txt_title;
	private LinearLayout dialog_Group;
	private TextView btn_neg;
	private TextView btn_pos;
	private View img_line;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	/**
	 * Must run first, because every other method uses fields that are only set here.
	 */
	public MyAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_alertdialog, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		dialog_Group = (LinearLayout) view.findViewById(R.id.dialog_Group);
		btn_neg = (TextView) view.findViewById(R.id.btn_neg);
		btn_pos = (TextView) view.findViewById(R.id.btn_pos);
		img_line = view.findViewById(R.id.img_line);
		// Everything starts hidden, so a part that no setter touches never appears.
		txt_title.setVisibility(View.GONE);
		btn_neg.setVisibility(View.GONE);
		btn_pos.setVisibility(View.GONE);
		img_line.setVisibility(View.GONE);

		dialog = new Dialog(context, R.style.MyDialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		// 只由按钮关闭：取消的监听要能执行（返回键、点外面不关）
		dialog.setCancelable(false);
		// 宽度为屏幕的 0.85
		dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	/** 放进标题和按钮之间；null 时不放 */
	public MyAlertDialog setView(View view) {
		if (view != null) {
			dialog_Group.addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		setButton(btn_neg, text, listener);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(btn_pos, text, listener);
		return this;
	}

	private void setButton(TextView button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		// A second call on the same button replaces the earlier handler. A null listener still
		// leaves the button closing the dialog.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				// Dismisses only after the caller's listener returns, so that listener can still
				// read views inside the dialog.
				dialog.dismiss();
			}
		});
		// 两个按钮都有时中间加竖线
		boolean both = btn_neg.getVisibility() == View.VISIBLE && btn_pos.getVisibility() == View.VISIBLE;
		// Recomputed on every setButton call. Buttons are never hidden again, so once both are set
		// the divider stays.
		img_line.setVisibility(both ? View.VISIBLE : View.GONE);
	}

	public void show() {
		dialog.show();
	}
}
