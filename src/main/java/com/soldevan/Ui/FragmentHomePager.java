/*
 * Drives the home screen: it fetches one home-data response, splits it into a banner carousel,
 * four category buttons, a peripheral grid and a more-items grid, and routes taps to detail, list,
 * search, city and release screens. onCreateView binds views through initView, then downloadDate
 * sends the request, and its success handler fills each section through the JSonHomeData parsers,
 * addPager, AdapterCateroryData and AddGridViewData. The banner pager holds each banner plus a
 * copy of the last one in front and of the first one behind; MyListener jumps off those copies
 * while startBanner's timer advances a page every six seconds. Each category button toggles a
 * shared panel through a flag field per category, and the publish button's dialog calls searchDate
 * to load categories and cities before opening the release screen. The fragment also writes shared
 * static state: intence and the SystemConst fields flag and btn1 to btn4.
 */
package com.soldevan.Ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.bririzo.klx59.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldevan.Adapter.AppAdapter;
import com.soldevan.Adapter.HomeContentGridViewAdapter;
import com.soldevan.Adapter.MoreGridViewAdapter;
import com.soldevan.Adapter.MyViewPagerAdapter;
import com.soldevan.Adapter.PageControl;
import com.soldevan.AppData.Caterory;
import com.soldevan.AppData.DiaLogBean;
import com.soldevan.AppData.More;
import com.soldevan.AppData.PagerData;
import com.soldevan.AppData.Peripheral;
import com.soldevan.AppData.SubData;
import com.soldevan.Application.MyApplication;
import com.soldevan.HttpUtil.API;
import com.soldevan.HttpUtil.ActivityUtil;
import com.soldevan.MyJsonData.JSonHomeData;
import com.soldevan.Utils.SharedUtil;
import com.soldevan.Utils.StringUtils;
import com.soldevan.Utils.SysUtil;
import com.soldevan.Utils.SystemConst;
import com.soldevan.Widget.LoadView;
import com.soldevan.Widget.MyListDiaLog;
import com.soldevan.Widget.PullToRefreshView;
import com.soldevan.Widget.PullToRefreshView.OnFooterRefreshListener;
import com.soldevan.Widget.PullToRefreshView.OnHeaderRefreshListener;
import com.soldevan.http.LoadDatahandler;
import com.soldevan.http.RequstClient;
import com.soldevan.http.ResponseHandler;
import com.soldevan.wheelview.Bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 * 
 */
@SuppressLint("NewApi")
public class FragmentHomePager extends Fragment implements OnClickListener,OnItemClickListener,OnHeaderRefreshListener, OnFooterRefreshListener{
	/**
	 * Points at the most recently created view of this fragment; onCreateView assigns it each time
	 * and nothing here clears it.
	 */
	public static FragmentHomePager intence=null;
	private PullToRefreshView product_pull_refresh_view;
	private ImageView buyers_market_img,sellers_market_img,third_party_market_img,Intermediary_services_img;
	private TextView buyers_market_txt,sellers_market_txt,third_party_market_txt,Intermediary_services_txt;
	private ImageView home_publisher;
	private TextView tv_cityname;
	private LinearLayout home_search_edittext;
	/**
	 * Screen width in pixels, set in initView; the banner height is derived from it as width * 230
	 * / 520.
	 */
	private int width;
	private ViewGroup hangye_contentnews_ly;
	private ViewGroup hangye_market_more_ly;
	private ImageView Show_buyers_market_img,Show_sellers_market_img,Show_third_party_market_img,Show_Intermediary_services_img;
	/**
	 * Toggle state per category button: 1 means its panel is closed and the next tap opens it, 2
	 * means it is open and the next tap closes it. Opening one category sets the other three back
	 * to 1, so at most one holds 2.
	 */
	private int BUYERS_ID = 1, SELLERS_ID = 1,THIRD_ID = 1,INTERMEDIARD_ID = 1;
	
	/**
	 * Banner records from the last home response; MyListener reads its size to detect the two
	 * wrap-around pages.
	 */
	private List<PagerData> pagerDatas = null;
	private LinearLayout banner_rela;
	private ViewPager banner_viewPager;
	private ViewGroup banner_pointers;
	/**
	 * Banner pages served by MyAdapter. With N banners addPager stores N + 2 views: index 0
	 * repeats the last banner, 1 to N are the banners, and N + 1 repeats the first.
	 */
	private ArrayList<View> list_ima = new ArrayList<View>();
	private ImageLoader imageLoad;
	/**
	 * Pager positions of the previously and currently selected banner; the matching dot sits at
	 * index position - 1, so 1 stands for dot 0.
	 */
	private int OldItem = 1;
	private int CurItem = 1;
	private MyAdapter myAdapter = new MyAdapter();
	private CountDownTimer bannerTimer;
	/**
	 * Page index mapped to its GridView for the category pager, rebuilt by AddGridViewData on
	 * every open.
	 */
	private Map<Integer, GridView> maps = new HashMap<Integer, GridView>();
	private ViewPager viewPagequyu;
	private ViewGroup grid_pointers;
	private List<Caterory> caterories = null;
	/**
	 * Reused buffer holding the sub items of the category currently shown; each Show method clears
	 * and refills it before rebuilding the pages.
	 */
	private List<SubData> subList = new ArrayList<SubData>();
	private List<Peripheral> peripherals = null;
	private HomeContentGridViewAdapter adapter;
	private GridView home_content_gridview;
	private List<More> moreDates = null;
	private MoreGridViewAdapter moreAdapter;
	private PageControl pageControl;
	private GridView home_more_gridview;
	private Context context;
	private Bundle bundle = null;
	private String token = null;
	/**
	 * Category and city lists built by searchDate and handed to the release screen; map keys are
	 * parent ids and values their child lists, or null when a parent has none.
	 */
	private List<Bean> sort_list =new ArrayList<Bean>();
	private Map<String,List<Bean>> sort_map = new HashMap<String, List<Bean>>();
	private List<Bean> city_list = new ArrayList<Bean>();
	private Map<String,List<Bean>> city_map = new HashMap<String, List<Bean>>();
	private SharedUtil shared;
	
	/**
	 * Both refresh handlers set this to 2 before reloading.
	 */
	public int refreshBanner =1;  //轮播banner是否需要刷新
	
	
	/**
	 * Binds views, records this instance in intence, then starts the home load behind a progress
	 * dialog when the network is up. Without a network only ActivityUtil.myDialog is shown, and
	 * the sections stay empty until a pull refresh succeeds.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_home_layout, null);
		context=getActivity();
		intence = this;
		imageLoad = ImageLoader.getInstance();
		shared = SharedUtil.getInstance(context);
		initView(contentView);
		if(ActivityUtil.networkIsConn(context)){
			LoadView.startProgressDialog(getActivity(),"加载中...");
			downloadDate();
		}else{
			ActivityUtil.myDialog(context);
		}
		return contentView;
	}
	
	/**
	 * Re-reads the stored city name on every resume, so the header follows a change made while
	 * another screen was in front; an empty value leaves the current text.
	 */
	@Override
	public void onResume() {
		super.onResume();
		String cityName = shared.getCityName();
		if(!StringUtils.isEmpty(cityName)){
			tv_cityname.setText(cityName);
		}
	}
	
	/**
	 * Requests the home data with the W_KEY parameter and, on success, parses the same response
	 * text once per section. Callers start the progress dialog; on failure the server message is
	 * shown as a toast.
	 */
	public void downloadDate(){
		RequestParams param = new RequestParams();
		String url = API.HOME_API;
		param.put(SystemConst.W_KEY, SystemConst.W_VALUE);
		RequstClient.get(url, param,new ResponseHandler(new LoadDatahandler() {
			
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					pagerDatas = JSonHomeData.ParasePagerData(data);
					// The banner block has its own try with an empty catch, so a failure there
					// still lets the category, peripheral and more sections load.
					if(pagerDatas != null){
						try {
							if (pagerDatas.size() > 0){
								// Adapter and page listener are attached only when there is at
								// least one banner.
								banner_viewPager.setAdapter(myAdapter);
								banner_viewPager.setOnPageChangeListener(new MyListener());
								addPager(pagerDatas);
								banner_viewPager.setCurrentItem(0);
							}
							// adddian creates every dot unselected, so dot 0 is lit here to match
							// OldItem, which adddian reset to position 1, the first real banner.
							banner_pointers.getChildAt(0).setBackgroundResource(
				 					R.drawable.shape_poster_pointer_selected);
							// A reload cancels the running countdown before startBanner starts the
							// same timer object again for a fresh fifteen-minute run.
							if (bannerTimer != null){
								bannerTimer.cancel();
							}
							startBanner();
						} catch (Exception e) {
						}
					}
					// AdapterCateroryData and the four Show methods index categories 0 to 3, so
					// the list needs at least four entries; fewer throws into the outer catch and
					// skips the peripheral and more sections.
					caterories = JSonHomeData.ParaseCateroryData(data);
					if(caterories != null){
						AdapterCateroryData(caterories);
						//默认点击求购数据
						ShowBuyersData();
						//一进来点击一次，浮层保持隐藏
						BUYERS_ID = 1;
						// With every flag back at 1 and the panel hidden, the buyers pages built
						// by the call above stay loaded but out of sight, and the first buyers tap
						// opens them. If the buyers panel was open when a refresh lands, that call
						// takes its closing branch instead and the pages are not rebuilt.
						SELLERS_ID = 1;
						THIRD_ID = 1;
						INTERMEDIARD_ID = 1;
						hangye_contentnews_ly.setVisibility(View.GONE);
						Show_buyers_market_img.setVisibility(View.GONE);
						hangye_market_more_ly.setVisibility(View.GONE);
					}
					
					//外设
					peripherals = JSonHomeData.ParasePeripheral(data);
					// The adapter is replaced together with the list, which keeps onItemClick's
					// positions aligned with what each grid shows.
					if(peripherals != null){
						adapter = new HomeContentGridViewAdapter(getActivity(), peripherals);
						home_content_gridview.setAdapter(adapter);
					}
					moreDates = JSonHomeData.ParaseMore(data);
					if(moreDates!=null){
						moreAdapter = new MoreGridViewAdapter(getActivity(), moreDates);
						home_more_gridview.setAdapter(moreAdapter);
						moreAdapter.notifyDataSetChanged();
					}
				}catch(Exception e){e.printStackTrace();}
			}
			
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				MyApplication.showToastS(message);
			}
		}));
	}
	
	/**
	 * Looks up every view once and wires this fragment as click, item-click and pull listener; it
	 * must run before downloadDate, whose success handler writes into these views.
	 */
	private void initView(View v){
		home_publisher = (ImageView)v.findViewById(R.id.home_publisher);
		home_publisher.setOnClickListener(this);
		
		home_search_edittext = (LinearLayout)v.findViewById(R.id.home_search_edittext);
		home_search_edittext.setOnClickListener(this);
		
		banner_rela = (LinearLayout)v.findViewById(R.id.banner_rela);
		width = SysUtil.getScreenWidth(getActivity());
		// The banner keeps a 520:230 ratio to the screen width; for a 1080 px screen, 1080 * 230 /
		// 520 gives 477 after integer division.
		LayoutParams param = new LayoutParams(width, width * 230 / 520);
		banner_rela.setLayoutParams(param);
		banner_viewPager = (ViewPager) v.findViewById(R.id.home_poster);
		banner_pointers = (ViewGroup) v.findViewById(R.id.linearlayout_pointers);
		grid_pointers = (ViewGroup)v.findViewById(R.id.linearlayout_pointers_1);
		
		home_content_gridview = (GridView)v.findViewById(R.id.home_content_gridview);
		home_content_gridview.setFocusable(false);
		home_content_gridview.setOnItemClickListener(this);
		// A transparent selector removes the grid's pressed and selected highlight.
		home_content_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		viewPagequyu = (ViewPager) v.findViewById(R.id.home_quyu);
		hangye_contentnews_ly = (ViewGroup)v.findViewById(R.id.hangye_contentnews_ly);
		hangye_market_more_ly = (ViewGroup)v.findViewById(R.id.hangye_market_more_ly);
		buyers_market_img = (ImageView) v.findViewById(R.id.buyers_market_img);
		buyers_market_img.setOnClickListener(this);
		Show_buyers_market_img = (ImageView)v.findViewById(R.id.Show_buyers_market_img);
		sellers_market_img = (ImageView) v.findViewById(R.id.sellers_market_img);
		sellers_market_img.setOnClickListener(this);
		Show_sellers_market_img = (ImageView)v.findViewById(R.id.Show_sellers_market_img);
		third_party_market_img = (ImageView) v.findViewById(R.id.third_party_market_img);
		third_party_market_img.setOnClickListener(this);
		Show_third_party_market_img = (ImageView) v.findViewById(R.id.Show_third_party_market_img);
		Intermediary_services_img = (ImageView) v.findViewById(R.id.Intermediary_services_img);
		Intermediary_services_img.setOnClickListener(this);
		Show_Intermediary_services_img = (ImageView) v.findViewById(R.id.Show_Intermediary_services_img);
		buyers_market_txt = (TextView)v.findViewById(R.id.buyers_market_txt);
		sellers_market_txt = (TextView)v.findViewById(R.id.sellers_market_txt);
		third_party_market_txt = (TextView)v.findViewById(R.id.third_party_market_txt);
		Intermediary_services_txt =(TextView)v.findViewById(R.id.Intermediary_services_txt);
		home_more_gridview = (GridView)v.findViewById(R.id.home_more_gridview);
		home_more_gridview.setOnItemClickListener(this);
		tv_cityname = (TextView)v.findViewById(R.id.tv_cityname);
		tv_cityname.setOnClickListener(this);
		product_pull_refresh_view = (PullToRefreshView) v.findViewById(R.id.product_pull_refresh_view);
		product_pull_refresh_view.setOnHeaderRefreshListener(this);
		product_pull_refresh_view.setOnFooterRefreshListener(this);
		product_pull_refresh_view.setEnablePullTorefresh(true);
		product_pull_refresh_view.setEnablePullLoadMoreDataStatus(false);
	}

	/**
	 * Dispatches by comparing the clicked view with the stored fields. The four category buttons
	 * first record their number, 1 to 4, in the shared SystemConst.flag and then toggle their
	 * panel; the publish button offers two release kinds plus cancel, and the search bar opens the
	 * search screen with flag "1".
	 */
	@Override
	public void onClick(View v) {
		if(v==buyers_market_img){
			SystemConst.flag = 1;
			ShowBuyersData();
		}else if(v==sellers_market_img){
			SystemConst.flag = 2;
			ShouWSellersData();
		}else if(v == third_party_market_img){
			SystemConst.flag = 3;
			ShowThirdDataService();
		}else if(v == Intermediary_services_img){
			SystemConst.flag = 4;
			ShowIntermediaryData();
		}else if(v == tv_cityname){
			ActivityUtil.jump(getActivity(), ActivityCity.class, 0, null);
		}else if(v == home_publisher){
			final List<DiaLogBean> list_dialog = new ArrayList<DiaLogBean>();
			list_dialog.add(new DiaLogBean("行业服务", "1", false));
			list_dialog.add(new DiaLogBean("行业周边", "2", false));
			list_dialog.add(new DiaLogBean("取消", "3", false));
			myDiaLog(list_dialog);
		}else if(v==home_search_edittext){
			bundle = new Bundle();
			bundle.putString("flag", "1");
			ActivityUtil.jump(getActivity(), ActivitySearch.class, 0, bundle);
		}
	}
	
	/**
	 * Shows the publish choice list and handles the tap. The token is read at tap time, so a login
	 * finished after the dialog opened still counts; choices "1" and "2" need a non-empty token
	 * and then call searchDate with that id, otherwise a login toast appears. Each handled choice
	 * ends with the dialog dismissed.
	 */
	public void myDiaLog(final List<DiaLogBean> list_dialog){
		final MyListDiaLog mDialog = new MyListDiaLog(getActivity(), list_dialog,2);
		mDialog.show();
		mDialog.setClicklistener(new MyListDiaLog.ClickListenerInterface() {
			
			@Override
			public void doClck(int ClickPositon) {
				token = SharedUtil.getInstance(context).getToken();
				// The null check does not cover range; ClickPositon must be a valid index into
				// list_dialog.
				if(list_dialog.get(ClickPositon)!=null){
					String id = list_dialog.get(ClickPositon).getId();
					if(id.equals("1")){
						if(StringUtils.isEmpty(token)){
							MyApplication.showToastS("请先登录");
						}else{
							searchDate(getActivity(), id);
						}
					}else if(id.equals("2")){
						if(StringUtils.isEmpty(token)){
							MyApplication.showToastS("请先登录");
						}else{
							searchDate(getActivity(), id);
						}
					}else if(id.equals("3")){
						mDialog.dismiss();
					}
					mDialog.dismiss();
				}
				
			}
		});
	}

	/**
	 * Both grids share this listener and are told apart by identity. The position indexes
	 * peripherals or moreDates directly, which holds because downloadDate builds each grid's
	 * adapter from that same list. Peripheral taps open the product list with from = 1; more-item
	 * taps open the detail screen with flag = 1, the item's title under share_title and its image.
	 */
	@Override
	public void onItemClick(AdapterView<?> v, View view, int position, long id) {
		if(v == home_content_gridview){
			bundle = new Bundle();
			bundle.putString("pid", peripherals.get(position).getId());
			bundle.putString("title", peripherals.get(position).getTitle());
			bundle.putInt("from", 1);
			ActivityUtil.jump(getActivity(), ActivityProductList2.class, 0, bundle);
		}else if(v==home_more_gridview){
			bundle = new Bundle();
			bundle.putString("id", moreDates.get(position).getId());
			bundle.putInt("flag", 1);
			bundle.putString("share_title", moreDates.get(position).getTitle());
			bundle.putString("img", moreDates.get(position).getImgUrl());
			ActivityUtil.jump(getActivity(), ActivityProductDetail.class, 0, bundle);
		}
	}
	
	/** 下拉刷新 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After a one-second delay the pull indicator is closed first, then the full home load
		// reruns; without a network only the offline dialog appears.
		product_pull_refresh_view.postDelayed(new Runnable() {
			@Override
			public void run() {
				product_pull_refresh_view.onHeaderRefreshComplete();
				refreshBanner = 2;
				if (ActivityUtil.networkIsConn(context)) {
					LoadView.startProgressDialog(getActivity(),"刷新中...");
					downloadDate();
				} else {
					ActivityUtil.myDialog(context);
				}
			}
		}, 1000);
	}
	
	/** 上拉刷新 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Same steps as the header refresh: close the footer indicator after one second, then
		// reload every section.
		product_pull_refresh_view.postDelayed(new Runnable() {
			@Override
			public void run() {
				product_pull_refresh_view.onFooterRefreshComplete();
				refreshBanner = 2;
				if (ActivityUtil.networkIsConn(context)) {
					LoadView.startProgressDialog(getActivity(),"刷新中...");
					downloadDate();
				} else {
					ActivityUtil.myDialog(context);
				}
			}
		}, 1000);
	}
	
	//行业服务
	private void ShowIntermediaryData() {
		// Toggle for category 3. Opening shows this button's indicator, hides the other three,
		// shows the panel, copies category 3's sub items into subList and rebuilds the pager
		// pages; closing hides the panel and this indicator. While caterories is still null the
		// panel opens with whatever pages it last had.
		if(INTERMEDIARD_ID==1){
			Show_Intermediary_services_img.setVisibility(View.VISIBLE);
			Show_sellers_market_img.setVisibility(View.GONE);
			Show_buyers_market_img.setVisibility(View.GONE);
			Show_third_party_market_img.setVisibility(View.GONE);
			hangye_contentnews_ly.setVisibility(View.VISIBLE);
			hangye_market_more_ly.setVisibility(View.VISIBLE);
			subList.clear();
			if(caterories!=null&&caterories.get(3).getSublist()!=null){
				for (SubData item:caterories.get(3).getSublist() ) {
					subList.add(item);
				}
				AddGridViewData(subList);
			}
			// Resetting the other flags means a later tap on any of them opens its own content
			// rather than closing.
			BUYERS_ID = SELLERS_ID = THIRD_ID = 1;
			INTERMEDIARD_ID = 2;
		}else if(INTERMEDIARD_ID==2){
			hangye_contentnews_ly.setVisibility(View.GONE);
			Show_Intermediary_services_img.setVisibility(View.GONE);
			hangye_market_more_ly.setVisibility(View.GONE);
			INTERMEDIARD_ID  = 1;
		}
	}
	
	//点击第三方
	private void ShowThirdDataService() {
		// Same toggle as ShowIntermediaryData, applied to category 2 and THIRD_ID.
		if(THIRD_ID==1){
			Show_Intermediary_services_img.setVisibility(View.GONE);
			Show_buyers_market_img.setVisibility(View.GONE);
			Show_sellers_market_img.setVisibility(View.GONE);
			Show_third_party_market_img.setVisibility(View.VISIBLE);
			hangye_contentnews_ly.setVisibility(View.VISIBLE);
			hangye_market_more_ly.setVisibility(View.VISIBLE);
			subList.clear();
			if(caterories!=null&&caterories.get(2).getSublist()!=null){
				for (SubData item:caterories.get(2).getSublist() ) {
					subList.add(item);
				}
				AddGridViewData(subList);
				
			}
			BUYERS_ID = SELLERS_ID = INTERMEDIARD_ID = 1;
			THIRD_ID  = 2;
		}else if(THIRD_ID==2){
			hangye_contentnews_ly.setVisibility(View.GONE);
			Show_third_party_market_img.setVisibility(View.GONE);
			hangye_market_more_ly.setVisibility(View.GONE);
			THIRD_ID  = 1;
		}
	}
	
	//点击卖家
	private void ShouWSellersData() {
		// Same toggle, applied to category 1 and SELLERS_ID.
		if(SELLERS_ID==1){
			Show_Intermediary_services_img.setVisibility(View.GONE);
			Show_buyers_market_img.setVisibility(View.GONE);
			Show_third_party_market_img.setVisibility(View.GONE);
			hangye_contentnews_ly.setVisibility(View.VISIBLE);
			Show_sellers_market_img.setVisibility(View.VISIBLE);
			hangye_market_more_ly.setVisibility(View.VISIBLE);
			subList.clear();
			if(caterories!=null&&caterories.get(1).getSublist()!=null){
				for (SubData item:caterories.get(1).getSublist() ) {
					subList.add(item);
				}
				AddGridViewData(subList);
				
			}
			BUYERS_ID = THIRD_ID = INTERMEDIARD_ID = 1;
			SELLERS_ID=2;
		}else if(SELLERS_ID==2){
			hangye_contentnews_ly.setVisibility(View.GONE);
			Show_sellers_market_img.setVisibility(View.GONE);
			hangye_market_more_ly.setVisibility(View.GONE);
			SELLERS_ID=1;
		}
	}

	//求购市场
	private void ShowBuyersData() {
		// Same toggle, applied to category 0 and BUYERS_ID; downloadDate also calls it once to
		// preload these pages.
		if(BUYERS_ID==1){
			Show_Intermediary_services_img.setVisibility(View.GONE);
			Show_third_party_market_img.setVisibility(View.GONE);
			Show_sellers_market_img.setVisibility(View.GONE);
			hangye_contentnews_ly.setVisibility(View.VISIBLE);
			Show_buyers_market_img.setVisibility(View.VISIBLE);
			hangye_market_more_ly.setVisibility(View.VISIBLE);
			subList.clear();
			if(caterories!=null&&caterories.get(0).getSublist()!=null){
				for (SubData item:caterories.get(0).getSublist() ) {
					subList.add(item);
				}
				 AddGridViewData(subList);
			}
			SELLERS_ID = THIRD_ID = INTERMEDIARD_ID = 1;
			BUYERS_ID=2;
		}else if(BUYERS_ID==2){
			hangye_contentnews_ly.setVisibility(View.GONE);
			Show_buyers_market_img.setVisibility(View.GONE);
			hangye_market_more_ly.setVisibility(View.GONE);
			BUYERS_ID=1;
		}
	}
	
	/**显示行业类容**/
	@SuppressLint("UseSparseArrays")
	public void AddGridViewData(List<SubData> subLists){
		
		// 计算每页的数量,及页数
		int PageCount =(int) Math.ceil(subLists.size()/(float) AppAdapter.APP_PAGE_SIZE);
		// PageCount rounds up, so a short last page still gets its own grid: if
		// AppAdapter.APP_PAGE_SIZE were 8, 10 items give ceil(1.25) = 2 pages, and an empty list
		// gives 0. Each page's AppAdapter receives the whole list plus its page index, and also
		// handles that page's item clicks.
		try {
			// Old pages are dropped before the loop so a shorter list leaves no stale grids
			// behind.
			maps.clear();
			// 通过循环添加Gridview到Map中
			for (int i = 0; i < PageCount; i++) {
				// 新建一个Gridview
				GridView appPage = new GridView(getActivity());
				// 设置背景色
				appPage.setBackgroundResource(R.color.blue_home);
				// 新建一个Adapter 传入list数据及当前页
				AppAdapter adapter = new AppAdapter(getActivity(),subLists, i);
				appPage.setAdapter(adapter);
				// 设置有多少列
				appPage.setNumColumns(4);
				appPage.setOnItemClickListener(adapter);
				// 添加到Map中
				maps.put(i, appPage);
			}
		} catch (Exception e) {
		}
		
		// The dot indicator and pager adapter are rebuilt even if the loop threw, using whatever
		// pages reached maps; MyListeners keeps the dots in step with swipes.
		pageControl = new PageControl(getActivity(),(LinearLayout) grid_pointers,PageCount);
		MyViewPagerAdapter adapter = new MyViewPagerAdapter(getActivity(), maps);
		viewPagequyu.setAdapter(adapter);
		viewPagequyu.setOnPageChangeListener(new MyListeners());
	}

	/** 顶部类别 **/
	private void AdapterCateroryData(List<Caterory> caterories) {
		// Fills the four buttons in fixed order (buyers, sellers, third party, intermediary) with
		// image and title, and copies each title into the shared SystemConst.btn1 to btn4. A null
		// entry leaves its button unchanged, but the list must hold four entries or get throws.
		if(caterories.get(0)!=null){
			imageLoad.displayImage(caterories.get(0).getImage(), buyers_market_img);
			buyers_market_txt.setText(caterories.get(0).getTitle());
			SystemConst.btn1 = caterories.get(0).getTitle();//全局变量
		}
		if(caterories.get(1)!=null){
			imageLoad.displayImage(caterories.get(1).getImage(), sellers_market_img);
			sellers_market_txt.setText(caterories.get(1).getTitle());
			SystemConst.btn2 = caterories.get(1).getTitle();//全局变量
		}
		if(caterories.get(2)!=null){
			imageLoad.displayImage(caterories.get(2).getImage(), third_party_market_img);
			third_party_market_txt.setText(caterories.get(2).getTitle());
			SystemConst.btn3 = caterories.get(2).getTitle();//全局变量
		}
		if(caterories.get(3)!=null){
			imageLoad.displayImage(caterories.get(3).getImage(), Intermediary_services_img);
			Intermediary_services_txt.setText(caterories.get(3).getTitle());
			SystemConst.btn4 = caterories.get(3).getTitle();//全局变量
		}
	}
	
	
	/**
	 * Fetches release categories and cities for release kind id ("1" or "2") and opens
	 * ActivityRelease with them. Kind "1" reads two-level categories and fills sort_map with each
	 * parent's children; kind "2" keeps categories flat and sends no sort2_map. Both read a
	 * two-level city list. A missing "cat" or "city" array throws JSONException, which is only
	 * printed, so no screen opens.
	 */
	public void searchDate(final Activity activity, final String id){
		RequestParams param = new RequestParams();
		param.put("type", "proCat");
		param.put("id", id);
		param.put(SystemConst.W_KEY, SystemConst.W_VALUE);
		String url = API.FA_TUPE;
		RequstClient.get(url, param,new ResponseHandler(new LoadDatahandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog is started here, when the request starts, rather than by the
				// caller.
				LoadView.startProgressDialog(activity);
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					JSONArray cat = jsonObject.getJSONArray("cat");
					// 每次重新装：否则行业周边会带上之前行业服务的分类和重复的省份
					sort_list = new ArrayList<Bean>();
					sort_map = new HashMap<String, List<Bean>>();
					city_list = new ArrayList<Bean>();
					city_map = new HashMap<String, List<Bean>>();
					if(id.equals("1")){
						for(int i = 0;i<cat.length();i++){
							List<Bean> list = null;
							String id1 = cat.getJSONObject(i).optString("id");
							String name = cat.getJSONObject(i).optString("name");
							// A parent whose "cat" field is absent or null is still stored, with a
							// null child list, so the map keeps its key.
							if(!cat.getJSONObject(i).isNull("cat")&&cat.getJSONObject(i).has("cat")){
								JSONArray cats = cat.getJSONObject(i).getJSONArray("cat");
								list = new ArrayList<Bean>();
								for(int j = 0;j<cats.length();j++){
									String ids = cats.getJSONObject(j).optString("id");
									String names = cats.getJSONObject(j).optString("name");
									list.add(new Bean(ids, names));
								}
							}
							sort_map.put(id1, list);
							sort_list.add(new Bean(id1, name));
						}
						// Each city entry gives a CityID and CityName pair; its "subclass" array,
						// when present, becomes the child list under that CityID in city_map.
						JSONArray city = jsonObject.getJSONArray("city");
						for(int i = 0;i<city.length();i++){
							List<Bean> city_items = null;
							JSONObject shi = city.getJSONObject(i);
							String CityID = shi.optString("CityID");
							String CityName = shi.optString("CityName");
							if(!shi.isNull("subclass")&&shi.has("subclass")){
								JSONArray subclass = shi.getJSONArray("subclass");
								city_items = new ArrayList<Bean>();
								for(int j = 0;j<subclass.length();j++){
									String CityID2 = subclass.getJSONObject(j).optString("CityID");
									String CityName2 = subclass.getJSONObject(j).optString("CityName");
									city_items.add(new Bean(CityID2, CityName2));
								}
							}
							city_map.put(CityID, city_items);
							city_list.add(new Bean(CityID,CityName));
						}
						// ArrayList and HashMap implement Serializable, which lets the casts pass
						// them through the Bundle.
						bundle = new Bundle();
						bundle.putString("type", id);
						bundle.putSerializable("sort1_list", (Serializable)sort_list);
						bundle.putSerializable("sort2_map", (Serializable)sort_map);
						bundle.putSerializable("city_list", (Serializable)city_list);
						bundle.putSerializable("city_map", (Serializable)city_map);
						ActivityUtil.jump(activity, ActivityRelease.class, 0,bundle);
					}else if(id.equals("2")){
						// Kind "2" ignores any nested "cat" arrays; only the top level reaches
						// sort_list.
						for(int i = 0;i<cat.length();i++){
							String id1 = cat.getJSONObject(i).optString("id");
							String name = cat.getJSONObject(i).optString("name");
							sort_list.add(new Bean(id1, name));
						}
						JSONArray city = jsonObject.getJSONArray("city");
						for(int i = 0;i<city.length();i++){
							List<Bean> city_items = null;
							String CityID = city.getJSONObject(i).optString("CityID");
							String CityName = city.getJSONObject(i).optString("CityName");
							if(!city.getJSONObject(i).isNull("subclass")&&city.getJSONObject(i).has("subclass")){
								JSONArray subclass = city.getJSONObject(i).getJSONArray("subclass");
								city_items = new ArrayList<Bean>();
								for(int j = 0;j<subclass.length();j++){
									String CityID2 = subclass.getJSONObject(j).optString("CityID");
									String CityName2 = subclass.getJSONObject(j).optString("CityName");
									city_items.add(new Bean(CityID2, CityName2));
								}
							}
							city_map.put(CityID, city_items);
							city_list.add(new Bean(CityID,CityName));
						}
						bundle = new Bundle();
						bundle.putString("type", id);
						bundle.putSerializable("sort1_list", (Serializable)sort_list);
						bundle.putSerializable("city_list", (Serializable)city_list);
						bundle.putSerializable("city_map", (Serializable)city_map);
						ActivityUtil.jump(activity, ActivityRelease.class, 0,bundle);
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
	
	/** 开始轮播 */
	public void startBanner() {
		// Creates the auto-scroll timer once and reuses it on later calls. It runs 15 minutes
		// (1000 * 60 * 15 = 900000 ms) with a tick every 6000 ms, about 150 page advances, and
		// onFinish does nothing, so scrolling stops until the next successful load restarts it.
		if (bannerTimer == null) {
			bannerTimer = new CountDownTimer(1000 * 60 * 15, 6000) {
				public void onTick(long millisUntilFinished) {
					// Each tick moves one page forward. With 3 banners count is 5: from 3 it goes
					// to 4, the copy of the first banner, where MyListener jumps back to 1;
					// reaching 5 would wrap to 0 through the modulo. Fewer than two pages leaves
					// nothing to scroll.
					int count = list_ima.size();
					if (count > 1) {
						int index = banner_viewPager.getCurrentItem();
						index = (++index) % count;
						banner_viewPager.setCurrentItem(index, true);
					}
				}
				public void onFinish() {
					return;
				}
			};
		}
		bannerTimer.start();
	}

	/** 首页Banner的图片集合 **/
	private void addPager(final List<PagerData> banners) {
		// Rebuilds list_ima from the banners, then the dots. Both image caches are cleared first
		// so a reload fetches the banner images again. Only the N real pages get click handlers;
		// the two edge copies are left as soon as MyListener jumps away from them.
		if (banners.size() != 0) {
			list_ima.clear();
			imageLoad.clearDiscCache();
			imageLoad.clearMemoryCache();
			
			View firstview = getActivity().getLayoutInflater().inflate(R.layout.div_img, null);
			ImageView firstimageView = (ImageView) firstview.findViewById(R.id.top_iv);
			firstimageView.setScaleType(ScaleType.FIT_XY);
			// Each page's image gets the same height as the banner container.
			firstimageView.getLayoutParams().height = width * 230 / 520;
			// The leading copy shows the last banner, so swiping back from the first banner lands
			// on a matching image.
			String picUrlFirst = banners.get(banners.size()-1).getImg();
			imageLoad.displayImage(picUrlFirst, firstimageView);
			list_ima.add(firstview);
			
			for (int i = 0; i < banners.size(); i++) {
				// number captures the loop index for the click handler, mapping page i + 1 back to
				// banners.get(i).
				final int number = i;
				View view = getActivity().getLayoutInflater().inflate(R.layout.div_img, null);
				ImageView imageViews = (ImageView) view.findViewById(R.id.top_iv);
				imageViews.setScaleType(ScaleType.FIT_XY);
				imageViews.getLayoutParams().height = width * 230 / 520;
				String picUrl = banners.get(i).getImg();
				imageLoad.displayImage(picUrl, imageViews);
				
				imageViews.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							String address = banners.get(number).getAddress();
							String type = banners.get(number).getType();
							String img = banners.get(number).getImg();
							// The type picks the detail flag: "product" sends 1, "peripheral" 5
							// and "url" 6, each with address as id; an empty type or address, or
							// any other type, does nothing.
							if(!StringUtils.isEmpty(type)&&!StringUtils.isEmpty(address)){
								if(type.equals("product")){
									bundle = new Bundle();
									bundle.putString("id",address);
									bundle.putInt("flag", 1);//首页Banner轮播图
									bundle.putString("img", img);
									ActivityUtil.jump(getActivity(), ActivityProductDetail.class, 0, bundle);
								}else if(type.equals("peripheral")){
									bundle = new Bundle();
									bundle.putString("id",address);
									bundle.putInt("flag", 5);//外设轮播图
									bundle.putString("img", img);
									ActivityUtil.jump(getActivity(), ActivityProductDetail.class, 0, bundle);
								} else if (type.equals("url")){
									bundle = new Bundle();
									bundle.putInt("flag", 6);//h5网页
									bundle.putString("id", address);
									bundle.putString("img", img);
									ActivityUtil.jump(getActivity(), ActivityProductDetail.class, 0, bundle);
								}
							}
						} catch (Exception e) {
							Log.e("广告点击", "广告点击异常");
						}
					}
				});
				list_ima.add(view);
			}
			View lastview = getActivity().getLayoutInflater().inflate(R.layout.div_img, null);
			ImageView lastimageView = (ImageView) lastview.findViewById(R.id.top_iv);
			lastimageView.setScaleType(ScaleType.FIT_XY);
			lastimageView.getLayoutParams().height = width * 230 / 520;
			// The trailing copy shows the first banner, matching position 1 that MyListener snaps
			// back to.
			imageLoad.displayImage(banners.get(0).getImg(), lastimageView);
			list_ima.add(lastview);
		}
		// Dots are counted from banners, not list_ima, so there is one per real banner.
		if (list_ima.size() > 0){
			adddian(banners.size());
			myAdapter.notifyDataSetChanged();
		}
	}
	
	/** 添加首页Banner下面的小圆点 **/
	private void adddian(int j) {
		// Replaces all dots with j new unselected 10 x 10 px ones, each with a 20 px left margin;
		// the caller lights dot 0 afterwards.
		banner_pointers.removeAllViews();
		OldItem = 1;// 圆点重建：旧位置的圆点可能已不在，亮的将是圆点 0（位置 1）
		for (int i = 0; i < j; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setBackgroundResource(R.drawable.shape_poster_pointer_unselect);//默认不选中
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
			params.leftMargin = 20;
			imageView.setLayoutParams(params);
			banner_pointers.addView(imageView);
		}
	}
	
	/**
	 * Stopping the timer keeps its ticks from driving the pager after the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bannerTimer != null) {
			bannerTimer.cancel();
		}
		Log.i("destroy", "destroy------");
	}
	
	/**
	 * Serves the prebuilt views in list_ima instead of inflating pages, so each view is attached
	 * when instantiated and detached when destroyed. Positions run from 0 to getCount() - 1, so
	 * the modulo leaves them unchanged.
	 */
	class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return list_ima.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(list_ima.get(position%list_ima.size()));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View view = list_ima.get(position%list_ima.size());
			((ViewPager) container).addView(view, 0);
			return view;
		}
	}
	
	/**
	 * Keeps the dots in step with the banner pager and turns the two edge copies into an endless
	 * loop.
	 */
	class MyListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			CurItem = position;
			if (pagerDatas != null) {
				// Only positions 1 to the dot count map to a dot, at index position - 1; the edge
				// copies leave the dots as they are until the jump below selects a real page.
				if (CurItem != OldItem) {
					if (CurItem > 0 && CurItem <= banner_pointers.getChildCount()) {
						banner_pointers.getChildAt(CurItem -1).setBackgroundResource(
							R.drawable.shape_poster_pointer_selected);
						banner_pointers.getChildAt(OldItem - 1).setBackgroundResource(
							R.drawable.shape_poster_pointer_unselect);
						OldItem = CurItem;
					}
				}
				// With 3 banners: selecting 0 (copy of the last) moves to 3 with animation, and
				// selecting 4 (copy of the first) moves to 1 without, so the swipe appears to
				// continue.
				if (position < 1) {
					int size = pagerDatas.size();
					banner_viewPager.setCurrentItem(size, true);
				} else if (position > pagerDatas.size()) {
					banner_viewPager.setCurrentItem(1, false);
				}
			}
		}
	}
	
	/**
	 * Moves the category page indicator built in AddGridViewData; that method assigns pageControl
	 * before attaching this listener.
	 */
	class MyListeners implements OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageSelected(int position) {
			pageControl.selectPage(position);
		}
	}
}
