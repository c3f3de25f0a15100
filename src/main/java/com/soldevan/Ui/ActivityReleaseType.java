/*
 * Lets the user choose what to publish. Each choice stores a type id, "1" for service or "2" for
 * job, and passes this activity and the id to searchDate on a new FragmentHomePager. A static
 * field points to the running instance and is cleared when that instance is destroyed.
 */
package com.soldevan.Ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririzo.klx59.R;
import com.soldevan.HttpUtil.ActivityUtil;

/**
 * 发布选择类型界面
 */
public class ActivityReleaseType extends Activity  implements View.OnClickListener{
	
	/**本类单例*/
	private static ActivityReleaseType intence = null;
	/**头标题*/
	private TextView title_textView;
	/**返回*/
	private ImageView left_imageView_button;
	/**发布服务*/
	private TextView fabu_service;
	/**发布求职*/
	private TextView fabu_job;
	/**传递发布的判断值*/
	private String id;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_type);
		//将界面添加到堆栈集合中，方便所有界面关闭
		ActivityUtil.getIntence().addActivity(this);
		intence = this;
		
		initView();
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		
		title_textView = (TextView) findViewById(R.id.title_textView);
		title_textView.setText("发布");
		left_imageView_button = (ImageView) findViewById(R.id.left_imageView_button);
		left_imageView_button.setOnClickListener(this);
		fabu_service = (TextView) findViewById(R.id.fabu_service);
		fabu_service.setOnClickListener(this);
		fabu_job = (TextView) findViewById(R.id.fabu_job);
		fabu_job.setOnClickListener(this);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is cleared only if it still points to this instance, so destroying an older
		// instance never erases a newer one.
		if (intence == this) {
			intence = null;
		}
	}

	public static ActivityReleaseType getIntence() {
		// When no instance is running, this returns an object made with new that the system never
		// started, so it has no layout or views.
		return (intence==null)?new ActivityReleaseType():intence;
	}
	
	@Override
	public void onClick(View v) {
		if(v == left_imageView_button){
			ActivityUtil.finsh(this);
		}else if(v == fabu_service){
			//发布服务
			id = "1";
			new FragmentHomePager().searchDate(this, id);
			
		}else if(v == fabu_job){
			//发布求职
			id = "2";
			new FragmentHomePager().searchDate(this, id);
		}
	}
}
