/*
 * Binds Peripheral entries to grid cells, each showing an image loaded from a URL and a title.
 * Every getView call inflates a new home_content_gridview_item and ignores convertView, so nothing
 * carries over from one cell to another.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldevan.AppData.Peripheral;

import java.util.List;

public class HomeContentGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Peripheral> peripherals;
    private ImageLoader imageLoad = null;
	/**
	 * Overwritten on each getView call, these fields point only at the widgets of the most
	 * recently built cell.
	 */
	private ImageView grid_item_img;
	private TextView grid_item_txt;

	public HomeContentGridViewAdapter(Context mContext,
			List<Peripheral> peripherals) {
		super();
		this.mContext = mContext;
		this.peripherals = peripherals;
		this.mInflater = LayoutInflater.from(mContext);
		// Shared Universal Image Loader singleton; it must be initialised with a configuration
		// before displayImage is called, and it loads each URL into its ImageView asynchronously.
		imageLoad = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return peripherals.size();
		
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
		View view = mInflater.inflate(R.layout.home_content_gridview_item, null);
		grid_item_img = (ImageView) view.findViewById(R.id.grid_item_img);
		grid_item_txt = (TextView) view.findViewById(R.id.grid_item_txt);
		imageLoad.displayImage(peripherals.get(position).getImage(),grid_item_img);
		grid_item_txt.setText(peripherals.get(position).getTitle());
		return view;
	}

}
