/*
 * Binds the same option popup as ProdutSortAdapter, but reads the selection from
 * SystemConst.clickTab and tab1Id to tab3Id. These fields are separate from the click_Tab and
 * tab_1Id fields read by ProdutSortAdapter, so the two adapters keep their selected options apart.
 * The mark moves only when the list is rebound after those statics change.
 */
package com.soldevan.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririzo.klx59.R;
import com.soldevan.AppData.Sort;
import com.soldevan.Utils.StringUtils;
import com.soldevan.Utils.SystemConst;

import java.util.List;
import java.util.Map;

public class ProdutSortAdapter2 extends BaseAdapter {
	private List<Sort> sort_area;
	private Map chooseAreaMap;
	LayoutInflater inflater;
	private Context mContext;

	public ProdutSortAdapter2(Context mContext, List<Sort> sort_area) {
		this.mContext = mContext;
		this.sort_area = sort_area;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return sort_area.size();
	}

	@Override
	public Object getItem(int position) {
		return sort_area.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view per call means the hidden image in one row never leaks into a reused row.
		View view = inflater.inflate(R.layout.popup_item, null);
		TextView popup_item = (TextView) view.findViewById(R.id.popup_item);
		ImageView popup_img = (ImageView) view.findViewById(R.id.popup_img);
		Sort chose = sort_area.get(position);
		String title = chose.getTitle();
		String id = chose.getId();
		// highlight the entry currently selected in the active tab
		if (SystemConst.clickTab == 1) {
			if (id.equals(SystemConst.tab1Id)) {
				popup_item.setTextColor(mContext.getResources().getColor(R.color.blue_text));
				popup_img.setImageResource(R.drawable.action_chose1);
			} else {
					popup_item.setTextColor(mContext.getResources().getColor(R.color.all_gray_txt_clor));
					popup_img.setVisibility(View.GONE);
			  }
		} else if (SystemConst.clickTab == 2) {
			if (id.equals(SystemConst.tab2Id)) {
				popup_item.setTextColor(mContext.getResources().getColor(R.color.blue_text));
				popup_img.setImageResource(R.drawable.action_chose1);
			} else {
					popup_item.setTextColor(mContext.getResources().getColor(R.color.all_gray_txt_clor));
					popup_img.setVisibility(View.GONE);
			  }
		} else if (SystemConst.clickTab == 3) {

			if (id.equals(SystemConst.tab3Id)) {
				popup_item.setTextColor(mContext.getResources().getColor(R.color.blue_text));
				popup_img.setImageResource(R.drawable.action_chose1);
			} else {
					popup_item.setTextColor(mContext.getResources().getColor(R.color.all_gray_txt_clor));
					popup_img.setVisibility(View.GONE);
			   }
		}

		// When the title is empty, the layout's default text stays.
		if (!StringUtils.isEmpty(title)) {
			popup_item.setText(title);
		}
		return view;
	}

	static class ViewHolder {
		private TextView popup_item;
		private ImageView popup_img;
		private LinearLayout location_linear;
	}
}
