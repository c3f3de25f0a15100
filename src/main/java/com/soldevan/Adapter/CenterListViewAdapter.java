/*
 * Feeds a list of Center entries to a ListView, one icon-and-title row per entry. Each new row
 * looks up its child views once into a Holder kept in the row's tag, and recycled rows reuse it.
 */
package com.soldevan.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririzo.klx59.R;
import com.soldevan.AppData.Center;

import java.util.List;

/**
 * 个人中心的列表：每行一个图标和标题。
 */
public class CenterListViewAdapter extends BaseAdapter {
	private List<Center> list;
	private LayoutInflater inflater;

	public CenterListViewAdapter(Context mContext, List<Center> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position and is not taken from the Center, so ids follow the current
		// order of the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A null convertView means no recycled row is available, so one is inflated and its views
		// are looked up once; setTag must follow, because the else branch reads the Holder back
		// from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_center_listview_item, parent, false);
			holder = new Holder();
			holder.icon = (ImageView) convertView.findViewById(R.id.user_center_icon);
			holder.title = (TextView) convertView.findViewById(R.id.user_center_title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Both views are rebound on every call, because a recycled row still shows whatever
		// position it held before.
		Center center = list.get(position);
		holder.icon.setImageResource(center.getIconRes());
		holder.title.setText(center.getTitle());
		return convertView;
	}

	static class Holder {
		ImageView icon;
		TextView title;
	}
}
