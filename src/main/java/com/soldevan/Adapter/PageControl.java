/*
 * Builds a row of page-indicator dots inside a given LinearLayout and highlights one of them. The
 * constructor clears the layout, adds one fixed-size dot per page and selects page 0, and callers
 * then call selectPage as the page changes.
 */
package com.soldevan.Adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bririzo.klx59.R;

/**
 * 分页指示点：在 layout 里放 pages 个点，当前页的点高亮。
 */
public class PageControl {
	private ImageView[] dots;

	public PageControl(Context context, LinearLayout layout, int pages) {
		layout.removeAllViews();
		float density = context.getResources().getDisplayMetrics().density;
		// dp values become pixels with rounding: at density 2, 8 dp is 8*2+0.5 = 16.5, which
		// truncates to 16 px, and the 4 dp margin becomes 8 px.
		int size = (int) (8 * density + 0.5f);
		int margin = (int) (4 * density + 0.5f);
		// A negative page count gives no dots rather than an exception.
		dots = new ImageView[Math.max(pages, 0)];
		for (int i = 0; i < dots.length; i++) {
			ImageView dot = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.leftMargin = margin;
			params.rightMargin = margin;
			dot.setLayoutParams(params);
			dots[i] = dot;
			layout.addView(dot);
		}
		selectPage(0);
	}

	/** 高亮第 page 页的点（从 0 起） */
	public void selectPage(int page) {
		// A page index outside 0..pages-1 leaves every dot unselected.
		for (int i = 0; i < dots.length; i++) {
			dots[i].setBackgroundResource(i == page ? R.drawable.shape_poster_pointer_selected
					: R.drawable.shape_poster_pointer_unselect);
		}
	}
}
