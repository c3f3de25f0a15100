/*
 * Drives password recovery by SMS code. The code button asks API.SEND_VCODE to send a code to the
 * entered phone, and the other clickable view posts the phone, the code and the new password
 * (through StringUtils.getMd5Str) to API.forgetpwd. Both requests go through downloadDate, whose
 * flag argument (1 or 2) selects the checks, the parameters and how the reply's "returns" value is
 * handled. After a successful send, a MyRunable countdown relabels the button every second and
 * blocks repeat sends until it ends. onDestroy cancels that countdown.
 */
package com.soldevan.Ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.soldevan.Utils.StringUtils;
import com.soldevan.Utils.SysUtil;
import com.soldevan.Utils.SystemConst;
import com.soldevan.Widget.LoadView;
import com.soldevan.http.LoadDatahandler;
import com.soldevan.http.RequstClient;
import com.soldevan.http.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPasswordFind extends Activity implements View.OnClickListener {

	private ImageView left_imageView_button;
	private TextView title_textView;
	private EditText phoen_regist;
	private EditText phoen_code;
	private EditText new_pwd;
	private EditText confirm_new_pwd;
	private TextView get_code_btn;
	private TextView regist_s;
	private int time = 60;
	private String type = null;
	private String phone = null;
	private String code = null;
	/**
	 * This field is shadowed by downloadDate's parameter of the same name; the response handler
	 * reads the parameter, not this field.
	 */
	int flag = 0;
	/**
	 * Gate for the send-code button. It is false while a countdown runs, and true before the first
	 * send and after onFinish.
	 */
	private boolean isClick = true;
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_find);
		ActivityUtil.getIntence().addActivity(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	public void initView() {
		title_textView = (TextView) findViewById(R.id.title_textView);
		title_textView.setText("找回密码");
		left_imageView_button = (ImageView) findViewById(R.id.left_imageView_button);
		left_imageView_button.setOnClickListener(this);
		regist_s = (TextView) findViewById(R.id.regist_s);
		regist_s.setOnClickListener(this);
		phoen_regist = (EditText) findViewById(R.id.phoen_regist);
		phoen_code = (EditText) findViewById(R.id.phoen_code);
		new_pwd = (EditText) findViewById(R.id.new_pwd);
		confirm_new_pwd = (EditText) findViewById(R.id.confirm_new_pwd);
		get_code_btn = (TextView) findViewById(R.id.get_code_btn);
		get_code_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v == left_imageView_button) {
			ActivityUtil.finsh(this);
		} else if (v == get_code_btn) {
			// While a countdown runs, the tap is dropped without any feedback.
			if (isClick) {
				downloadDate(1);
			}
		}  else {
			downloadDate(2);
		}
	}

	public void downloadDate(int flag) {
		RequestParams param = new RequestParams();
		String url = null;
		if (flag == 1) {
			String phone = phoen_regist.getText().toString().trim();
			// The phone is checked before anything is built. An invalid number returns early and
			// nothing is posted.
			if (!StringUtils.isPhone(phone)) {
				MyApplication.showToastS("请输入合法的手机号");
				return;
			}
			param.put("type", "2");
			param.put("phone", phone);
			param.put(SystemConst.W_KEY, SystemConst.W_VALUE);
			url = API.SEND_VCODE;
		} else if (flag == 2) {
			String phone = phoen_regist.getText().toString().trim();
			String code = phoen_code.getText().toString().trim();
		
			String pwd = new_pwd.getText().toString().trim();
			String confirm_pwd = confirm_new_pwd.getText().toString().trim();
			if (!StringUtils.isPhone(phone)) {
				MyApplication.showToastS("请输入合法的手机号");
				return;
			}
			// Checks stop at the first failure. Because both fields are trimmed, "abc " and "abc"
			// count as matching passwords.
			if (StringUtils.isEmpty(code)) {// 验证码由服务器校验
				MyApplication.showToastL("请输入验证码");
				return;
			}
			if (StringUtils.isEmpty(pwd)) {
				MyApplication.showToastL("请输入密码码");
				return;
			}
			if (!confirm_pwd.equals(pwd)) {
				MyApplication.showToastL("两次密码不一致");
				return;
			}
			param.put("phone", phone);
			param.put("code", code);
			param.put("newpwd", StringUtils.getMd5Str(pwd));
			param.put(SystemConst.W_KEY, SystemConst.W_VALUE);
			url = API.forgetpwd;

		}
		RequstClient.post(url, param, new ResponseHandler(new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
				LoadView.startProgressDialog(ActivityPasswordFind.this, "加载中...");
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					JSONObject json = new JSONObject(data);
					// flag here is the method parameter captured by this handler, so each reply is
					// handled according to the request that produced it.
					if (flag == 1) {
						int returns = json.optInt("returns");
						switch (returns) {
						case 0:
							String message = json.optString("message");
							MyApplication.showToastS(message);
							break;
						case 1:
							// The countdown runs 60 * 1000 + 100 ms with one-second ticks. The
							// extra 100 ms keeps the first tick's remaining time just above 60000,
							// so integer division shows 60 rather than 59. The timer is stored so
							// onDestroy can cancel it.
							timer = new MyRunable(60 * 1000 + 100, 1000).start();
							break;

						default:
							break;
						}

					} else if (flag == 2) {
						int returns = json.optInt("returns");
						switch (returns) {
						case 0:
							String message = json.optString("message");
							MyApplication.showToastS(message);
							break;
						case 1:
							MyApplication.showToastS("找回成功，请登录");
							// On a successful reset the screen closes without going through
							// ActivityUtil.finsh.
							ActivityPasswordFind.this.finish();
							break;
						default:
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				MyApplication.showToastS(message);
				LoadView.stopProgressDialog();
			}
		}));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// This works the same as in the password-change screen: the keyboard is hidden on a
		// qualifying press, then the event is dispatched as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (SysUtil.isShouldHideInput(v, ev)) {
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (im != null) {
					im.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * This is an inner class so its callbacks can reach isClick and get_code_btn. Each tick shows
	 * whole seconds left, for example 42350 ms shows "42", and onFinish reopens the button.
	 */
	public class MyRunable extends CountDownTimer {

		public MyRunable(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			isClick = true;
			get_code_btn.setText("点击验证");

		}

		@Override
		public void onTick(long millisUntilFinished) {
			isClick = false;
			get_code_btn.setText(millisUntilFinished / 1000 + "");
		}

	}

}
