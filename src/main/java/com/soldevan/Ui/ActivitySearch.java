/*
 * Keyword search screen. While the user types, the right-hand button reads "搜索" (search) if there
 * is text and "取消" (cancel) if the field is empty. Submitting from the button or from the
 * keyboard's search key runs downloadDate. downloadDate sends the trimmed keyword with the saved
 * city id and fills search_list, which feeds the ListView. Tapping a row uses the row's type to
 * choose the next screen: "2" opens ActivityProductList2 with the item, and "1" opens
 * ActivitySearchS with the row's category array.
 */
package com.soldevan.Ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bririzo.klx59.R;
import com.loopj.android.http.RequestParams;
import com.soldevan.Adapter.SearchListViewAdapter;
import com.soldevan.AppData.Search;
import com.soldevan.Application.MyApplication;
import com.soldevan.HttpUtil.API;
import com.soldevan.HttpUtil.ActivityUtil;
import com.soldevan.Utils.SharedUtil;
import com.soldevan.Utils.StringUtils;
import com.soldevan.Utils.SystemConst;
import com.soldevan.http.LoadDatahandler;
import com.soldevan.http.RequstClient;
import com.soldevan.http.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索
 * 
 */
public class ActivitySearch extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	/** 删除编辑框字符 */
	private ImageButton search_clear;
	/** 取消或者搜索 */
	private TextView cancle_btn;
	/** 搜索词条 */
	private EditText search_edittext;
	/** 列表显示结果 */
	private ListView comm_normal_listview;
	/** 搜索结果 */
	private String search;
	
	/** 用户区分是哪个fragment发起的查询 */
	private String flag;

	/** 整个接口 */
	private String url = null;

	/** 存储模糊搜素数据 */
	private List<Search> search_list = new ArrayList<Search>();

	private SearchListViewAdapter searchAdapter;
	
	private Intent intent;
	/**
	 * One Bundle is reused for every row tap. Keys put by an earlier tap, such as pid from a type
	 * "2" row, are still in it when a later type "1" tap jumps.
	 */
	private Bundle bundle ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		//将界面添加到堆栈集合中，方便所有界面关闭
		ActivityUtil.getIntence().addActivity(this);
		bundle = new Bundle();
		intent = getIntent();
		flag = intent.getStringExtra("flag");
		
		initView();

	}

	/**
	 * 初始化界面控件
	 */
	public void initView() {
		
		search_clear = (ImageButton) findViewById(R.id.search_clear);
		search_clear.setOnClickListener(this);
		cancle_btn = (TextView) findViewById(R.id.cancle_btn);
		cancle_btn.setOnClickListener(this);
		search_edittext = (EditText) findViewById(R.id.search_edittext);
		comm_normal_listview = (ListView) findViewById(R.id.comm_normal_listview);
		comm_normal_listview.setOnItemClickListener(this);
		
		//EditText文本监听事件
		search_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				//如果输入框中有字符，显示搜索，没有显示取消
				if (s.length() > 0) {
					// This keeps the untrimmed text; downloadDate replaces it with the trimmed
					// value before sending.
					search = s.toString();//记录输入字符
					cancle_btn.setText("搜索");
					search_clear.setVisibility(View.VISIBLE);
				}else {
					search = "";
					cancle_btn.setText("取消");
					search_clear.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		//点击软键盘搜索事件
	    search_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
	            // Only the keyboard's search action is handled. Returning false leaves the
	            // editor's default action handling in place.
	            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	            	String s = cancle_btn.getText().toString();
	            	if (s.equals("取消")) {
	            		ActivityUtil.finsh(ActivitySearch.this);
					}else if (s.equals("搜索")) {
						downloadDate();
					}
	            }
	            return false;
	        }
	    });
	}

	/**
	 * 设置监听事件，模糊查询或者取消
	 */
	@Override
	public void onClick(View v) {
		//清空输入框
		if (v == search_clear) {
			search_edittext.setText("");
		}
		//取消或者搜索
		else if (v == cancle_btn) {
			String s = cancle_btn.getText().toString();
			// With an empty field the label is "取消" (cancel), so the same button closes the
			// screen.
			if (s.equals("取消")) {
				ActivityUtil.finsh(this);
			} else if (s.equals("搜索")) {
				downloadDate();
			}

		}
	}
	
	
	/**
	 * 点击搜索结果跳转
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		
		// position indexes search_list directly, which matches the rows because the adapter is
		// built from this same list.
		String type = search_list.get(position).getType();
		if (type.equals("2")) {//搜索出具体信息跳转
			bundle.putString("pid", search_list.get(position).getId());
			bundle.putString("title", search_list.get(position).getName());
			bundle.putString("showStr", search_list.get(position).getName());
			bundle.putString("search", search);
			bundle.putInt("from", 2);
			ActivityUtil.jump(ActivitySearch.this, ActivityProductList2.class, 0, bundle);
			
		}else if (type.equals("1")) {//根据搜索查找出的跳转
			// The category array is passed as JSON text, and ActivitySearchS turns it back into a
			// JSONArray.
			String cat = search_list.get(position).getCat().toString();
			bundle.putString("cat", cat);
			bundle.putString("search", search);
			ActivityUtil.jump(ActivitySearch.this, ActivitySearchS.class, 0, bundle);
		}
		
	}

	/**
	 * 数据加载
	 */
	public void downloadDate() {
		RequestParams param = new RequestParams();
		// Input that is only whitespace, such as "   ", trims to empty and shows a toast instead
		// of sending a request.
		search = search_edittext.getText().toString().trim();
		if (StringUtils.isEmpty(search)) {
			MyApplication.showToastS("请输入关键字");
		} else {
			// 本地化数据，只用于获取到所在城市id
			String city = SharedUtil.getInstance(this).getCityId();
			param.put("city", city);
			param.put("search", search);
			url = API.SEARCH_HOME;
			param.put(SystemConst.W_KEY, SystemConst.W_VALUE);
			RequstClient.get(url, param, new ResponseHandler(
					new LoadDatahandler() {

						@Override
						public void onStart() {
							super.onStart();
						}

						public void onSuccess(String data) {
							super.onSuccess(data);

							try {

								JSONObject jsonObject = new JSONObject(data);
								// The old results are cleared first. If "list" is missing,
								// getJSONArray throws and the catch only logs, so the user sees no
								// toast.
								search_list.clear();
								JSONArray list = jsonObject.getJSONArray("list");
								// An empty list shows a toast; the loop then adds nothing and an
								// empty adapter is set.
								if (list.length() == 0) {
									MyApplication.showToastS("没有搜索到内容！");
								}
								for (int i = 0; i < list.length(); i++) {

									JSONObject json = list.getJSONObject(i);
									String id = json.optString("id");
									String name = json.optString("name");
									String num = json.optString("num");
									JSONArray cat = json.optJSONArray("cat");
									String type = json.optString("type");
									search_list.add(new Search(id, name, num,cat, type));
								}

								// A new adapter is made on every successful search rather than
								// updating the existing one.
								searchAdapter = new SearchListViewAdapter(ActivitySearch.this, search_list);
								comm_normal_listview.setAdapter(searchAdapter);
								searchAdapter.notifyDataSetChanged();

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						public void onFailure(String error, String message) {
							super.onFailure(error, message);
							MyApplication.showToastS(message);
						}
					}));
		}
	}
}
