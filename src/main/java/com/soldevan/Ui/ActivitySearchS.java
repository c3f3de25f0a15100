/*
 * Shows the categories found for a search. onCreate reads the category array as JSON text from the
 * "cat" extra, along with the search keyword. initDate then turns each element into a Search row
 * and shows the rows in the ListView. Tapping a row opens ActivityProductList with that row's id
 * and name, SystemConst.flag, the keyword, and from = 2.
 */
package com.soldevan.Ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bririzo.klx59.R;
import com.soldevan.Adapter.SearchListViewAdapter;
import com.soldevan.AppData.Search;
import com.soldevan.HttpUtil.ActivityUtil;
import com.soldevan.Utils.StringUtils;
import com.soldevan.Utils.SystemConst;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 搜索之后的列表
 */
public class ActivitySearchS extends Activity implements View.OnClickListener{

	/**头标题*/
	private TextView title_textView;
	/**返回*/
	private ImageView left_imageView_button;
	/**搜索结果*/
	private String search;
	/**跳转*/
	private Intent intent;
	/**分类或者公司id*/
	private String cat;
	private List<Search> search_list = new ArrayList<Search>();
	private SearchListViewAdapter searchAdapter;
	private ListView comm_normal_listview;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchs);
		//将界面添加到堆栈集合中，方便所有界面关闭
		ActivityUtil.getIntence().addActivity(this);
		
		intent = getIntent();
		cat = intent.getStringExtra("cat");
		search = intent.getStringExtra("search");
		
		initView();
		// initDate must run after initView, because it sets an adapter on the list view that
		// initView looks up.
		initDate();
		
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		
		title_textView = (TextView) findViewById(R.id.title_textView);
		title_textView.setText("搜索");
		left_imageView_button = (ImageView) findViewById(R.id.left_imageView_button);
		left_imageView_button.setOnClickListener(this);
		comm_normal_listview = (ListView) findViewById(R.id.comm_normal_listview);
		//设置点击事件
		comm_normal_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override  
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) { 
            	//实例化Bundle对象，用来传递数据
            	Bundle bundle = new Bundle();
    			bundle.putString("pid", search_list.get(position).getId());
    			bundle.putString("showStr", search_list.get(position).getName());
    			bundle.putString("title", search_list.get(position).getName());
    			// SystemConst.flag is a shared static value read at tap time, not a value passed
    			// in by ActivitySearch.
    			bundle.putInt("flag", SystemConst.flag);
    			bundle.putString("search", search);
    			bundle.putInt("from", 2);
    			ActivityUtil.jump(ActivitySearchS.this, ActivityProductList.class, 0, bundle);
            }  
        });
	}

	
	@Override
	public void onClick(View v) {
		if(v == left_imageView_button){
			ActivityUtil.finsh(this);
		}
	}

	/**
	 * 加载数据,进行数据回显
	 */
	public void initDate() {
		search_list.clear();
		// A null or empty "cat" leaves the list empty and sets no adapter.
		if (!StringUtils.isEmpty(cat)) {//判断cat是否为空
			try {
				//将数据放入json数据格式中
				JSONArray list = new JSONArray(cat);
				if(list.length() != 0){
					for (int i = 0; i < list.length(); i++) {
							// If an element is not an object, getJSONObject throws before the
							// adapter is set, so no rows appear even if earlier elements were
							// read.
							String id = list.getJSONObject(i).optString("id");
							String name = list.getJSONObject(i).optString("name");
							String pid = list.getJSONObject(i).optString("pid");
							String num = list.getJSONObject(i).optString("num");
							String type = list.getJSONObject(i).optString("type");
							// This uses the six-argument Search constructor, with pid in the third
							// position and an empty last argument, unlike the five-argument form
							// in ActivitySearch.
							search_list.add(new Search(id, name, pid,num, type,""));
					}
					searchAdapter = new SearchListViewAdapter(this, search_list);
					comm_normal_listview.setAdapter(searchAdapter);
					searchAdapter.notifyDataSetChanged();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	

}
