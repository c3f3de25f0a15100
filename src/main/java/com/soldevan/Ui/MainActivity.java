/*
 * Hosts the app's three-tab main screen, swapping the content area among home, user center and
 * more pages as the bottom radio buttons are clicked. On creation it registers with ActivityUtil,
 * reads the saved city, clears the first-use flag and shows the home page. The back key first
 * walks back through the More page's web view history, and otherwise opens a confirm dialog whose
 * confirm button exits the app.
 */
package com.soldevan.Ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bririzo.klx59.R;
import com.soldevan.HttpUtil.ActivityUtil;
import com.soldevan.Utils.SharedUtil;
import com.soldevan.Utils.SysUtil;
import com.soldevan.Widget.MyDiaLog;

public class MainActivity extends FragmentActivity {

	private FrameLayout Fmcontent;
	private RadioButton rb_PersonAsset, rb_Home, rb_more;
	private FragmentTransaction ft;
	private FragmentManager fm;
	private RadioGroup main_tab_group;
	private String cityid = null;
	private String cityName = null;
	/**
	 * Tab number set by click: 1 home, 2 user center, 3 more; it starts at 1 to match the home
	 * page that initview shows.
	 */
	private int cuttentFragment = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Registering here lets ActivityUtil's exitApp, called from the exit dialog, reach this
		// activity.
		ActivityUtil.getIntence().addActivity(this);
		cityid = SharedUtil.getInstance(this).getCityId();
		cityName = SharedUtil.getInstance(this).getCityName();
		// Reaching the main screen stores false, so isFristUseApp returns false on every later
		// read.
		SharedUtil.getInstance(this).setFristUseApp(false);
		Log.e("screen","height:"+SysUtil.getScreenHeight(this)+"width"+SysUtil.getScreenWidth(this));
		initview();

	}

	@SuppressLint("NewApi")
	private void initview() {
		// fm is kept so that click can begin new transactions from it.
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		ft.replace(R.id.content, new FragmentHomePager());
		ft.commit();
		Fmcontent = (FrameLayout) findViewById(R.id.content);
		main_tab_group = (RadioGroup) findViewById(R.id.main_tab_group);
		rb_Home = (RadioButton) findViewById(R.id.rb_botton1);
		rb_PersonAsset = (RadioButton) findViewById(R.id.rb_botton2);
		rb_more = (RadioButton) findViewById(R.id.rb_botton3);
	}

	@SuppressLint("NewApi")
	public void click(View v) {
		// A committed transaction cannot be reused, so each click needs a new one.
		ft = fm.beginTransaction();
		// All three tab texts are reset first, so only the chosen tab keeps the highlight color.
		setDefault();
		switch (v.getId()) {
		case R.id.rb_botton1:
			cuttentFragment = 1;
			rb_Home.setTextColor(getResources().getColor(R.color.title_bg_color));
			// Each selection builds a new fragment instance, so a page's state is not kept across
			// tab switches.
			ft.replace(R.id.content, new FragmentHomePager());
			break;
		case R.id.rb_botton2:
			cuttentFragment = 2;
			rb_PersonAsset.setTextColor(getResources().getColor(R.color.title_bg_color));
			ft.replace(R.id.content, new FragmentUserCenter());
			break;

		case R.id.rb_botton3:
			cuttentFragment = 3;
			rb_more.setTextColor(getResources().getColor(R.color.title_bg_color));
			ft.replace(R.id.content, new FragmentMore());
			break;

		// Any other id commits an empty transaction and leaves every tab in the default color.
		default:
			break;
		}
		ft.commit();
	}

	/**
	 * 监听返回键
	 */
	@Override
	@SuppressLint("NewApi")
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events are handled here, so the back key's up event falls through to the
		// default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {// 如果按下的是返回键
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// The null check covers the case where no FragmentMore instance is set; while its
				// web view has history, back steps through that history.
				if (FragmentMore.intence != null && FragmentMore.intence.webView.canGoBack()) {
					FragmentMore.intence.webView.goBack();
					return true;
				}

				// Otherwise back never closes the screen directly; it asks for confirmation first.
				dialog();
				return true;
			}
		}
		// Anything not consumed above still goes to the default handling; a back press that opened
		// the dialog is consumed, so the screen stays behind it.
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 设置默认文字区别颜色
	 */
	public void setDefault() {
		rb_Home.setTextColor(getResources().getColor(R.color.home_button));
		rb_more.setTextColor(getResources().getColor(R.color.home_button));
		rb_PersonAsset.setTextColor(getResources().getColor(R.color.home_button));
	}

	private void dialog() {
		// The dialog title is the app label, loaded through the package manager.
		String title = getApplicationInfo().loadLabel(getPackageManager()).toString();
		final MyDiaLog mDialog = new MyDiaLog(MainActivity.this, title, "确认退出吗？", "确认", "取消");
		mDialog.show();
		// Confirm exits the whole app through ActivityUtil; cancel only dismisses the dialog and
		// leaves the current tab as it was.
		mDialog.setClicklistener(new MyDiaLog.ClickListenerInterface() {
			public void doConfirm() {
				ActivityUtil.getIntence().exitApp();

			}

			public void doCancel() {
				mDialog.dismiss();
			}
		});
	}
}
