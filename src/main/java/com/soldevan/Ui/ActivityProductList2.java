/*
 * Shows a paged product list that the user can filter with three dropdown tabs (city, category,
 * sort) and refresh by pulling down or up. onCreate reads "from", "pid" and "title" from the
 * launching extras, builds the views, seeds SystemConst.tab1Id from the stored city id, then
 * requests page 0 with ListDate and the filter options with searchDate. The chosen filters live in
 * static SystemConst fields (tab1Id, tab2Id, tab3Id, clickTab), which ListDate reads each time it
 * builds a request. A tab click sets clickTab, a popup pick writes the matching id, and the reload
 * follows, in that order. The type field tells ListDate's success callback whether to build a new
 * adapter (1), append a page (2) or refill after a pull-down (3).
 */
package com.soldevan.Ui;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririzo.klx59.R;
import com.loopj.android.http.RequestParams;
import com.soldevan.Adapter.ProductListviewAdapter;
import com.soldevan.Adapter.ProdutSortAdapter2;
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

public class ActivityProductList2 extends Activity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	private TextView title_textView;
	private ImageView left_imageView_button;
	private ImageView right_imageView_button;
	private PullToRefreshView product_pull_refresh_view;
	private ListView product_listview;
	private ProductListviewAdapter adapter;
	private LinearLayout title_layout;
	
	private PopupWindow popup;
	/**
	 * Backing list of the popup's adapter; each tab method copies one of sort1_list, sort2_list or
	 * sort3_list into it, so one adapter can show whichever tab was tapped.
	 */
	private List<Sort> sort_list = new ArrayList<Sort>();
	private List<Sort> sort1_list = new ArrayList<Sort>();
	private List<Sort> sort2_list = new ArrayList<Sort>();
	private List<Sort> sort3_list = new ArrayList<Sort>();
	private List<ProductListData> product_list = new ArrayList<ProductListData>();
	private ProdutSortAdapter2 sortAdapter;
	private boolean tab1Show = true;
	private boolean tab2Show = true;
	private boolean tab3Show = true;
	private LinearLayout tab1,tab2,tab3;
	private TextView tab1_text,tab2_text,tab3_text;
	private ImageView tab1_img,tab2_img,tab3_img;
	private String cityName;
	/**
	 * Zero-based page index sent as "p". A pull-up increments it, a pull-down or a filter pick
	 * resets it to 0, and a failed pull-up steps it back.
	 */
	private int pager = 0;
	private int from =0;
	/**
	 * Load mode read by ListDate's callbacks: 1 is a first or filtered load, 2 appends after a
	 * pull-up, 3 refills after a pull-down.
	 */
	private int type = 1;
	private String ta1TextInfo = null;
	private String ta2TextInfo = null;
	private String ta3TextInfo = null;
	private String title = null;
	private Bundle bundle;
	private String search;
	private String pid = null;
	private String look_pid;
	private String cityId = null;
	/**
	 * Initial label shown on tabs 2 and 3 until the user picks a category or sort option.
	 */
	private String titleName = "不限";
	private String sortName = "不限";
	/**
	 * Static handle to the live instance; onDestroy clears it only while it still points to that
	 * instance, so an older screen's destruction does not wipe a newer one's reference.
	 */
	public static ActivityProductList2 intence = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_list);
		ActivityUtil.getIntence().addActivity(this);
		intence = this;
		bundle = this.getIntent().getExtras();
		from = bundle.getInt("from");
		pid = bundle.getString("pid");
		title = bundle.getString("title");
		ininview();
		// Must run before ListDate so the first request filters by the stored city; the category
		// and sort ids keep whatever onDestroy last reset them to.
		SystemConst.tab1Id = SharedUtil.getInstance(this).getCityId();
		type = 1;
		pager = 0;
		// Both requests run at once, so until searchDate answers the three filter lists are empty
		// and a tab tapped early opens an empty popup.
		ListDate();
		searchDate();
	}
	
	private void ininview() {
		title_textView = (TextView) this.findViewById(R.id.title_textView);
		left_imageView_button = (ImageView) this.findViewById(R.id.left_imageView_button);
		left_imageView_button.setOnClickListener(this);
		right_imageView_button = (ImageView) this.findViewById(R.id.right_imageView_button);
		right_imageView_button.setImageResource(R.drawable.search_button);
		right_imageView_button.setVisibility(View.VISIBLE);
		right_imageView_button.setOnClickListener(this);
		product_pull_refresh_view = (PullToRefreshView) this.findViewById(R.id.product_pull_refresh_view);
		product_pull_refresh_view.setOnHeaderRefreshListener(this);
		product_pull_refresh_view.setOnFooterRefreshListener(this);
		product_pull_refresh_view = (PullToRefreshView) this.findViewById(R.id.product_pull_refresh_view);
		// Category lists (1) allow both pull gestures; search results (2) disable them, so pager
		// stays at 0 for a search.
		if (from == 1) {
			product_pull_refresh_view.setEnablePullTorefresh(true);
			product_pull_refresh_view.setEnablePullLoadMoreDataStatus(true);
		} else if (from == 2) {
			product_pull_refresh_view.setEnablePullTorefresh(false);
			product_pull_refresh_view.setEnablePullLoadMoreDataStatus(false);
		}
		product_listview = (ListView) this.findViewById(R.id.product_listview);
		title_layout = (LinearLayout) this.findViewById(R.id.title_layout);
		tab1 = (LinearLayout) this.findViewById(R.id.tab1);
		tab1.setOnClickListener(this);
		tab2 = (LinearLayout) this.findViewById(R.id.tab2);
		tab2.setOnClickListener(this);
		tab3 = (LinearLayout) this.findViewById(R.id.tab3);
		tab3.setOnClickListener(this);
		tab1_text = (TextView) this.findViewById(R.id.tab1_All_txt);
		tab2_text = (TextView) this.findViewById(R.id.tab2_yj_txt);
		tab3_text = (TextView) this.findViewById(R.id.tab3r_paixu_txt);
		tab1_img = (ImageView) this.findViewById(R.id.tab1_All_img);
		tab2_img = (ImageView) this.findViewById(R.id.tab2_yj_img);
		tab3_img = (ImageView) this.findViewById(R.id.tab3r_paixu_img);
		setTabDefaultInfo();
		product_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Stored in a field first because addDate reads look_pid rather than taking a
				// parameter.
				look_pid = product_list.get(position).getId();
				addDate();
				Bundle bundle = new Bundle();
				bundle.putString("id", product_list.get(position).getId());
				bundle.putInt("flag", 5);
				bundle.putString("share_title", product_list.get(position).getTitle());
				bundle.putString("img", product_list.get(position).getImage());
				ActivityUtil.jump(ActivityProductList2.this, ActivityProductDetail.class, 0, bundle);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == left_imageView_button ) {
			ActivityUtil.finsh(this);
		} else if (v == right_imageView_button) {
			Bundle bundle = new Bundle();
			bundle.putString("flag", "3");
			bundle.putString("pid", pid);
			ActivityUtil.jump(this, ActivitySearch.class, 0, bundle);
			// Closing this list after opening search makes the search screen replace it instead of
			// stacking on top.
			this.finish();
		} else if ( v == tab1) {
			// clickTab has to be set before the popup opens, because the popup's item listener
			// reads it to decide which tab's label and id a pick updates.
			SystemConst.clickTab = 1;
			tab1ShowInfo();
		} else if ( v == tab2) {
			SystemConst.clickTab = 2;
			tab2ShowInfo();
		} else if ( v == tab3) {
			SystemConst.clickTab = 3;
			tab3ShowInfo();
		}
	}
	/**
	 * Refills sort_list from the city options. If a popup is already showing, only its adapter is
	 * refreshed; otherwise a new popup is built. Then every tab is reset to gray and this one is
	 * highlighted.
	 */
	public void tab1ShowInfo(){
		sort_list.clear();				//清空集合,重新放集合
		for(Sort sort : sort1_list){
			sort_list.add(sort);
		}
		if (popup!=null&&popup.isShowing()) {
			sortAdapter.notifyDataSetChanged();					//只刷新,不显示popup;
		} else {
			popup();
		}
		tab1Show = false;
		this.setTabDefaultColor();
		tab1_text.setTextColor(this.getResources().getColor(R.color.blue_home));
		tab1_img.setImageResource(R.drawable.city_choose);
	}
	/**
	 * Same flow as tab1ShowInfo, using the category options in sort2_list.
	 */
	public void tab2ShowInfo(){
		sort_list.clear();				//清空集合,重新放集合
		for(Sort sort : sort2_list){
			sort_list.add(sort);
		}
		if (popup!=null&&popup.isShowing()) {
			sortAdapter.notifyDataSetChanged();					//只刷新,不显示popup;
		} 
		else {
			popup();
		}
		tab2Show = false;
		this.setTabDefaultColor();
		tab2_text.setTextColor(this.getResources().getColor(R.color.blue_home));
		tab2_img.setImageResource(R.drawable.city_choose);
	}
	/**
	 * Same flow as tab1ShowInfo, using the sort options in sort3_list.
	 */
	public void tab3ShowInfo(){
		sort_list.clear();				//清空集合,重新放集合
		for(Sort sort : sort3_list){
			sort_list.add(sort);
		}
		if (popup!=null&&popup.isShowing()) {
			sortAdapter.notifyDataSetChanged();					//只刷新,不显示popup;
		} else {
			popup();
		}
		tab3Show = false;
		this.setTabDefaultColor();
		tab3_text.setTextColor(this.getResources().getColor(R.color.blue_home));
		tab3_img.setImageResource(R.drawable.city_choose);
	}
	/**
	 * Tab 1 starts with the stored city name, while tabs 2 and 3 show the current titleName and
	 * sortName labels.
	 */
	public void setTabDefaultInfo(){
		cityName = SharedUtil.getInstance(this).getCityName();
		title_textView.setText(title);
		tab1_text.setText(cityName);
		tab2_text.setText(titleName);
		tab3_text.setText(sortName);
	}
	public void setTabDefaultColor(){
		tab1_text.setTextColor(this.getResources().getColor(R.color.all_gray_txt_clor));
		tab2_text.setTextColor(this.getResources().getColor(R.color.all_gray_txt_clor));
		tab3_text.setTextColor(this.getResources().getColor(R.color.all_gray_txt_clor));
		tab1_img.setImageResource(R.drawable.city_choose2);
		tab2_img.setImageResource(R.drawable.city_choose2);
		tab3_img.setImageResource(R.drawable.city_choose2);
	}
	/*
	 * 上拉加载更多
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The one-second delay runs before pager is incremented. After the first page (p=0), two
		// pull-ups request p=1 and then p=2.
		product_pull_refresh_view.postDelayed(new Runnable() {
			@Override
			public void run() {
				pager ++;
				type = 2;
				ListDate();
			}
		}, 1000);
	}
	
	/*
	 * 下拉刷新 
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Clears the list and restarts at page 0, so the pull-down replaces what was shown instead
		// of appending to it.
		product_pull_refresh_view.postDelayed(new Runnable() {
			@Override
			public void run() {
				pager = 0;
				type = 3;
				product_list.clear();
				ListDate();
			}
		}, 1000);
	}
	/*
	 * 请求列表数据
	 */
	public void ListDate(){
		// Every call rebuilds the request from the static filter ids and the current pager, so any
		// filter or page change has to be written before this is called.
		RequestParams param = new RequestParams();
		param.put("city", SystemConst.tab1Id);
		param.put("pid", pid);
		param.put("p", pager + "");
		param.put("cat", SystemConst.tab2Id);
		param.put("sort", SystemConst.tab3Id);
		String url = null;
		if (from == 1) {		//来自于分类
			url = API.PRODUCT_LIST_API;
		}else if(from == 2){		//来自于搜索
			// A search re-reads its keyword from the launching extras on each call and sends it to
			// the search endpoint instead of the category list endpoint.
			search = bundle.getString("search");
			param.put("search", search);
			url = API.SEARCH_PRODUCT;
		}
		param.put(SystemConst.W_KEY, SystemConst.W_VALUE);
		RequstClient.get(url, param, new ResponseHandler(new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
				LoadView.startProgressDialog(ActivityProductList2.this);
			}
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					int returns = jsonObject.getInt("returns");
					// A returns value of 0 shows the server message and 1 parses the page. Any
					// other value is ignored, leaving the list as it was.
					switch (returns) {
					case 0:
						String message = jsonObject.optString("message");
						MyApplication.showToastS(message);
						break;
					case 1:
						JSONArray jsonArray = jsonObject.getJSONArray("info");
						// An empty page only shows a toast; the code below still runs, so the
						// adapter is notified and the pull state is finished.
						if (jsonArray.length() == 0 ) {
			    				MyApplication.showToastS("暂无更多数据可供加载");
			    			}
						// Each item needs all eight string keys; a missing key throws
						// JSONException, which is caught below. Items added before the failure
						// stay in product_list.
						for (int i = 0; i < jsonArray.length(); i++) {
							ProductListData productListData = new ProductListData();
							JSONObject objectItem = jsonArray.optJSONObject(i);
							productListData.setId(objectItem.getString("id"));
							productListData.setImage(objectItem.getString("image"));
							productListData.setPrice(objectItem.getString("price"));
							productListData.setTitle(objectItem.getString("title"));
							productListData.setArea(objectItem.getString("area"));
							productListData.setRenzheng(objectItem.getString("renzheng"));
							productListData.setTop(objectItem.getString("top"));
							productListData.setType(objectItem.getString("type"));
							product_list.add(productListData);
						}
						// A filter pick also sets type 1 on a just-cleared list, so a filter
						// change builds a fresh adapter over the new results.
						if (type == 1 || adapter == null) {// 首次加载失败后的刷新也要先建 adapter
							adapter = new ProductListviewAdapter(ActivityProductList2.this, product_list);
							product_listview.setAdapter(adapter);
							// Queues a second notifyDataSetChanged through typeHandler, which runs
							// after this callback returns.
							sendHandlerMessage(1);
						} else if (type == 2) {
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
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				// Example: the pull-up that raised pager to 2 fails, so it drops back to 1 and the
				// next pull-up asks for page 2 again.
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
	 * Created while the activity is being constructed, so it is bound to that thread's looper and
	 * its message 1 refreshes the list there.
	 */
	private Handler typeHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};
	private void sendHandlerMessage(int what){
		Message msg = typeHandler.obtainMessage();
		msg.what = what;
		typeHandler.sendMessage(msg);
	}
	/*
	 * 筛选弹窗
	 */
	public void popup(){
		View popView = LayoutInflater.from(this).inflate(R.layout.popup_sort, null);
		ListView dialog_listview = (ListView) popView.findViewById(R.id.dialog_listview);
		popup = new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
		sortAdapter = new ProdutSortAdapter2(this, sort_list);
		dialog_listview.setAdapter(sortAdapter);
		ListViewUtil.setListViewHeightBasedOnChildren(this, dialog_listview);
		sortAdapter.notifyDataSetChanged();
		dialog_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int positon, long arg3) {
				// A pick stores its title and id for the tab in clickTab and empties the product
				// list. The page-0 reload below runs only if the popup is still showing.
				type = 1;
				String title = sort_list.get(positon).getTitle();
				String id = sort_list.get(positon).getId();
				product_list.clear();		//清空列表,重新加载新数据
				if (SystemConst.clickTab == 1) {
					cityName = title;
					SystemConst.tab1Id = id;
					tab1_text.setText(title);
				} else if (SystemConst.clickTab == 2) {
					tab2_text.setText(title);
					titleName = title;
					SystemConst.tab2Id = id;
				} else if (SystemConst.clickTab == 3) {
					tab3_text.setText(title);
					sortName = title;
					SystemConst.tab3Id = id;
				}
				// Dismissing first and then resetting the tab colors leaves no tab highlighted
				// once the new filter is applied.
				if (popup!=null&&popup.isShowing()) {
					popup.dismiss();
					setTabDefaultColor();
					type = 1;
					pager = 0;
					ListDate();
				}
			}
		});
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new BitmapDrawable(this.getResources()));
		popup.showAsDropDown(title_layout);
		popup.setOnDismissListener(new MyOnDismissListener(this));
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	/*
	 * 分类搜索
	 */
	public void searchDate() {
		RequestParams param = new RequestParams();
		cityId = SharedUtil.getInstance(this).getCityId();
		param.put("city", cityId);
		param.put("pid", pid);
		param.put(SystemConst.W_KEY, SystemConst.W_VALUE);
		String url = API.PORDUCE_CHOSE;
		RequstClient.get(url, param, new ResponseHandler(new LoadDatahandler() {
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
						break;
					case 1:
						// getJSONArray throws if "city", "category" or "sort" is missing. Lists
						// filled before the throw keep their entries, and the later ones stay
						// empty.
						JSONObject info = jsonObject.getJSONObject("info");
						JSONArray city = info.getJSONArray("city");
						for (int i = 0; i< city.length(); i++) {
							String id = city.getJSONObject(i).optString("id");
							String title = city.getJSONObject(i).optString("title");
							sort1_list.add(new Sort(title, id));
						}
						JSONArray category = info.getJSONArray("category");
						for (int i = 0; i< category.length(); i++) {
							String id = category.getJSONObject(i).optString("id");
							String title = category.getJSONObject(i).optString("title");
							sort2_list.add(new Sort(title, id));
						}
						JSONArray sort = info.getJSONArray("sort");
						for (int i = 0; i< sort.length(); i++) {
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
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				MyApplication.showToastS(message);
			}
		}));
	}
	/*
	 * 记录浏览
	 */
	public void addDate() {
		RequestParams param = new RequestParams();
		param.put("token", SharedUtil.getInstance(this).getToken());
		param.put("pid", look_pid);
		param.put("type", "1");
		param.put("issub", "1");
		param.put(SystemConst.W_KEY, SystemConst.W_VALUE);
		String url = API.ADD_LOOK;
		RequstClient.post(url, param, new ResponseHandler(new LoadDatahandler() {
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
		// Resets the category and sort filters to "0" so the next list opens unfiltered by them;
		// the city filter is seeded again in onCreate.
		SystemConst.tab2Id = "0";
		SystemConst.tab3Id = "0";
		if (intence == this) intence = null;
	}
}
