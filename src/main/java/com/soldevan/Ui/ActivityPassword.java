/*
 * Lets a signed-in user change their password. initView fills the account field from the launching
 * Intent's "userName" extra, and onClick checks the four inputs. If they pass, it hands the
 * account and both passwords, each run through StringUtils.getMd5Str, to password, which posts
 * them to API.upDatePassword. In the JSON reply, a "returns" of 0 shows the server's message, and
 * 1 closes the screen and overwrites the saved token with an empty string. dispatchTouchEvent
 * hides the soft keyboard when a press lands where SysUtil.isShouldHideInput says it should.
 */
package com.soldevan.Ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

public class ActivityPassword extends Activity implements View.OnClickListener{
	private ImageView iv_titleBack;
	private TextView tv_titleName;
	private TextView password_confirm;
	private TextView password_phone;
	private EditText password_old;
	private EditText password_new;
	private EditText password_new_confirm;
	private Intent intent;
	private String userName;
	private String oldPassword;
	private String newPassword;
	private String confirm_password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);
		initView();
	}
	public void initView(){
		iv_titleBack=(ImageView) findViewById(R.id.left_imageView_button);
		iv_titleBack.setVisibility(View.VISIBLE);
		iv_titleBack.setOnClickListener(this);
		tv_titleName=(TextView) findViewById(R.id.title_textView);
		tv_titleName.setVisibility(View.VISIBLE);
		tv_titleName.setText("修改密码");
		password_confirm=(TextView) findViewById(R.id.password_confirm);//确定修改密码
		password_confirm.setOnClickListener(this);
		password_phone=(TextView) findViewById(R.id.password_phone);//用户名
		password_old=(EditText) findViewById(R.id.password_old);
		password_new=(EditText) findViewById(R.id.password_new);
		password_new_confirm=(EditText) findViewById(R.id.password_new_confirm);
		intent=this.getIntent();
		// The account comes only from this extra. If it is missing or empty, the field is left as
		// inflated, and onClick later reads whatever the field holds.
		userName=intent.getStringExtra("userName");
		if (!StringUtils.isEmpty(userName)) {
			password_phone.setText(userName);
		}
	}
	@Override
	public void onClick(View v) {
		if (v == iv_titleBack) {
			this.finish();
		}else if (v == password_confirm) {
			// Values are re-read from the views on every click and trimmed, so leading and
			// trailing spaces in passwords are dropped before comparison and hashing.
			userName=password_phone.getText().toString().trim();
			oldPassword=password_old.getText().toString().trim();
			newPassword=password_new.getText().toString().trim();
			confirm_password=password_new_confirm.getText().toString().trim();
			// Checks run in order and stop at the first failure. The confirmation is never checked
			// for emptiness on its own: with old "a", new "b" and confirm empty, the chain reaches
			// the equals test below, which fails and shows the mismatch toast.
			if(StringUtils.isEmpty(userName)){
				MyApplication.showToastS("请输入用户名");
			}else if(StringUtils.isEmpty(oldPassword)){
				MyApplication.showToastS("请输入旧密码");
			}else if(StringUtils.isEmpty(newPassword)){
				MyApplication.showToastS("请输入新密码");
			}else if (newPassword.equals(oldPassword)) {
				MyApplication.showToastS("新密码和旧密码不能一致");
			}else if (newPassword.equals(confirm_password)) {
				password(userName, StringUtils.getMd5Str(oldPassword),StringUtils.getMd5Str(newPassword));
			}else{
				MyApplication.showToastS("两次密码不一致");
			}
		}
	}
	public void password(String userName,String oldPsd,String newPsd){
		RequestParams param=new RequestParams();
		// Every request carries the shared SystemConst key/value pair alongside the form fields.
		param.put(SystemConst.W_KEY, SystemConst.W_VALUE);
		param.put("account", userName);
		param.put("oldpwd", oldPsd);
		param.put("newpwd", newPsd);
		String url=API.upDatePassword;
		RequstClient.post(url, param, new ResponseHandler(new LoadDatahandler(){
			@Override
			public void onStart() {
				super.onStart();
				// The dialog opened here is closed in onFailure.
				LoadView.startProgressDialog(ActivityPassword.this, "修改中...");
			}
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					JSONObject json=new JSONObject(data);
					// optInt yields 0 when "returns" is missing or not numeric, so such replies
					// take the message branch. Any value other than 0 or 1 falls to default and
					// does nothing.
					int returns=json.optInt("returns");
					switch (returns) {
					case 0:
						String message=json.optString("message");
						Log.e("message", message);
						MyApplication.showToastS(message);
						break;
					case 1:
						MyApplication.showToastS("修改成功,请重新登录");
						// finish only schedules the close, so the token write that follows still
						// runs.
						ActivityPassword.this.finish();
						SharedUtil.getInstance(ActivityPassword.this).setToken("");
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON is only logged; the user sees no toast.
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
		// Only on a press does it check whether the keyboard should be hidden. After that the
		// event still goes through normal Activity dispatch, so the touched view receives it.
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
			View v=getCurrentFocus();
			if(SysUtil.isShouldHideInput(v, ev)){
				InputMethodManager im=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				if(im!=null){
					im.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// For every other action this repeats Activity's default path: the window's view tree gets
		// the event first, and onTouchEvent runs only if nothing consumed it.
		if(getWindow().superDispatchTouchEvent(ev)){
			return true;
		}
		return onTouchEvent(ev);
	}
}
