/*
 * Sets a ListView's height to the sum of all its rows' measured heights, plus the dividers between
 * rows and the list's vertical padding, so every row is shown at once. It has to be called after
 * the adapter is set, and again whenever the data changes, because the height is computed only
 * once per call.
 */
package com.soldevan.Utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 让 ListView 的高度等于全部行的高度。
 */
public class ListViewUtil {

	public static void setListViewHeightBasedOnChildren(Context context, ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Rows are measured at most screen-wide so text wraps as it would on screen, and with
		// unspecified height so each row reports its natural height.
		int width = View.MeasureSpec.makeMeasureSpec(SysUtil.getScreenWidth(context), View.MeasureSpec.AT_MOST);
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position.
			View item = adapter.getView(i, null, listView);
			// Rows built without layout params get match-parent width and wrap-content height
			// before they are measured.
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(width, unspecified);
			totalHeight += item.getMeasuredHeight();
		}
		// n rows have n-1 dividers. For example, 3 rows of 50 px with a 1 px divider and no
		// padding give 150 + 2 = 152 px.
		if (adapter.getCount() > 1) {
			totalHeight += listView.getDividerHeight() * (adapter.getCount() - 1);
		}
		totalHeight += listView.getPaddingTop() + listView.getPaddingBottom();
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
		}
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}
}
