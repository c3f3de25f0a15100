/*
 * Lists Search entries as rows showing a name and an optional count. Each getView call inflates a
 * new activity_city_item view, so hiding parts of one row never affects another.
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
import com.soldevan.AppData.Search;
import com.soldevan.Utils.StringUtils;

import java.util.List;

public class SearchListViewAdapter extends BaseAdapter {
	private List<Search> list;
	private Context context;
	LayoutInflater inflater;

	public SearchListViewAdapter(Context mContext, List<Search> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.activity_city_item, null);
		TextView activity_city_text = (TextView) view.findViewById(R.id.city_item);
		TextView city_num = (TextView)view.findViewById(R.id.city_num);
		LinearLayout city_item_linea = (LinearLayout)view.findViewById(R.id.city_item_linea);
		String title = list.get(position).getName();
		String num = list.get(position).getNum();
		// An empty name hides the whole city_item_linea container rather than leaving a blank row.
		if(!StringUtils.isEmpty(title)){
			activity_city_text.setText(title);
		}else{
			city_item_linea.setVisibility(View.GONE);
		}
		
		// The count is shown only when not empty, with 条 appended, so num "12" displays as "12条".
		if(StringUtils.isEmpty(num)){
			city_num.setVisibility(View.GONE);
		}else{
			city_num.setVisibility(View.VISIBLE);
			city_num.setText(list.get(position).getNum()+"条");
		}
		return view;
	}

}
