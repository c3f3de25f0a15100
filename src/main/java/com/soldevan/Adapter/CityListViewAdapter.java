/*
 * Shows a list of CityItem rows grouped by their sort letters, with a header above the first row
 * of each group. An index bar maps a letter to a row through getPositionForSection, which scans
 * rows with sectionOf. Both rely on the list already being sorted so that each group's rows are
 * adjacent.
 */
package com.soldevan.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririzo.klx59.R;
import com.soldevan.AppData.CityItem;
import com.soldevan.Utils.StringUtils;

import java.util.List;

/**
 * 城市列表：每组（定位、热门、A-Z、其他）的第一个城市上方显示组名。
 * 索引条的字母经 getPositionForSection 找到该组的第一个城市（见 sectionOf）。
 */
public class CityListViewAdapter extends BaseAdapter {
	private List<CityItem> list;
	private LayoutInflater inflater;

	public CityListViewAdapter(Context mContext, List<CityItem> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_contact_list_item, parent, false);
			holder = new Holder();
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CityItem item = list.get(position);
		String letters = item.getSortLetters();
		// String.valueOf turns a null sort value into the text "null", so equals can always be
		// called. With letters B, B, C, the first B and the C start groups and the second B does
		// not.
		boolean first = position == 0
				|| !String.valueOf(letters).equals(list.get(position - 1).getSortLetters());
		String header = headerOf(letters);
		// A row gets a header only when it starts a group and headerOf has a label for that group;
		// otherwise the view is set to GONE so a recycled row drops an old header.
		if (first && header != null) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(header);
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		String cityName = item.getCityName();
		// A blank name gets the locating placeholder text instead of an empty line.
		holder.name.setText(StringUtils.isEmpty(cityName) ? "定位中..." : cityName);
		return convertView;
	}

	/** 组名；"##" 组（只有定位标题行和定位城市）没有组名 */
	private String headerOf(String letters) {
		if (StringUtils.isEmpty(letters) || "##".equals(letters)) {
			return null;
		}
		if ("GPS".equals(letters)) {
			return "GPS定位城市";
		}
		// Any other group label is shown as it is, such as "A" or "热门".
		return letters;
	}

	/** 分组字符首次出现的位置，没有时为 -1 */
	public int getPositionForSection(int section) {
		// The scan runs from the top, so the match is the first row of that group; for example,
		// section 'B' returns the index of the first row whose letters are "B".
		for (int i = 0; i < list.size(); i++) {
			if (sectionOf(list.get(i).getSortLetters()) == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 组的分组字符：单个字母就是它自己，"其他" 归在索引条的 '#'，
	 * 热门、## 取首字符；GPS 这类多字母的组没有分组字符（-1），不占用字母 G。
	 */
	private int sectionOf(String letters) {
		if (StringUtils.isEmpty(letters)) {
			return -1;
		}
		if ("其他".equals(letters)) {
			return '#';
		}
		// "热门" starts with a non-Latin character and returns that character. "GPS" has more than
		// one letter, starts in A-Z, and returns -1. "B" returns 'B'.
		char first = letters.charAt(0);
		if (letters.length() > 1 && first >= 'A' && first <= 'Z') {
			return -1;
		}
		return first;
	}

	static class Holder {
		TextView catalog;
		TextView name;
	}
}
