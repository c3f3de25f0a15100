/*
 * Android screen that shows a paged product list from the server and lets the user filter it
 * through three tabs (area, category, sort) whose options appear in a popup. onCreate reads the
 * intent extras, builds the views, then starts two requests: ListDate for the first page and
 * searchDate for the filter options. The chosen filter ids live in the static
 * SystemConst.tab_1Id/tab_2Id/tab_3Id fields, which ListDate reads on every request. A popup
 * choice writes one of them and reloads page 0. Pull-down resets the page, pull-up advances it,
 * and the field type tells the shared response callback whether to build a new adapter or refresh
 * the old one, and which refresh indicator to stop.
 */
package com.soldevan.Ui;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririzo.klx59.R;
import com.loopj.android.http.RequestParams;
import com.soldevan.Adapter.ProductListviewAdapter;
import com.soldevan.Adapter.ProdutSortAdapter;
import com.soldevan.AppData.ProductListData;
import com.soldevan.AppData.Sort;
import com.soldevan.Application.MyApplication;
import com.soldevan.HttpUtil.API;
import com.soldevan.HttpUtil.ActivityUtil;
import com.soldevan.Utils.ListViewUtil;
import com.soldevan.Utils.MyOnDismissListener;
import com.soldevan.Utils.SharedUtil;
import com.soldevan.Utils.SystemConst;
import com.soldevan.Widget.LoadView;
import com.soldevan.Widget.PullToRefreshView;
import com.soldevan.http.LoadDatahandler;
import com.soldevan.http.RequstClient;
import com.soldevan.http.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *	产品列表
 */
public class ActivityProductList extends Activity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	/** 顶部左边返回，右边搜索 **/
	private ImageView left_imageView_button, right_imageView_button;
	private ListView product_listview;
	private PullToRefreshView product_pull_refresh_view;
	private ProductListviewAdapter adapter;
	/**
	 * Popup adapter over sort_list. Each tabNShowInfo copies one of
	 * sort1_list/sort2_list/sort3_list into sort_list, so one adapter serves whichever tab is
	 * open.
	 */
	private ProdutSortAdapter sortAdapter;
	/** 区域、分类、排序 **/
	private List<Sort> sort_list = new ArrayList<Sort>(),sort1_list = new ArrayList<Sort>(),sort2_list = new ArrayList<Sort>(),sort3_list = new ArrayList<Sort>();
	/** 选择 <<<区域，分类，排序>>> 分类设置点击三个分类的展示 **/
	private LinearLayout  title_layout, tab1, tab2, tab3;
	private TextView title_textView, tab1_text, tab2_text, tab3_text;
	private ImageView tab1_img, tab2_img, tab3_img;
	/** 产品列表 **/
	private List<ProductListData> product_list = new ArrayList<ProductListData>();
	/**
	 * pid comes from the extras and seeds the category filter; cityId is filled by searchDate from
	 * the stored city.
	 */
	private String pid = null,cityId = null;
	/**
	 * Zero-based page number sent as "p". A response that arrives while it is 0 replaces
	 * product_list instead of appending to it.
	 */
	private int pager = 0;
	/**
	 * 1:有数据操作，2：有更多数据加载，3：有下来刷新新的数据
	 */
	private int type = 1,from;
	/**
	 * A new PopupWindow is built each time a tab is tapped while no popup is showing.
	 */
	private PopupWindow popup;
	private boolean tab1Show = true, tab2Show = true, tab3Show = true;
	
	/**
	 * Kept as a field because setTabDefaultInfo reads "showStr" and ListDate reads "search" from
	 * it after onCreate.
	 */
	private Bundle bundle;
	/**
	 * Chooses the title in setTabDefaultInfo; 1 to 4 map to SystemConst.btn1..btn4.
	 */
	private int flag ;
	
	/** 浏览的产品id **/
	private String look_pid = null;
	
	private String title = null;
	private String ta1TextInfo = null, ta2TextInfo = null, ta3TextInfo = null;
	/**
	 * Current tab labels, overwritten when a popup option is picked.
	 */
	private String cityName ,titleName ,sortName;
	
	/**
	 * Static handle to the live instance; onDestroy clears it only if it still points here, so a
	 * later instance is not cleared by an older one.
	 */
	public static ActivityProductList intence = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_list);
		ActivityUtil.getIntence().addActivity(this);
		intence = this;
		// bundle, flag and from must be set before ininview, which reads flag and bundle in
		// setTabDefaultInfo and from for the pull settings.
		bundle = this.getIntent().getExtras();
		pid = bundle.getString("pid");
		flag = bundle.getInt("flag");
		from = bundle.getInt("from");
		ininview();
		
		/** 给分类设置默认值 **/
		SystemConst.tab_1Id = SharedUtil.getInstance(this).getCityId();
		SystemConst.tab_2Id = pid;	
		
		type = 1;
		pager = 0;
		// type 1 makes the response create the adapter. searchDate runs alongside it, and the
		// three option lists stay empty until it succeeds, so a tab opened earlier shows an empty
		// popup.
		ListDate();
		searchDate();
	}

	private void ininview() {
		title_textView = (TextView) findViewById(R.id.title_textView);

		left_imageView_button = (ImageView) findViewById(R.id.left_imageView_button);
		left_imageView_button.setOnClickListener(this);

		right_imageView_button = (ImageView) findViewById(R.id.right_imageView_button);
		right_imageView_button.setImageResource(R.drawable.search_button);
		right_imageView_button.setVisibility(View.VISIBLE);
		right_imageView_button.setOnClickListener(this);

		product_pull_refresh_view = (PullToRefreshView) findViewById(R.id.product_pull_refresh_view);
		product_pull_refresh_view.setOnHeaderRefreshListener(this);
		product_pull_refresh_view.setOnFooterRefreshListener(this);
		// from 1 is the normal list with both pull gestures on; from 2 is a search result with
		// both off; any other value leaves the view's defaults.
		if(from == 1){
			product_pull_refresh_view.setEnablePullTorefresh(true);
			product_pull_refresh_view.setEnablePullLoadMoreDataStatus(true);
		}else if(from == 2){
			product_pull_refresh_view.setEnablePullTorefresh(false);
			product_pull_refresh_view.setEnablePullLoadMoreDataStatus(false);
		}
		
		product_listview = (ListView) findViewById(R.id.product_listview);

		title_layout = (LinearLayout) findViewById(R.id.title_layout);
		tab1 = (LinearLayout) findViewById(R.id.tab1);
		tab1.setOnClickListener(this);
		tab2 = (LinearLayout) findViewById(R.id.tab2);
		tab2.setOnClickListener(this);
		tab3 = (LinearLayout) findViewById(R.id.tab3);
		tab3.setOnClickListener(this);

		tab1_text = (TextView) findViewById(R.id.tab1_All_txt);
		tab2_text = (TextView) findViewById(R.id.tab2_yj_txt);
		tab3_text = (TextView) findViewById(R.id.tab3r_paixu_txt);

		tab1_img = (ImageView) findViewById(R.id.tab1_All_img);
		tab2_img = (ImageView) findViewById(R.id.tab2_yj_img);
		tab3_img = (ImageView) findViewById(R.id.tab3r_paixu_img);

		setTabDefaultInfo();

		product_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// look_pid is set first because addDate reads the field, not a parameter.
				look_pid = product_list.get(position).getId();
				addDate();
				Bundle bundle = new Bundle();
				bundle.putString("id", product_list.get(position).getId());
				bundle.putInt("flag", 1);
				bundle.putString("share_title", product_list.get(position).getTitle());
				bundle.putString("img", product_list.get(position).getImage());
				// Opens the detail screen with the item's id, flag 1, title for sharing and image;
				// the viewed record from addDate is sent without waiting for its reply.
				ActivityUtil.jump(ActivityProductList.this,ActivityProductDetail.class, 0, bundle);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == left_imageView_button) {
			ActivityUtil.finsh(this);
		} else if (v == right_imageView_button) {
			Bundle bundle = new Bundle();
			// The search screen gets flag as the string "2" plus the current pid, and this screen
			// closes itself after the jump.
			bundle.putString("flag", "2");
			bundle.putString("pid", pid);
			ActivityUtil.jump(ActivityProductList.this, ActivitySearch.class,0, bundle);
			this.finish();
		} else if (v == tab1) {
			// click_Tab records which tab opened the popup; the popup's item listener reads it to
			// decide which static id and label to change.
			SystemConst.click_Tab = 1;
			tab1ShowInfo();
		} else if (v == tab2) {
			SystemConst.click_Tab = 2;
			tab2ShowInfo();
		} else if (v == tab3) {
			SystemConst.click_Tab = 3;
			tab3ShowInfo();
		}
	}

	/*
	 * <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<分类模式的实现>>>>>>>>>>>>>>>>>
	 */
	/** 地区 **/
	public void tab1ShowInfo() {
		// Rebuilds the shared option list from the area options. If the popup is already open,
		// only the adapter is notified; otherwise a new popup is created over the new contents.
		// The tab is then highlighted after all three are reset.
		sort_list.clear();
		for (Sort info : sort1_list) {
			sort_list.add(info);
		}
		if (popup != null && popup.isShowing()) {
			sortAdapter.notifyDataSetChanged();
		} else {
			popup();
		}
		tab1Show = false;
		setTabDefaultColor();
		tab1_text.setTextColor(getResources().getColor(R.color.blue_home));
		tab1_img.setImageResource(R.drawable.city_choose);
	}

	/** 分类 **/
	public void tab2ShowInfo() {
		// Same flow as tab1ShowInfo, using the category options.
		sort_list.clear();
		for (Sort info : sort2_list) {
			sort_list.add(info);
		}
		if (popup != null && popup.isShowing()) {
			sortAdapter.notifyDataSetChanged();
		} else {
			popup();
		}
		tab2Show = false;
		setTabDefaultColor();
		tab2_text.setTextColor(getResources().getColor(R.color.blue_home));
		tab2_img.setImageResource(R.drawable.city_choose);
	}

	/** 排序 **/
	public void tab3ShowInfo() {
		// Same flow as tab1ShowInfo, using the sort options.
		sort_list.clear();
		for (Sort info : sort3_list) {
			sort_list.add(info);
		}
		if (popup != null && popup.isShowing()) {
			sortAdapter.notifyDataSetChanged();
		} else {
			popup();
		}
		tab3Show = false;
		setTabDefaultColor();
		tab3_text.setTextColor(getResources().getColor(R.color.blue_home));
		tab3_img.setImageResource(R.drawable.city_choose);
	}

	public void setTabDefaultInfo() {
		// Initial labels come from the stored city name, the "showStr" extra and the literal "不限".
		// A flag outside 1 to 4 leaves title null.
		cityName = SharedUtil.getInstance(ActivityProductList.this).getCityName();
		titleName = bundle.getString("showStr");
		sortName = "不限";
		if(flag == 1){
			title = SystemConst.btn1;
		}else if(flag == 2){
			title = SystemConst.btn2;
		}else if(flag == 3){
			title = SystemConst.btn3;
		}else if(flag == 4){
			title = SystemConst.btn4;
		}
		title_textView.setText(title);
		tab1_text.setText(cityName);
		tab2_text.setText(titleName);
		tab3_text.setText(sortName);
	}

	public void setTabDefaultColor() {
		// Resets all three tabs to gray text and the unselected arrow, so that at most one tab is
		// highlighted afterwards.
		tab1_text.setTextColor(getResources().getColor(R.color.all_gray_txt_clor));
		tab2_text.setTextColor(getResources().getColor(R.color.all_gray_txt_clor));
		tab3_text.setTextColor(getResources().getColor(R.color.all_gray_txt_clor));

		tab1_img.setImageResource(R.drawable.city_choose2);
		tab2_img.setImageResource(R.drawable.city_choose2);
		tab3_img.setImageResource(R.drawable.city_choose2);
	}

	/*
	 * <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<上拉加载，下拉刷新^-^>>>>>>>>>
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a 1000 ms delay on the UI thread, requests the next page with type 2 so the
		// response appends to the list and stops the footer indicator.
		product_pull_refresh_view.postDelayed(new Runnable() {
			@Override
			public void run() {
				pager++;
				type = 2;
				ListDate();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		product_pull_refresh_view.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The list is cleared before the request, so a failed refresh leaves it empty;
				// type 3 makes the response stop the header indicator.
				pager = 0;
				type = 3;
				product_list.clear();
				ListDate();
			}
		}, 1000);
	}

	public void ListDate() {
		// tab_2Id is sent both as "pid" and as "title". If from is neither 1 nor 2, url stays
		// null.
		RequestParams param = new RequestParams();
		String url = null;
		param.put("city", SystemConst.tab_1Id);
		param.put("pid", SystemConst.tab_2Id);
		param.put("p", pager + "");
		param.put("title", SystemConst.tab_2Id);
		param.put("sort", SystemConst.tab_3Id);
		if(from == 1){
			 url = API.SEVICE_LIST;
		}else if(from == 2){
			// The search keyword is sent only for from 2, which switches to the search endpoint.
			String search = bundle.getString("search");
			param.put("search", search);
			url = API.SEARCH_SERVICE;
		}
		
		param.put(SystemConst.W_KEY, SystemConst.W_VALUE);

		RequstClient.get(url, param, new ResponseHandler(
				new LoadDatahandler() {
					// 开始
					@Override
					public void onStart() {
						super.onStart();
						LoadView.startProgressDialog(ActivityProductList.this);
					}

					// 成功后
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						try {
							JSONObject jsonObject = new JSONObject(data);
							// returns 0 shows the server message, 1 parses the items, and any
							// other value does nothing.
							int returns = jsonObject.getInt("returns");
							switch (returns) {
							case 0:
								String message = jsonObject.optString("message");
								MyApplication.showToastS(message);
								break;
							case 1:
								/** 获取数据 **/
								JSONArray jsonArray = jsonObject.getJSONArray("info");
								// An empty page still falls through, so on page 0 the list is
								// cleared and the adapter shows nothing.
								if (jsonArray.length() == 0) {
									// 无更多数据时提示
									MyApplication.showToastS("暂无更多数据可供加载");
								}
								// Covers loads started from onCreate or the popup, which do not
								// clear the list the way onHeaderRefresh does.
								if (pager == 0) {
									product_list.clear();
								}
								for (int i = 0; i < jsonArray.length(); i++) {
									ProductListData listData = new ProductListData();
									JSONObject objectItem = jsonArray.optJSONObject(i);
									// getString throws JSONException on a missing key. That skips
									// the adapter update below, but items added before it stay in
									// product_list.
									listData.setId(objectItem.getString("id"));
									listData.setImage(objectItem.getString("image"));
									listData.setPrice(objectItem.getString("price"));
									listData.setTitle(objectItem.getString("title"));
									listData.setArea(objectItem.getString("area"));
									listData.setRenzheng(objectItem.getString("renzheng"));
									listData.setTop(objectItem.getString("top"));
									listData.setType(objectItem.getString("type"));
									product_list.add(listData);
								}
								// Example: the first load fails, so adapter is null. A later
								// pull-down (type 3) takes this branch, and onFinish still stops
								// the header indicator.
								if (type == 1 || adapter == null) {// 首次加载失败后的刷新也要先建 adapter
									adapter = new ProductListviewAdapter(ActivityProductList.this, product_list);
									product_listview.setAdapter(adapter);
									// Posts a second notifyDataSetChanged through typeHandler, run
									// after the current callback returns.
									sendHandlerMessage(1);
								} else if (type == 2) {
									// setList is given the same list object the adapter already
									// holds. The footer is completed here and again in onFinish.
									adapter.setList(product_list);
									adapter.notifyDataSetChanged();
									product_pull_refresh_view.onFooterRefreshComplete();
									sendHandlerMessage(1);
								} else if (type == 3) {
									adapter.setList(product_list);
									adapter.notifyDataSetChanged();
									product_pull_refresh_view.onHeaderRefreshComplete();
									sendHandlerMessage(1);
								}
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// 失败后的操作
					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						// Example: the fetch for pager 3 fails, so pager goes back to 2 and the
						// next pull-up increments it to 3 again.
						if (type == 2) pager--;// 这一页没加载到，下次上拉还加载它
						MyApplication.showToastS(message);
					}

					// 成功与否都结束上拉、下拉的刷新状态
					@Override
					public void onFinish() {
						super.onFinish();
						if (type == 2) product_pull_refresh_view.onFooterRefreshComplete();
						else if (type == 3) product_pull_refresh_view.onHeaderRefreshComplete();
					}
				}));
	}

	/**
	 * Created without an explicit Looper, so it runs on the thread that builds the activity. what
	 * 1 is sent only after adapter has been assigned, so adapter is non-null there.
	 */
	private Handler typeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	private void sendHandlerMessage(int what) {
		// obtainMessage takes a Message from the pool bound to typeHandler instead of allocating
		// one.
		android.os.Message msgMessage = typeHandler.obtainMessage();
		msgMessage.what = what;
		typeHandler.sendMessage(msgMessage);
	}

	/**
	 * 分类的popupwindow
	 */
	public void popup() {
		View popView = LayoutInflater.from(this).inflate(R.layout.popup_sort,
				null);
		ListView dialog_listview = (ListView) popView
				.findViewById(R.id.dialog_listview);
		// Full-size, focusable popup. Its list height is computed from the rows by ListViewUtil
		// before showing.
		popup = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, true);

		sortAdapter = new ProdutSortAdapter(this, sort_list);
		dialog_listview.setAdapter(sortAdapter);
		ListViewUtil.setListViewHeightBasedOnChildren(this, dialog_listview);
		sortAdapter.notifyDataSetChanged();

		dialog_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int positon, long arg3) {
				// The chosen option's id goes into the static filter slot picked by click_Tab, its
				// title into that tab's label, and product_list is emptied at once.
				type = 1;
				String title = sort_list.get(positon).getTitle();
				product_list.clear();
				String id = sort_list.get(positon).getId();
				if (SystemConst.click_Tab == 1) {
					SystemConst.tab_1Id = id;
					cityName = title;
					tab1_text.setText(title);
				} else if (SystemConst.click_Tab == 2) {
					SystemConst.tab_2Id = id;
					titleName = title;
					tab2_text.setText(title);
				} else if (SystemConst.click_Tab == 3) {
					SystemConst.tab_3Id = id;
					sortName = title;
					tab3_text.setText(title);
				}
				
				// The reload runs only while the popup is showing. It resets page 0 and type 1, so
				// the response builds a fresh adapter.
				if (popup != null && popup.isShowing()) {
					popup.dismiss();
					setTabDefaultColor();
					type = 1;
					pager = 0;
					ListDate();
				}
			}
		});
		// Gives the popup a background drawable, which older PopupWindow implementations need
		// before outside touches and the back key dismiss it.
		popup.setBackgroundDrawable(new BitmapDrawable(getResources()));
		popup.showAsDropDown(title_layout);
		popup.setOnDismissListener(new MyOnDismissListener(this));
	}

	/**
	 * 获得区域 分类的数据
	 */
	public void searchDate() {
		// Fetches the area, category and sort options for the stored city and the intent's pid,
		// and appends them to sort1_list, sort2_list and sort3_list. The lists are not cleared
		// first; searchDate is called only from onCreate.
		RequestParams param = new RequestParams();
		// city pid
		cityId = SharedUtil.getInstance(this).getCityId();
		param.put("city", cityId);
		param.put("pid", pid);
		param.put(SystemConst.W_KEY, SystemConst.W_VALUE);
		String url = API.SEVICE_CHOSE;

		RequstClient.get(url, param, new ResponseHandler(new LoadDatahandler() {
			// 开始
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					int returns = jsonObject.getInt("returns");
					// returns 0 is ignored silently. A missing "city", "category" or "sort" array
					// throws, leaving the arrays parsed before it in place.
					switch (returns) {
					case 0:
						break;
					case 1:
						JSONObject info = jsonObject.getJSONObject("info");
						JSONArray city = info.getJSONArray("city");
						for (int i = 0; i < city.length(); i++) {
							// optString yields an empty string instead of throwing when "id" or
							// "title" is absent.
							String id = city.getJSONObject(i).optString("id");
							String title = city.getJSONObject(i).optString("title");
							sort1_list.add(new Sort(title, id));
						}

						JSONArray category = info.getJSONArray("category");
						for (int i = 0; i < category.length(); i++) {
							String id = category.getJSONObject(i).optString("id");
							String title = category.getJSONObject(i).optString("title");
							sort2_list.add(new Sort(title, id));
						}

						JSONArray sort = info.getJSONArray("sort");
						for (int i = 0; i < sort.length(); i++) {
							String id = sort.getJSONObject(i).optString("id");
							String title = sort.getJSONObject(i).optString("title");
							sort3_list.add(new Sort(title, id));
						}

						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// 失败后的操作
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				MyApplication.showToastS(message);
			}
		}));
	}

	/**
	 * 保存看过的信息
	 */
	public void addDate() {
		// Posts a viewed record for look_pid with the stored token, type "2" and issub "0". The
		// reply is only logged, and a failure shows a toast.
		RequestParams param = new RequestParams();
		param.put("token", SharedUtil.getInstance(this).getToken());
		param.put("pid", look_pid);
		param.put("type", "2");
		param.put("issub", "0");
		param.put(SystemConst.W_KEY, SystemConst.W_VALUE);
		String url = API.ADD_LOOK;

		RequstClient.post(url, param, new ResponseHandler(new LoadDatahandler() {
			// 开始
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					int returns = jsonObject.getInt("returns");
					switch (returns) {
					case 0:
						String message = jsonObject.optString("message");
						Log.e("浏览message", message);
						break;
					case 1:
						String info = jsonObject.optString("info");
						Log.e("浏览info", info);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// 失败后的操作
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				MyApplication.showToastS(message);
			}
		}));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the category and sort filters for the next instance; tab_1Id is left alone
		// because onCreate reloads it from the stored city id.
		SystemConst.tab_2Id = "0";
		SystemConst.tab_3Id = "0";
		if (intence == this) intence = null;
	}

}
