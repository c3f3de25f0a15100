/*
 * Shows one page of up to eight SubData titles in an AdapterView and opens ActivityProductList
 * when an entry is tapped. The constructor copies this page's slice of the caller's full list into
 * subLists, and getCount, getView and onItemClick all index only that slice. setPage changes the
 * page field but does not re-slice, so showing another page needs a new adapter.
 */
package com.soldevan.Adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririzo.klx59.R;
import com.soldevan.AppData.SubData;
import com.soldevan.HttpUtil.ActivityUtil;
import com.soldevan.Ui.ActivityProductList;
import com.soldevan.Utils.SystemConst;

import java.util.ArrayList;
import java.util.List;

public class AppAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private List<SubData> subLists;
	private Context mContext;
	private PackageManager pm;
	/**
	 * Entries per page; onItemClick also uses it as the number of child slots it walks.
	 */
	public static final int APP_PAGE_SIZE = 8;
	private int page;
	public int getPage() {
		
		return page;
	}

	public void setPage(int page) {
		
		this.page = page;
	}

	public AppAdapter(Context context, List<SubData> list, int page) {
		try {
			this.mContext = context;
			this.pm = context.getPackageManager();
			this.page = page;
			subLists = new ArrayList<SubData>();
			// copy only the entries that belong to this page
			int startIndex = page * APP_PAGE_SIZE;
			int endIndex = startIndex + APP_PAGE_SIZE;

			while (startIndex < list.size() && startIndex < endIndex) {
				subLists.add(list.get(startIndex));
				startIndex++;
			}
		} catch (Exception e) {
			Log.i("hahahh", "-=------");
		}

	}

	@Override
	public int getCount() {
		return subLists != null ? subLists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return subLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when one is given; only the title text is bound.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.app_item, parent, false);
		}
		final SubData appInfo = subLists.get(position);

		TextView appname = (TextView) convertView.findViewById(R.id.tvAppName);
		appname.setText(appInfo.getTitle());
		return convertView;
	}

	/**
	 * The position is within this page, so it indexes subLists directly. The jump runs only
	 * when the tapped child view exists, and any exception is swallowed.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
            // Walks all eight slots so the tapped child is tinted blue_home and every other
            // existing child is reset to transparent; the tint is applied before the bundle is
            // built and the jump is made.
            for(int i=0 ; i < APP_PAGE_SIZE; i++){
                
                if(i == position){
                    if(parent.getChildAt(i) != null){
                                    parent.getChildAt(i).setBackgroundColor(mContext.getResources().getColor(R.color.blue_home));
                                    // The bundle carries pid and showStr from the tapped SubData,
                                    // the current SystemConst.flag value, and from set to 1.
                                    Bundle bundle = new Bundle();
                            		bundle.putString("pid", subLists.get(position).getId());
                            		bundle.putString("showStr", subLists.get(position).getTitle());
                            		bundle.putInt("flag", SystemConst.flag);
                            		bundle.putInt("from",  1);
                            		ActivityUtil.jump(mContext, ActivityProductList.class,0,bundle);
                    }
                }else{
                    if(parent.getChildAt(i) != null){
                                parent.getChildAt(i).setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                    }
                }
            }
            		
		} catch (Exception e) {
		}
	}
	
}
