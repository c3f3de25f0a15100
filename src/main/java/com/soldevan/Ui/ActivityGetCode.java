/*
 * Runs the phone registration step: the user requests a verification code, then submits phone and
 * code with one of two registration buttons. downloadDate(1) posts the phone to SEND_VCODE and, on
 * success, starts a 60-second MyRunable countdown that shows the remaining seconds on the code
 * button and blocks repeat requests through isClick. downloadDate(2) posts the phone and code
 * stored by onClick to CHECK_VCODE. When the server returns 1 it jumps to ActivityRegist with
 * regist_type and phone, then finishes. The timer is cancelled in onDestroy, and a touch outside
 * the focused field can hide the keyboard.
 */
package com.soldevan.Ui;

import android.app.Activity;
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

/**
 *  获取验证码
 */
public class ActivityGetCode extends Activity implements View.OnClickListener {
    private TextView title_textView;
    private ImageView left_imageView_button;
    private EditText phoen_regist;
    private EditText phoen_code;
    private TextView get_code_btn;
    /**
     * "2" after a regist_s tap and "1" after a regist_c tap; passed on to ActivityRegist.
     */
    private String regist_type = "";
    private TextView regist_s;
    private TextView regist_c;
    private int time = 60;
    private String type = null;
    /**
     * phone and code are filled by onClick and read by downloadDate(2), so they must be set before
     * that call.
     */
    private String phone = null;
    private String code = null;
    int flag=0;
    /**
     * False from the first countdown tick until the countdown finishes.
     */
    private boolean isClick=true;
    private CountDownTimer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
        ActivityUtil.getIntence().addActivity(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the button after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    public void initView() {
        title_textView = (TextView) findViewById(R.id.title_textView);
        title_textView.setText("手机注册");
        left_imageView_button = (ImageView) findViewById(R.id.left_imageView_button);
        left_imageView_button.setOnClickListener(this);
        regist_s = (TextView) findViewById(R.id.regist_s);
        regist_s.setOnClickListener(this);
        regist_c = (TextView) findViewById(R.id.regist_c);
        regist_c.setOnClickListener(this);
        phoen_regist = (EditText) findViewById(R.id.phoen_regist);
        phoen_code = (EditText) findViewById(R.id.phoen_code);
        get_code_btn = (TextView) findViewById(R.id.get_code_btn);
        get_code_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == left_imageView_button) {
            ActivityUtil.finsh(this);
        } else if (v == get_code_btn) {
        	// While the countdown runs, taps on the code button do nothing.
        	if(isClick){
        	downloadDate(1);
        	}
        } else {
            // Either registration button leads here; the type is set before validation, so a
            // failed check still leaves regist_type changed.
            if (v == regist_s) {
                regist_type = "2";
            } else if (v == regist_c) {
                regist_type = "1";
            }
            phone = phoen_regist.getText().toString().trim();
            code = phoen_code.getText().toString().trim();
            if (!StringUtils.isPhone(phone)) {
                MyApplication.showToastS("请输入合法的手机号");
                return;
            }
            if (StringUtils.isEmpty(code)) {
                MyApplication.showToastL("请输入验证码");
                return;
            }
            // 验证码由服务器校验
            downloadDate(2);
        }
    }

    /**
     * httpUtil 请求网络数据--验证码
     */
    public void downloadDate(final int flag) {
        String url = null;
        RequestParams param = new RequestParams();
        // Flag 1 validates its own local copy of the phone field, independent of the phone field
        // stored by onClick.
        if (flag == 1) {// 注册
        	String phone = phoen_regist.getText().toString().trim();
            if (!StringUtils.isPhone(phone)) {
                MyApplication.showToastS("请输入合法的手机号");
                return;
            }
            param.put("type", "1");
            param.put("phone", phone);
            param.put(SystemConst.W_KEY, SystemConst.W_VALUE);
            url = API.SEND_VCODE;
        } else if (flag == 2) {// 校验验证码
            // Flag 2 sends the phone and code fields as onClick left them, with no new check.
            param.put("phone", phone);
            param.put("code", code);
            param.put(SystemConst.W_KEY, SystemConst.W_VALUE);
            url = API.CHECK_VCODE;
        }
        // Only flags 1 and 2 are used by this class, each of which sets url.
        RequstClient.post(url, param, new ResponseHandler(
                new LoadDatahandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        LoadView.startProgressDialog(ActivityGetCode.this,
                                "发送中...");
                    }

                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        try {
                            JSONObject json = new JSONObject(data);
                            if (flag == 1) {
                                // A returns value of 0 shows the server message, 1 starts the
                                // countdown, and any other value does nothing.
                                int returns = json.optInt("returns");
                                switch (returns) {
                                case 0:
                                    String message = json.optString("message");// 失败提示语
                                    MyApplication.showToastS(message);
                                    break;
                                case 1:
                                    // 60*1000+100 = 60100 ms at a 1000 ms interval, so the first
                                    // tick shows 60100/1000 = 60 and the count falls by about one
                                    // per second.
                                    timer = new MyRunable(60*1000+100, 1000).start();
                                    break;

                                default:
                                    break;
                                }
                            } else if (flag == 2) {
                                // Only returns == 1 moves on to ActivityRegist; otherwise the
                                // server message is shown and the screen stays.
                                if (json.optInt("returns") == 1) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("regist_type", regist_type);
                                    bundle.putString("phone", phone);
                                    ActivityUtil.jump(ActivityGetCode.this, ActivityRegist.class, 0, bundle);
                                    finish();
                                } else {
                                    MyApplication.showToastS(json.optString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            // Parse errors are only printed; the user sees no message.
                            e.printStackTrace();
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
     * Countdown driving the code button: each tick locks requests and shows whole seconds left,
     * and finishing unlocks them and restores the label.
     */
    public class MyRunable extends CountDownTimer {
		public MyRunable(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			isClick=true;
			get_code_btn.setText("点击验证");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			isClick=false;
			// Integer division drops the fraction; for example 42300 ms left shows "42".
			get_code_btn.setText(millisUntilFinished/1000+"");
		}
	}
    
	/**
	 * On ACTION_DOWN, SysUtil.isShouldHideInput decides from the focused view and the event
	 * whether to hide the keyboard, and the event then goes through normal dispatch. Other actions
	 * go to the window first and reach onTouchEvent only when the window does not consume them.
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
