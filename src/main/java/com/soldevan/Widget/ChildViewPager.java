/*
 * A ViewPager subclass that adds no behaviour; it only provides the constructor used when the view
 * is inflated from XML.
 */
package com.soldevan.Widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 引导页的 ViewPager（activity_welcome 按类名引用）。
 */
public class ChildViewPager extends ViewPager {
	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
