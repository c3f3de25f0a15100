/*
 * Draws the 27 entries of LETTERS top to bottom in equal slots and maps the finger's height to one
 * of them. On a press or drag it finds the slot under the finger. Only when that slot differs from
 * `choose` does it redraw that letter bold and blue, call the listener and show the letter in the
 * TextView passed to setTextView. Lifting or cancelling clears the choice and hides that TextView.
 */
package com.soldevan.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 城市列表右侧的字母索引条：A–Z 和 #（ActivityCity 把不以字母开头的城市归入 "其他" 组，
 * CityListViewAdapter 把该组对到 #）竖排。
 * 按下或滑动到某个字母时在 setTextView 给的 TextView 里显示它并通知监听，抬起时隐藏。
 */
public class SideBar extends View {
	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private int choose = -1;// 当前按住的字母，-1 为没有
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float textSize;
	private TextView mTextDialog;

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				context.getResources().getDisplayMetrics());
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets an equal slot. Text is 12sp but at most 80% of the slot, so on a bar
		// 270 px high the slot is 10 px and the text shrinks to 8 px.
		float singleHeight = (float) getHeight() / LETTERS.length;
		paint.setTextSize(Math.min(textSize, singleHeight * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#1E88E5") : Color.parseColor("#666666"));
			paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
			// The baseline sits half of (slot + text size) below the slot top, which roughly
			// centres the glyph: slot 10, size 8 and i = 0 give y = 9.
			float y = singleHeight * i + (singleHeight + paint.getTextSize()) / 2;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		// The dark background stays for the whole touch and is cleared only on up or cancel.
		setBackgroundColor(0x33000000);
		// Scales y to a slot index and clamps it, because a drag can leave the view: y = 135 of
		// 270 gives 13 ("N"), and y = 300 gives 30, clamped to 26 ("#").
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		c = Math.max(0, Math.min(LETTERS.length - 1, c));
		// Moves within the same slot change nothing, so the listener hears each letter once per
		// visit.
		if (c != choose) {
			choose = c;
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(LETTERS[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			invalidate();
		}
		return true;
	}
}
