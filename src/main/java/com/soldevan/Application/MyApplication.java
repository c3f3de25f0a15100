/*
 * Sets up process-wide services when the app starts: the map SDK, a global image loader with
 * memory and disk caches, continuous location updates, and push messaging. The location listener
 * waits for a fix that yields a city name, then stops updates and asks the server for that city's
 * ID. The city name and ID are kept in static fields and mirrored into SharedUtil. The instance is
 * stored statically first, because the toast helpers and the listener use it.
 */
package com.soldevan.Application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.bririzo.klx59.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.soldevan.HttpUtil.API;
import com.soldevan.Utils.SharedUtil;
import com.soldevan.Utils.StringUtils;
import com.soldevan.Utils.SystemConst;
import com.soldevan.http.LoadDatahandler;
import com.soldevan.http.RequstClient;
import com.soldevan.http.ResponseHandler;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {

	/**
	 * Set at the start of onCreate and null before it, so getInstance and the toast helpers only
	 * work after the application has been created.
	 */
	private static MyApplication instence = null;
	private DisplayImageOptions options;
	/**
	 * Private and only read in this class, so the listener's store-and-lookup branch runs on every
	 * fix.
	 */
	private boolean isLocation = true;
	/**
	 * Written by the listener and by getCityId, and read by both; starts empty until a fix
	 * supplies a city.
	 */
	public static String locationCityName = "";
	public static String LocationCityId = "";
	public File cacheDir;
	private LocationClient mLocationClient;
	private BDLocationListener myListener = new MyLocationListener();
	public String wname = "";
	public String wid = "";

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before any other setup step so that later code reaching the static instance
		// never sees null.
		instence = this;
		wname = instence.getResources().getString(R.string.app_id_name);
		wid = instence.getResources().getString(R.string.app_id);
		initMap();
		ImageDownloader();
		location();
		getService();
	}

	private void getService() {
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}

	public void initMap() {
		// 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
		SDKInitializer.initialize(getApplicationContext());

	}

	private void ImageDownloader() {
		// Must be set before initImageLoader runs, because the disk cache is built on this
		// directory.
		cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
				"58/ImageCache");
		// Built before initImageLoader because the loader configuration takes these options as its
		// default; RGB_565 stores 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.empty_photo)
				// 设置图片下载期间显示的图片

				.showImageForEmptyUri(R.drawable.empty_photo)
				// 设置图片Uri为空或是错误的时候显示的图片

				.showImageOnFail(R.drawable.empty_photo)
				// 设置图片加载或解码过程中发生错误显示的图片

				.cacheInMemory()// 设置下载的图片是否缓存在内存中

				.cacheOnDisc()// 设置下载的图片是否缓存在SD卡中

				.bitmapConfig(Bitmap.Config.RGB_565).build();// 设置图片的显示度类型
		initImageLoader(getApplicationContext());
	}

	public void initImageLoader(Context context) {
		// Worker priority is NORM_PRIORITY - 1 = 4; the memory cache holds 10 * 1024 * 1024 =
		// 10,485,760 bytes; LIFO loads the most recently requested image first, and file names on
		// disk are derived from URI hash codes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				// 设置当前线程的优先级

				.denyCacheImageMultipleSizesInMemory()
				// 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片

				.memoryCache(
						new UsingFreqLimitedMemoryCache(10 * 1024 * 1024))
				// 缓存容量

				.discCache(new UnlimitedDiscCache(cacheDir))
				// 自定义缓存路径

				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(options)// 默认的图片、显示图片的配置

				.build();// 开始构建
		ImageLoader.getInstance().init(config);
	}

	public static MyApplication getInstance() {
		return instence;
	}

	/**
	 * Null or empty text is skipped, so callers can pass an unchecked message.
	 */
	public static void showToastS(String str) {
		if (!StringUtils.isEmpty(str)) {
			Toast.makeText(instence, str, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToastL(String str) {
		if (!StringUtils.isEmpty(str)) {
			Toast.makeText(instence, str, Toast.LENGTH_LONG).show();
		}
	}

	public void location() {
		mLocationClient = new LocationClient(this); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPriority(2);
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setProdName("BaiduLocation");
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		mLocationClient.setLocOption(option);
		// With a 1000 ms scan span, the listener is called about once a second until a usable city
		// name stops the client.
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	/**
	 * 位置监听,百度实现接口
	 */
	public class MyLocationListener implements BDLocationListener {

		@SuppressLint("NewApi")
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			if (location != null) {
				StringBuffer sb = new StringBuffer(256);
				if (location.getLocType() == BDLocation.TypeGpsLocation) {
					/**
					 * GPS定位结果
					 */
					sb.append("\nspeed : ");
					sb.append(location.getSpeed());// 单位：公里每小时
					sb.append("\nsatellite : ");
					// A GPS fix takes the city directly, while a network fix below uses it only
					// when the address string is non-empty; any other fix type leaves the previous
					// name unchanged.
					locationCityName = location.getCity();

				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
					/**
					 * 网络定位结果
					 */
					sb.append(location.getCity());
					if (!location.getAddrStr().isEmpty()) {
						locationCityName = sb.toString();
					} else {
						System.out.println("位置获取中...");
					}

				}
				if (isLocation) {
					Log.i("当前位置：", "" + location.getCity());
					// This stores whatever ID is known at that moment, which is still empty on the
					// first fix; the server response later overwrites it.
					SharedUtil.getInstance(instence).setCityId(
							LocationCityId);
					SharedUtil.getInstance(instence).setCityName(
							locationCityName);
					// Stopping before the request means getCityId is sent once per successful fix
					// instead of on every one-second callback.
					if (!StringUtils.isEmpty(locationCityName)) {
						mLocationClient.stop();
						getCityId();
					}
				}

			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	/**
	 * 请求城市ID
	 */
	private void getCityId() {
		// Sends a GET with type=1, the current city name, and the key pair from SystemConst.
		RequestParams param = new RequestParams();
		param.put("type", "1");
		param.put("city", locationCityName);// 当前城市名
		param.put(SystemConst.W_KEY, SystemConst.W_VALUE);
		String url = API.CITY_ID_API;
		RequstClient.get(url, param, new ResponseHandler(new LoadDatahandler() {
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				JSONObject object;
				try {
					object = new JSONObject(data);
					// A returns value of 0 re-saves the current name and ID, 1 adopts info.CityID,
					// and any other value changes nothing.
					int returns = object.getInt("returns");
					switch (returns) {
					case 0:
						SharedUtil.getInstance(instence).setCityId(LocationCityId);
						SharedUtil.getInstance(instence).setCityName(locationCityName);
						break;
					case 1:
						// optString yields an empty string when CityID is absent, so
						// LocationCityId can become empty here.
						String cityId = object.getJSONObject("info").optString(
								"CityID");
						LocationCityId = cityId;
						SharedUtil.getInstance(instence).setCityId(
								LocationCityId);
						SharedUtil.getInstance(instence).setCityName(
								locationCityName);
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					// A malformed body or a missing info object ends here and leaves the stored
					// city unchanged.
					e.printStackTrace();
				}
			}

		}));
	}

}
