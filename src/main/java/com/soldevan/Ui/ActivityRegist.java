/*
 * Registration screen for a company or a person. onCreate reads the registration type and phone
 * from the starting intent, and initView uses the type to set the title and the name hint. The
 * submit button runs downloadDate, which validates the fields and posts them. On success the form
 * is hidden, this screen finishes, and the account and password go to the login screen's static
 * instance, which is asked to log in. Touches outside the focused input can close the soft
 * keyboard.
 */
package com.soldevan.Ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririzo.klx59.R;
import com.loopj.android.http.RequestParams;
import com.soldevan.Application.MyApplication;
import com.soldevan.HttpUtil.API;
import com.soldevan.HttpUtil.ActivityUtil;
import com.soldevan.Utils.StringUtils;
import com.soldevan.Utils.SysUtil;
import com.soldevan.Utils.SystemConst;
import com.soldevan.http.LoadDatahandler;
import com.soldevan.http.RequstClient;
import com.soldevan.http.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class ActivityRegist extends Activity  implements View.OnClickListener{
	/**头标题*/
	private TextView title_textView;
	/**返回*/
	private ImageView left_imageView_button;
	/**登陆框*/
	private LinearLayout regist_linea;
	/**登陆成功或者失败logo*/
	private ImageView login_success;
	/**账号输入框*/
	private EditText regist_user_id;
	/**密码输入框*/
	private EditText regist_user_password;
	/**姓名输入框*/
	private EditText regist_user_name;
	/**地址输入框*/
	private EditText regist_user_address;
	/**立即注册*/
	private TextView activity_regist_btn;
	/**账号 名称*/
	private String account;
	/**密码*/
	private String password;
	/**姓名*/
	private String name;
	/**电话号码*/
	private String phone;
	/**用户地址*/
	private String address;
	/**注册类型 1公司 2个人*/
	private String registType="";
	/**数据载体*/
	private Bundle bundle = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		//将界面添加到堆栈集合中，方便所有界面关闭
		ActivityUtil.getIntence().addActivity(this);
		
		//接收值
		bundle = getIntent().getExtras();
		// The starting intent must carry extras, because getExtras() is used without a check; "1"
		// means company and "2" means person. The phone is never read from a field here; it is
		// sent later as "tel".
		registType = bundle.getString("regist_type");
		phone = bundle.getString("phone");
		
		initView();
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		
		title_textView = (TextView) findViewById(R.id.title_textView);
		left_imageView_button = (ImageView) findViewById(R.id.left_imageView_button);
		left_imageView_button.setOnClickListener(this);
		
		regist_linea = (LinearLayout) findViewById(R.id.regist_linea);
		login_success = (ImageView) findViewById(R.id.login_success);
		
		regist_user_id = (EditText) findViewById(R.id.regist_user_id);
		regist_user_password = (EditText) findViewById(R.id.regist_user_password);
		regist_user_name = (EditText) findViewById(R.id.regist_user_name);
		regist_user_address = (EditText) findViewById(R.id.regist_user_address);
		activity_regist_btn = (TextView) findViewById(R.id.activity_regist_btn);
		activity_regist_btn.setOnClickListener(this);
		
		// Any type other than "1" or "2" keeps the title and hint from the layout.
		if(registType.equals("2")){
			title_textView.setText("个人注册");
			regist_user_name.setHint("姓名");
		}else if(registType.equals("1")){
			title_textView.setText("公司注册");
			regist_user_name.setHint("公司名称");
		}
	}

	@Override
	public void onClick(View v) {
		// Both clickable views share this listener, so the view that fired is found by reference
		// comparison.
		if(v == left_imageView_button){
			ActivityUtil.finsh(this);
		}else if(v == activity_regist_btn){
			//立即注册执行的方法
			downloadDate();
		}
	}
	
	/**
	 * 执行注册的时候执行的操作
	 */
	public void downloadDate() {
		// The fields are trimmed before validation. The first check that fails shows a toast and
		// nothing is sent. For example, "  abc12  " trims to 5 characters and fails the 6–18
		// length rule, while 6 or 18 characters pass.
		RequestParams param = new RequestParams();
		account = regist_user_id.getText().toString().trim();
		password = regist_user_password.getText().toString().trim();
		name = regist_user_name.getText().toString().trim();
		address = regist_user_address.getText().toString().trim();
		if(StringUtils.isEmpty(account)){
			MyApplication.showToastL("请输入账号");
		}else if(StringUtils.isEmpty(password)){
			MyApplication.showToastL("请输入密码");
		}else if(!(password.length()>=6 && password.length()<=18)){
			MyApplication.showToastL("密码必须6-18位！");
		}else if(StringUtils.isEmpty(name)){
			MyApplication.showToastL("请输入姓名");
		}else if(StringUtils.isEmpty(address)){
			MyApplication.showToastL("请输入详细地址");
		}else{
		param.put("name", name);
		param.put("password", password);
		param.put("tel", phone);
		param.put("type", registType);
		param.put("account", account);
		param.put("address", address);
		// The same constant key/value pair is added to every request in these screens.
		param.put(SystemConst.W_KEY, SystemConst.W_VALUE);
		
		String url = API.REGIST_URL;
		RequstClient.post(url, param, new ResponseHandler(
				new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@SuppressWarnings("static-access")
					public void onSuccess(String data) {
						super.onSuccess(data);
						
						try {
							JSONObject json = new JSONObject(data);
							// optInt gives 0 when "returns" is missing or not a number, so such a
							// reply takes the error branch. Other values, such as 2, match no case
							// and do nothing.
							int returns = json.optInt("returns");
							
							switch (returns) {
							case 0://注册错误
								String message = json.optString("message");
								Log.e("message", message);
								MyApplication.showToastS(message);
								break;
								
							case 1://注册成功
								// The success logo is shown and the form hidden before finish().
								// The static ActivityLogin instance must still exist, because its
								// credentials are then set to the trimmed input and
								// downloadDate(2) is called on it.
								login_success.setVisibility(View.VISIBLE);
								regist_linea.setVisibility(View.GONE);
								finish();
								ActivityLogin.intence.userName = account;
								ActivityLogin.intence.password = password;
								ActivityLogin.intence.downloadDate(2);
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Text that is not JSON ends here with a generic busy message.
							MyApplication.showToastS("由于系统繁忙，请联系管理员或稍候再试");
						}
					}

					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						MyApplication.showToastS(message);
					}
				}));
		}
	}
	
	/**
	 * On ACTION_DOWN, SysUtil.isShouldHideInput decides whether the focused view's soft keyboard
	 * is closed, and then normal dispatch runs. For other actions, the window gets the event first
	 * and onTouchEvent runs only if the window did not consume it.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean eventResult = false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			View v = getCurrentFocus();
			if (SysUtil.isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			eventResult = super.dispatchTouchEvent(ev);
		} else {
			eventResult = getWindow().superDispatchTouchEvent(ev);
			eventResult = eventResult ? true : onTouchEvent(ev);
		}
		return eventResult;
	}
	
}
