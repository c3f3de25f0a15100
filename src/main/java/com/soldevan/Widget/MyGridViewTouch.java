/*
 * A GridView that measures itself tall enough for every row and never intercepts move events, so
 * an enclosing scrolling container can scroll it as part of its content. Its touch callbacks defer
 * to GridView and log each action and its result under the tag ZZZZ.
 */
package com.soldevan.Widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.GridView;

// 自定义gridView，使不再滚动解决与 scrollView的焦点冲突
public class MyGridViewTouch extends GridView {
	PointF downP = new PointF();
	PointF curP = new PointF();

	public MyGridViewTouch(Context context) {
		super(context);
	}

	public MyGridViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridViewTouch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is 536870911, the largest size a MeasureSpec can carry in its 30
		// size bits. With AT_MOST the grid lays out all its rows instead of a screen-high slice,
		// so it never has to scroll itself.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = super.onInterceptTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.d("ZZZZ", "MyGridView onInterceptTouchEvent ACITON_DOWN:");
			break;
		case MotionEvent.ACTION_MOVE:
			Log.d("ZZZZ", "MyGridView onInterceptTouchEvent ACITON_MOVE:");
			// Returning false on move keeps the grid from taking the gesture away from its child
			// items.
			result = false;
			break;
		case MotionEvent.ACTION_UP:
			Log.d("ZZZZ", "MyGridView onInterceptTouchEvent ACITON_UP:");
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.d("ZZZZ", "MyGridView onInterceptTouchEvent ACITON_CANCEL:");
			break;
		default:
			break;
		}
		Log.d("ZZZZ", "MyGridView onInterceptTouchEvent return " + result);
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = super.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.d("ZZZZ", "MyGridView onTouchEvent ACTION_DOWN");
			break;
		case MotionEvent.ACTION_MOVE:
			Log.d("ZZZZ", "MyGridView onTouchEvent ACTION_MOVE");
			break;
		case MotionEvent.ACTION_UP:
			Log.d("ZZZZ", "MyGridView onTouchEvent ACTION_UP");
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.d("ZZZZ", "MyGridView onTouchEvent ACTION_CANCEL");
			break;
		default:
			break;
		}
		Log.d("ZZZZ", "MyGridView onTouchEvent return " + result);
		return result;
	}
}
