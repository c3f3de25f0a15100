/*
 * Shows a fixed list of ImageViews as the pages of a ViewPager, one view per page, each returned
 * as its own page key.
 */
package com.soldevan.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 引导页的图片，每页一张。
 */
public class WelComeAdapter extends PagerAdapter {
	private List<ImageView> list;

	public WelComeAdapter(Context mContext, List<ImageView> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = list.get(position);
		// A view is added only while it has no parent, because the same ImageView is handed back
		// each time its page is rebuilt.
		if (view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
