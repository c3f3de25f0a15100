/*
 * Screen-size lookups read from the context's display metrics, plus a hit test that decides
 * whether a tap should dismiss the soft keyboard.
 */
package com.soldevan.Utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 屏幕与输入法相关的工具
 */
public class SysUtil {

	/** 屏幕宽度（像素） */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度（像素） */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 有焦点的是输入框，且这次按下落在它外面时返回 true，此时应收起软键盘。
	 * 触点与输入框都按窗口坐标比较。
	 */
	public static boolean isShouldHideInput(View v, MotionEvent event) {
		if (v instanceof EditText) {
			int[] location = { 0, 0 };
			v.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int right = left + v.getWidth();
			int bottom = top + v.getHeight();
			float x = event.getX();
			float y = event.getY();
			// The comparisons are strict, so a touch exactly on an edge counts as outside. With
			// left 0 and width 100, x = 100 is outside and x = 50 is inside.
			return !(x > left && x < right && y > top && y < bottom);
		}
		// When focus is not on an EditText there is nothing to hide.
		return false;
	}
}
