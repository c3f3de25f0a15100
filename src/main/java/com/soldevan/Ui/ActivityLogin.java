/*
 * Handles sign-in. It pre-fills the user name saved in SharedUtil, validates the typed name and a
 * 6-18 character password, and posts the name with the MD5 of the password to LOGIN_URL. On a
 * returns value of 1 it saves the token, user name, password and photo through SharedUtil and
 * finishes; on 0 it shows the server message. downloadDate(2) resends the userName and password
 * fields without validation. The static intence field holds the most recently created instance.
 */
package com.soldevan.Ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririzo.klx59.R;
import com.loopj.android.http.RequestParams;
import com.soldevan.Application.MyApplication;
import com.soldevan.HttpUtil.API;
import com.soldevan.HttpUtil.ActivityUtil;
import com.soldevan.Utils.SharedUtil;
import com.soldevan.Utils.StringUtils;
import com.soldevan.Utils.SysUtil;
import com.soldevan.Utils.SystemConst;
import com.soldevan.Widget.LoadView;
import com.soldevan.http.LoadDatahandler;
import com.soldevan.http.RequstClient;
import com.soldevan.http.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class ActivityLogin extends Activity implements View.OnClickListener {
	private TextView title_textView;
	private ImageView left_imageView_button;
	private EditText login_user_name;
	private EditText login_user_password;
	private TextView login_btn;
	private TextView regist_btn;
	private TextView forget_pwd;

	private SharedUtil shared;
	/**
	 * Filled from the input fields when type is 1; type 2 sends them as they already are.
	 */
	public String userName;
	public String password;
	/**
	 * Set to each new instance in onCreate and not reset in this class.
	 */
	public static ActivityLogin intence=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ActivityUtil.getIntence().addActivity(this);
		shared=SharedUtil.getInstance(ActivityLogin.this);
		intence=ActivityLogin.this;
		initView();
	}


	public void initView() {
		title_textView = (TextView) findViewById(R.id.title_textView);
		title_textView.setText("登录");
		left_imageView_button = (ImageView) findViewById(R.id.left_imageView_button);
		left_imageView_button.setOnClickListener(this);
		login_user_name = (EditText) findViewById(R.id.login_user_name);
		login_user_password = (EditText) findViewById(R.id.login_user_password);
		login_btn = (TextView) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);
		regist_btn = (TextView) findViewById(R.id.regist_btn);
		regist_btn.setOnClickListener(this);
		
		// Pre-fills the name saved by the last successful login.
		userName=shared.getUserName();
		login_user_name.setText(userName);
		forget_pwd = (TextView) findViewById(R.id.forget_pwd);
		forget_pwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == left_imageView_button) {
			ActivityUtil.finsh(this);
		} else if (v == regist_btn) {
			ActivityUtil.jump(this, ActivityGetCode.class, 0, null);
		} else if (v == login_btn) {
			downloadDate(1);
		}else if(v==forget_pwd){
			ActivityUtil.jump(this, ActivityPasswordFind.class, 0, null);
		}
	}

	/**
	 * httpUtil 请求网络数据
	 */
	public void downloadDate(int type) {
		String url = null;
		RequestParams param = new RequestParams();
		if (type == 1) {
            userName = login_user_name.getText().toString().trim();
            password = login_user_password.getText().toString().trim();
            if (StringUtils.isEmpty(userName)) {
                MyApplication.showToastS("请输入用户名");
                return;
            }
            if (StringUtils.isEmpty(password)) {
                MyApplication.showToastS("请输入密码");
                return;
            }
            // Length is counted after trimming; for example a 5-character password is rejected and
            // an 18-character one is accepted.
            if (6 > password.length()|| password.length() > 18) {
                MyApplication.showToastL("密码必须6-18位！");
                return;
            }
            param.put("name", userName);
            // Only the MD5 string from StringUtils.getMd5Str is sent, not the typed password.
            param.put("password", StringUtils.getMd5Str(password));
		} else if (type == 2) {
			// Type 2 copies the fields back into the inputs and reuses them without any empty or
			// length check.
			login_user_name.setText(userName);
			login_user_password.setText(password);
			param.put("name", userName);
			param.put("password", StringUtils.getMd5Str(password));
		}
		// Both login types add the W_KEY/W_VALUE pair and post to the same LOGIN_URL.
		param.put(SystemConst.W_KEY, SystemConst.W_VALUE);
		url = API.LOGIN_URL;
		RequstClient.post(url, param, new ResponseHandler(
				new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
						LoadView.startProgressDialog(ActivityLogin.this,
								"登录中...");
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						try {
							JSONObject json = new JSONObject(data);
							int returns = json.optInt("returns");
							// A returns value of 0 shows the server message, 1 stores the session,
							// and any other value does nothing.
							switch (returns) {
							case 0:
								String message = json.optString("message");// 失败提示语
								MyApplication.showToastS(message);
								break;
							case 1:
								String token = json.optString("token");
								String photo = json.optString("pic");
								// Token, name, password and photo are stored together, so a later
								// screen can read them back through SharedUtil.
								shared.setToken(token);
								shared.setUserName(userName);
								shared.setPassword(password);
								shared.setUserPhoto(photo);
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								finish();
								break;
							default:
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed response shows a generic busy message and keeps the
							// screen open.
							MyApplication.showToastS("由于系统繁忙，请联系管理员或稍候再试");
						}

					}

					@Override
					public void onFailure(String err, String ex) {
						super.onFailure(err, ex);
						MyApplication.showToastS(ex);
					}
				}));
	}

	/**
	 * Same keyboard handling as in the registration screen: a down touch may hide the keyboard,
	 * and other actions go to the window before onTouchEvent.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (SysUtil.isShouldHideInput(v, ev)) { // 监听点击范围外是否需要隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}

		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}
}
