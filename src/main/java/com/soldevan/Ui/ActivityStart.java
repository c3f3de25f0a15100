/*
 * Start screen. It reads the saved user name, password and token. If a token exists, it logs in
 * again in the background and saves the new token and photo. It starts JPush and, 3000 ms later,
 * runs startAct. startAct opens the welcome screen on first use and MainActivity otherwise, then
 * finishes this screen. Leaving early removes the pending jump in onDestroy.
 */
package com.soldevan.Ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.bririzo.klx59.R;
import com.loopj.android.http.RequestParams;
import com.soldevan.Application.MyApplication;
import com.soldevan.HttpUtil.API;
import com.soldevan.HttpUtil.ActivityUtil;
import com.soldevan.Utils.SharedUtil;
import com.soldevan.Utils.StringUtils;
import com.soldevan.Utils.SystemConst;
import com.soldevan.http.LoadDatahandler;
import com.soldevan.http.RequstClient;
import com.soldevan.http.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎界面
 */
public class ActivityStart extends Activity {

	private Intent intent = null;
	private ImageView imageView;
	private RelativeLayout rootLayout;
	/**读取本地数据*/
	private SharedUtil shared;
	/**账号*/
	private String userName;
	/**密码*/
	private String password;
	/**token*/
	private String token;
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		rootLayout = (RelativeLayout) findViewById(R.id.splash_root);
		shared = SharedUtil.getInstance(this);

		userName = shared.getUserName();
		password = shared.getPassword();
		
		token = shared.getToken();
		
		// With no saved token, no login request is made. The background login does not delay the
		// 3000 ms jump, so its reply can arrive after this screen has finished.
		if(!StringUtils.isEmpty(token)){//如果token不为空，就获取新的token
			downloadDate();
		}
		
		init();
		handler = new Handler();
		// startAct runs on the main thread's handler 3000 ms after creation.
		handler.postDelayed(startAct, 3000);
	}
	
	/**
	 * 初始化极光推送配置
	 */
	private void init() {
		JPushInterface.init(getApplicationContext());
	}
	
	/**
	 * 注册Activity，开始时间
	 */
	protected void onResume() {
		super.onResume();
		// JPush's onResume and onPause calls are paired with this activity's own lifecycle.
		JPushInterface.onResume(this);
	}
	
	/**
	 * 注册Activity，结束时间
	 */
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开启动页后不再跳转
		handler.removeCallbacks(startAct);
	}
	
	/**
	 * 加载数据
	 */
	public void downloadDate() {
		RequestParams param = new RequestParams();

		param.put("name", userName);
		// The saved password is sent after passing through StringUtils.getMd5Str, not as plain
		// text.
		param.put("password", StringUtils.getMd5Str(password));

		param.put(SystemConst.W_KEY, SystemConst.W_VALUE);
		
		String url = API.LOGIN_URL;
		RequstClient.post(url, param, new ResponseHandler(
				new LoadDatahandler() {

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						try {
							JSONObject json = new JSONObject(data);
							int returns = json.optInt("returns");

							switch (returns) {
							// A failed login is ignored here and the old saved token stays.
							case 0:// 登录失败
								break;

							case 1:// 登录成功
								String token = json.optString("token");
								String photo = json.optString("pic");
								// A successful login replaces the saved token and photo with the
								// ones from the reply.
								shared.setToken(token);
								shared.setUserPhoto(photo);
								break;
							}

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
	//启动页停留结束后跳转到欢迎页或主界面
	Runnable startAct = new Runnable() {
		public void run() {
			// The first-use flag from local storage chooses between the welcome screen (jump with
			// a null bundle) and MainActivity.
			boolean isFirseUse = SharedUtil.getInstance(ActivityStart.this)
					.isFristUseApp();
			if (isFirseUse) {
				ActivityUtil.jump(ActivityStart.this, ActivityWelCome.class, 0,
						null);
				// Both branches call finish(), so Back does not return to this screen.
				finish();
			} else {
				intent = new Intent(ActivityStart.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}
	};
}
