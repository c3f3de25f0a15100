/*
 * Wheel adapter over a list of Bean items. getItemText returns the Bean itself for an index inside
 * the list and null for any other index, including negative ones.
 */
package com.soldevan.wheelview;

import android.content.Context;

import java.util.List;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private List<Bean> items;

	public ArrayWheelAdapter(Context context, List<Bean> items) {
		super(context);
		this.items = items;
	}

	public Bean getItemText(int index) {

		if (index >= 0 && index < items.size()) {

			Bean item = items.get(index);
			return item;
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items != null ? items.size() : 0;
	}
}
