/*
 * Shows a swipeable guide of images with a row of indicator dots, plus a button that opens
 * MainActivity and closes this screen. onCreate binds the views and stores the instance in a
 * static field. When the count string resource equals "3", it passes the image table to initImg.
 * initImg builds one full-screen page and one dot per image, sets the pager adapter, swaps in a
 * new WelcomCntrol for the pager and dots, and wires the button.
 */
package com.soldevan.Ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririzo.klx59.R;
import com.soldevan.Adapter.WelComeAdapter;
import com.soldevan.Utils.WelcomCntrol;
import com.soldevan.Widget.ChildViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎界面
 */
public class ActivityWelCome extends Activity{
	
	private ViewPager welcom_viewPager;
	private LinearLayout linear_pointers;
	public TextView button;
	private WelcomCntrol bannerControl;
	public static  ActivityWelCome intence;
	private String count = "3";
	private static final int[] pics3 = { R.drawable.img1,
		R.drawable.img2,R.drawable.img3};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		button=(TextView) findViewById(R.id.button);
		linear_pointers = (LinearLayout) findViewById(R.id.pointers);
		welcom_viewPager =(ChildViewPager) findViewById(R.id.viewPager);
		intence=this;
		// With any value other than "3", initImg is never called, so the pager stays empty, no
		// dots appear and the button gets no click listener.
		count=getResources().getString(R.string.count)==null?"3":getResources().getString(R.string.count);
		if(count.equals("3")){
			initImg(pics3);
		}
	}

	/**
	 * 初始化引导图片及指示点
	 * 
	 * @param img 图片资源
	 */
	private void initImg(int[] img) {
		// Clearing first stops dots from an earlier call piling up; a null or empty array leaves
		// the row empty and skips the rest.
		linear_pointers.removeAllViews();
		if (img != null && img.length > 0) {
			ViewGroup.LayoutParams params = welcom_viewPager.getLayoutParams();
			params.height =LinearLayout.LayoutParams.MATCH_PARENT;
			welcom_viewPager.setLayoutParams(params);
			List<ImageView> list_poster = new ArrayList<ImageView>();
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			 
			for (int i = 0; i < img.length; i++) {
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(params2);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// Each page carries its index both as a tag and as its view id, so pages are
				// numbered 0 to n-1.
				imageView.setTag(R.string.tag_id, i);
				imageView.setBackgroundResource(img[i]);
				list_poster.add(imageView);
				imageView.setId(i);
			}
			// Dots are 12 by 12 pixels with a 4-pixel left gap, and all dots share this one params
			// object.
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
					12, 12);
			params3.leftMargin = 4;
			
			ImageView[] pointer = new ImageView[list_poster.size()];
			for (int i = 0; i < list_poster.size(); i++) {
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(params3);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// Only the first dot starts selected, matching setCurrentItem(0) below.
				if (i == 0) {
					imageView.setBackgroundResource(R.drawable.shape_poster_pointer_selected);
				} else {

					imageView
							.setBackgroundResource(R.drawable.shape_poster_pointer_unselect);
				}
				pointer[i] = imageView;
				
					linear_pointers.addView(imageView);
			}
			
			WelComeAdapter posterAdapter = new WelComeAdapter(
					this, list_poster);
			welcom_viewPager.setAdapter(posterAdapter);
			welcom_viewPager.setCurrentItem(0);
			// The old controller is stopped before it is dropped, so that it and the new one do
			// not both drive the same pager and dots.
			if (bannerControl != null) {
				bannerControl.setThreadStop();
				bannerControl = null;
			}
			bannerControl = new WelcomCntrol(this, welcom_viewPager, pointer);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(ActivityWelCome.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			});
		}
	}

}
