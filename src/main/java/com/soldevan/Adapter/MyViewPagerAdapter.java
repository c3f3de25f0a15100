/*
 * Pages a ViewPager through GridViews held in a map keyed by page index. The pager asks for views
 * by position and compares the returned object directly with its child views.
 */
package com.soldevan.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.Map;

/**
 * 子分类的分页：第 n 页是 map 中键为 n 的 GridView。
 */
public class MyViewPagerAdapter extends PagerAdapter {
	private Map<Integer, GridView> map;

	public MyViewPagerAdapter(Context mContext, Map<Integer, GridView> map) {
		this.map = map;
	}

	@Override
	public int getCount() {
		return map == null ? 0 : map.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself, so identity is the full match test.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The map needs a key for every position from 0 to getCount()-1; a missing key gives null
		// here.
		GridView view = map.get(position);
		// The same GridView instance comes back every time a page is rebuilt, so it is added only
		// while detached; adding a view that already has a parent throws.
		if (view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 按对象移除：换新数据时 map 已被清空重填
		container.removeView((View) object);
	}
}
