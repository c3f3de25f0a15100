/*
 * Builds the "more" grid cells from More entries: an image, a title coloured from the entry's own
 * colour value, and a buy or sell badge chosen by type. Each call inflates a fresh
 * home_more_gridview_item and ignores convertView, so badge changes never carry over into other
 * cells.
 */
package com.soldevan.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririzo.klx59.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldevan.AppData.More;
import com.soldevan.Utils.StringUtils;

import java.util.List;

public class MoreGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<More> more;
    private ImageLoader imageLoad = null;
	private ImageView home_more_img;
	/**
	 * Overwritten on every getView call; they refer only to the last cell built.
	 */
	private TextView home_more_title, home_more_sell, home_more_t;

	public MoreGridViewAdapter(Context mContext, List<More> more) {
		super();
		this.mContext = mContext;
		this.more = more;
		this.mInflater = LayoutInflater.from(mContext);
		imageLoad = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return more.size();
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
		View view = mInflater.inflate(R.layout.home_more_gridview_item, null);
		home_more_img = (ImageView) view.findViewById(R.id.home_more_img);
		home_more_title = (TextView) view.findViewById(R.id.home_more_title);
		home_more_sell= (TextView) view.findViewById(R.id.home_more_sell);
		home_more_t= (TextView) view.findViewById(R.id.home_more_t);
		// Type "2" gets the sell badge with 售 and "1" the buy badge with 购, both giving
		// home_more_t the shape_tui background; an empty or any other type leaves the layout
		// defaults.
		String type = more.get(position).getType();
		if(!StringUtils.isEmpty(type)){
			if(type.equals("2")){
				home_more_sell.setBackgroundResource(R.drawable.shape_sell);
				home_more_t.setBackgroundResource(R.drawable.shape_tui);
				home_more_sell.setText("售");
			}else if(type.equals("1")){
				home_more_sell.setBackgroundResource(R.drawable.shape_buy);
				home_more_t.setBackgroundResource(R.drawable.shape_tui);
				home_more_sell.setText("购");
			}
		}
		imageLoad.displayImage(more.get(position).getImgUrl(), home_more_img);
		home_more_title.setText(more.get(position).getTitle());
		String colors = more.get(position).getColor();
		// getColor must be hex digits without the '#', so "ff3300" becomes "#ff3300";
		// Color.parseColor throws IllegalArgumentException if the result is not #RRGGBB or
		// #AARRGGBB.
		int color = Color.parseColor("#"+colors);
		home_more_title.setTextColor(color);
		return view;
	}

}
