package com.soldevan.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items show the title of a Bean. Items come from an item layout with a
 * TextView inside it (itemTextResource), or are plain TextViews when no layout is given.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	/** Item resource meaning "a plain TextView built in code". */
	private static final int TEXT_VIEW_ITEM_RESOURCE = -1;
	/** No resource: the item view itself is the TextView. */
	protected static final int NO_RESOURCE = 0;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, TEXT_VIEW_ITEM_RESOURCE, NO_RESOURCE);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.inflater = LayoutInflater.from(context);
	}

	/** Sets the id of the TextView inside the item layout that shows the text. */
	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/** The Bean shown at index; its title is the item's text. */
	protected abstract Bean getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = getView(itemResourceId, parent);
		TextView textView = getTextView(view, itemTextResourceId);
		textView.setText(getItemText(index).getTitle());
		if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
			configureTextView(textView);
		}
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		View view = getView(itemResourceId, parent);
		if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
			configureTextView(getTextView(view, itemTextResourceId));
		}
		return view;
	}

	/** Look of the plain TextView items. */
	protected void configureTextView(TextView view) {
		view.setTextColor(Color.parseColor("#333333"));
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		view.setLines(1);// 不用 setSingleLine：行不挂在窗口上，居中的字会画到视野外
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
	}

	private TextView getTextView(View view, int textResource) {
		return (TextView) (textResource == NO_RESOURCE ? view : view.findViewById(textResource));
	}

	private View getView(int resource, ViewGroup parent) {
		return resource == TEXT_VIEW_ITEM_RESOURCE ? new TextView(context) : inflater.inflate(resource, parent, false);
	}

	/** 数据不会变，不需要通知 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
