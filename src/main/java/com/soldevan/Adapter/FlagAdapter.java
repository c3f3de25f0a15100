/*
 * Lists Flag titles, one flag_item row each, with a view holder so recycled rows skip the
 * findViewById lookups. getItem returns null, so callers must read entries from the list they
 * passed in rather than through the adapter.
 */
package com.soldevan.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririzo.klx59.R;
import com.soldevan.AppData.Flag;

import java.util.List;

public class FlagAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Flag> list_flag;
	/**
	 * Scratch reference overwritten on each getView call; it holds only the most recently bound
	 * entry.
	 */
	Flag flag = null;

	public FlagAdapter(Context mContext, List<Flag> list_flag) {
		super();
		this.mContext = mContext;
		this.list_flag = list_flag;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list_flag.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.flag_item, null);
			holder.flag_item_linea = (LinearLayout) convertView.findViewById(R.id.flag_item_linea);
			holder.flag_text = (TextView) convertView.findViewById(R.id.flag_text);
			// Storing the holder as the tag lets later calls that pass this recycled view get its
			// widgets back from getTag.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		flag = list_flag.get(position);
		holder.flag_text.setText(flag.getTitle());
		return convertView;
	}

	static class Holder {
		LinearLayout flag_item_linea;
		TextView flag_text;
	}
}
