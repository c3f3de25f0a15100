/*
 * Binds ProductListData rows to list items showing image, price, title, area and badges for
 * certification, pinning and buy or sell type. getView inflates and sizes a row only when no
 * recycled view is passed, keeps that row's widgets in a Holder tag, and then rebinds every field
 * on each call. refresh swaps the list and redraws; setList only swaps it, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.soldevan.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririzo.klx59.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldevan.AppData.ProductListData;
import com.soldevan.Utils.StringUtils;
import com.soldevan.Utils.SysUtil;

import java.util.List;

public class ProductListviewAdapter extends BaseAdapter {
	private List<ProductListData> listDatas;
	private Context mContext;
	LayoutInflater inflater = null;
    private ImageLoader imageLoad ;

	public ProductListviewAdapter(Context mContext,
			List<ProductListData> listDatas) {
		super();
		this.listDatas = listDatas;
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		imageLoad = ImageLoader.getInstance();
	}
	
	public void refresh(List<ProductListData> listDatas){  
	        this.listDatas = listDatas;  
	        this.notifyDataSetChanged();  
	    }  

	@Override
	public int getCount() {
		return listDatas.size();
	}
	
	public void setList(List<ProductListData> listDatas){  
        // No notifyDataSetChanged here; until it is called, getCount and getView already read the
        // new list while the view still shows the old rows.
        this.listDatas = listDatas;
    } 

	@Override
	public Object getItem(int position) {
		return listDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductListData product = listDatas.get(position);
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.activity_product_list_item,
					null);
			holder.p_quyu_txt = (TextView) convertView.findViewById(R.id.p_quyu_txt);
			holder.product_title = (TextView) convertView.findViewById(R.id.product_title);
			holder.p_item_price = (TextView) convertView.findViewById(R.id.p_item_price);
			holder.p_tuan_icon = (ImageView) convertView.findViewById(R.id.p_tuan_icon);
			holder.p_renzhen_icon = (TextView) convertView.findViewById(R.id.p_renzhen_icon);
			holder.p_zhiding_icon = (TextView) convertView.findViewById(R.id.p_zhiding_icon);
			holder.p_tuan_type = (TextView) convertView.findViewById(R.id.p_tuan_type);
			holder.product_item_img = (ImageView) convertView.findViewById(R.id.product_item_img);
			// size the image according to the screen width
			int wth = SysUtil.getScreenWidth(mContext);
			if(wth == 320){
				holder.product_item_img.setPadding(10, 10, 10, 10);
				holder.product_item_img.getLayoutParams().width = wth/4+40;
				holder.product_item_img.getLayoutParams().height = wth/4+10;
			}else if(wth == 480){
				holder.product_item_img.setPadding(10, 10, 10, 10);
				holder.product_item_img.getLayoutParams().width = wth/4+60;
				holder.product_item_img.getLayoutParams().height = wth/4+10;
			}else if(wth == 720){
				holder.product_item_img.setPadding(20, 20, 20, 20);
				holder.product_item_img.getLayoutParams().width = wth/4+60;
				holder.product_item_img.getLayoutParams().height = wth/4;
			}else if(wth == 1080){
				holder.product_item_img.setPadding(20, 20, 20, 20);
				holder.product_item_img.getLayoutParams().width = wth/4+80;
				holder.product_item_img.getLayoutParams().height = wth/4-20;
			}else{
				holder.product_item_img.setPadding(20, 20, 20, 20);
				holder.product_item_img.getLayoutParams().width = wth/4+60;
				holder.product_item_img.getLayoutParams().height = wth/4;
			}
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The image, price, title and area are rebound on every call, so a recycled row never
		// shows the previous product's values for these fields.
		imageLoad.displayImage(product.getImage(),holder.product_item_img);
		holder.p_item_price.setText(product.getPrice());
		holder.product_title.setText(product.getTitle());
		holder.p_quyu_txt.setText(product.getArea());
		String renzhen = product.getRenzheng();
		// Only "0" and "1" change visibility; any other value leaves the icon as the recycled row
		// had it. getRenzheng must not return null because equals is called on it directly.
		if(renzhen.equals("0")){
			holder.p_renzhen_icon.setVisibility(View.GONE);
		}else if(renzhen.equals("1")){
			holder.p_renzhen_icon.setVisibility(View.VISIBLE);
		}
		String top = product.getTop();
		Log.i("top", ""+top);
		// A value that StringUtils.isEmpty reports as empty skips both branches, and so does
		// anything other than "0" or "1", leaving the pin icon as the recycled row had it.
		if(!StringUtils.isEmpty(top) && top.equals("0")){
			holder.p_zhiding_icon.setVisibility(View.GONE);
		}else if(!StringUtils.isEmpty(top) && top.equals("1")){
			holder.p_zhiding_icon.setVisibility(View.VISIBLE);	
		}
		String type = product.getType();
		// type must not be null; "1" gets the buy badge with 购 and "2" the sell badge with 售,
		// while any other value keeps the recycled row's badge.
		if(type.equals("1")){
			holder.p_tuan_type.setBackgroundResource(R.drawable.shape_flag_buy);
			holder.p_tuan_type.setText("购");
		}else if(type.equals("2")){
			holder.p_tuan_type.setBackgroundResource(R.drawable.shape_flag_sell);
			holder.p_tuan_type.setText("售");
		}
		return convertView;
	}

	private class Holder {
		TextView p_quyu_txt,product_title,p_item_price,p_renzhen_icon,p_zhiding_icon,p_tuan_type;
		ImageView product_item_img,p_tuan_icon;
	}
}
