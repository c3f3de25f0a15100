/*
 * Runs the personal center tab, switching between a logged-out and a logged-in layout, logging out
 * and replacing the avatar. onResume empties the menu list and reads the stored token: an empty
 * one calls unLogin, otherwise Login, and both refill the same two entries. Logout posts a
 * request, and on success unLogin also wipes the stored token. An avatar tap opens a camera/album
 * dialog; the picked image goes through a crop step and typeHandler to downloadDate1, whose
 * success saves the new picture URL and posts a message that redraws the avatar.
 */
package com.soldevan.Ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bririzo.klx59.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.soldevan.Adapter.CenterListViewAdapter;
import com.soldevan.AppData.Center;
import com.soldevan.AppData.DiaLogBean;
import com.soldevan.Application.MyApplication;
import com.soldevan.HttpUtil.API;
import com.soldevan.HttpUtil.ActivityUtil;
import com.soldevan.Utils.SharedUtil;
import com.soldevan.Utils.StringUtils;
import com.soldevan.Utils.SystemConst;
import com.soldevan.Utils.UpLoadUtil;
import com.soldevan.Widget.LoadView;
import com.soldevan.Widget.MyListDiaLog;
import com.soldevan.http.LoadDatahandler;
import com.soldevan.http.RequstClient;
import com.soldevan.http.ResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
@SuppressLint("NewApi")
public class FragmentUserCenter extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Context context;
	private ListView comm_normal_listview;
	/**
	 * Backing list of the menu adapter, refilled with exactly two entries on every layout switch,
	 * so positions 0 and 1 in onItemClick are the favorites and history rows.
	 */
	private List<Center> list;
	private CenterListViewAdapter adapter;
	public static FragmentUserCenter intence;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_user_center, null);
		context = getActivity();
		shared = SharedUtil.getInstance(context);
		imageLoad = ImageLoader.getInstance();
		// The personal drawable replaces an empty URI or a failed load, images are cached in
		// memory and on disc, and corners are rounded with a 180-pixel radius.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.personal)
		.cacheOnDisc()
		.cacheInMemory()
		.showImageOnFail(R.drawable.personal)
		.displayer(new RoundedBitmapDisplayer(180))
		.build();
		initView(contentView);
		return contentView;
	}

	/**
	 * 初始化视图
	 */
	private void initView(View v) {
		title_textView = (TextView) v.findViewById(R.id.title_textView);
		title_textView.setText("个人中心");
		left_imageView_button = (ImageView) v.findViewById(R.id.left_imageView_button);
		left_imageView_button.setVisibility(View.GONE);
		right_textView_button = (TextView) v.findViewById(R.id.right_textView_button);
		right_textView_button.setOnClickListener(this);
		right_textView_button.setText("注销");
		login_linea = (LinearLayout) v.findViewById(R.id.login_linea);
		user_name = (TextView) v.findViewById(R.id.user_name);
		user_name.setOnClickListener(this);
		user_nologin_img = (ImageView) v.findViewById(R.id.user_nologin_img);
		user_nologin_img.setOnClickListener(this);
		user_nologin_btn = (TextView) v.findViewById(R.id.user_nologin_btn);
		user_nologin_btn.setOnClickListener(this);
		comm_normal_listview = (ListView) v.findViewById(R.id.comm_normal_listview);
		comm_normal_listview.setOnItemClickListener(this);
		list = new ArrayList<Center>();
		// The adapter is attached to the list view only later, inside unLogin or Login, once the
		// list is filled.
		adapter = new CenterListViewAdapter(context, list);
	};

	@Override
	public void onResume() {
		super.onResume();
		// Login adds rows without clearing, so this clear is what prevents duplicate rows on each
		// resume.
		list.clear();
		token = shared.getToken();
		if (StringUtils.isEmpty(token)) {
			unLogin();
		}else {
			Login();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == user_nologin_btn) {
			ActivityUtil.jump(context, ActivityLogin.class, 0, null);
		}else if (v == right_textView_button) {
			downloadDate();
		}else if (v == user_nologin_img) {
			// Entry ids "1", "2" and "3" select camera, album and cancel in myDiaLog's click
			// handler.
			List<DiaLogBean> list_dialog = new ArrayList<>();
			list_dialog.add(new DiaLogBean("拍照", "1", false));
			list_dialog.add(new DiaLogBean("相册", "2", false));
			list_dialog.add(new DiaLogBean("取消", "3", false));
			myDiaLog(list_dialog);
		}else if (v == user_name) {
			bundle = new Bundle();
			bundle.putString("userName", user_name.getText().toString().trim());
			ActivityUtil.jump(context, ActivityPassword.class, 0, bundle);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Relies on the token read in onResume or cleared by unLogin; while logged out, both rows
		// only show a toast.
		if (StringUtils.isEmpty(token)) {
			MyApplication.showToastS("请先登录");
		}else {
			// Position 0, favorites, opens the product detail screen with flag 2; position 1,
			// history, passes flag 3.
			if (position == 0) {
				bundle = new Bundle();
				bundle.putInt("flag", 2);
				ActivityUtil.jump(getActivity(), ActivityProductDetail.class, 0, bundle);
			} else if (position == 1) {
				bundle = new Bundle();
				bundle.putInt("flag", 3);
				ActivityUtil.jump(getActivity(), ActivityProductDetail.class, 0, bundle);
			}
		}
	}
	
	/**
	 * 注销
	 */
	public void downloadDate() {
		RequestParams param = new RequestParams();
		param.put("type", "zx");
		param.put("token", SharedUtil.getInstance(context).getToken());
		param.put(SystemConst.W_KEY, SystemConst.W_VALUE);
		String url = API.CANCLE_URL;
		RequstClient.post(url, param, new ResponseHandler(new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
				LoadView.startProgressDialog(getActivity(), "正在注销...");
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					// Any success callback switches to the logged-out layout without reading the
					// response body.
					unLogin();
				} catch (Exception e) {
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
	
	/**
	 * 未登录时的布局
	 */
	public void unLogin(){
		list.clear();
		Log.i("unLogin", "未登录时的布局");
		// Storing an empty token makes later resumes take the logged-out branch too.
		shared.setToken("");
		token = "";
		user_nologin_img.setImageResource(R.drawable.personal);
		login_linea.setVisibility(View.GONE);
		right_textView_button.setVisibility(View.GONE);
		user_nologin_btn.setVisibility(View.VISIBLE);
		list.add(new Center(R.drawable.favorite, "我的收藏"));
		list.add(new Center(R.drawable.history, "浏览记录"));
		comm_normal_listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 用户已登录时的布局
	 */
	public void Login(){
			Log.i("unLogin", "未登录时的布局");
			user_nologin_btn.setVisibility(View.GONE);
			right_textView_button.setVisibility(View.VISIBLE);
			login_linea.setVisibility(View.VISIBLE);
			String photo = shared.getUserPhoto();
			if (StringUtils.isEmpty(photo)) {
				user_nologin_img.setImageResource(R.drawable.personal);
			}else {
				imageLoad.displayImage(photo, user_nologin_img, options);
			}
			list.add(new Center(R.drawable.favorite, "我的收藏"));
			list.add(new Center(R.drawable.history, "浏览记录"));
			comm_normal_listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			user_name.setText(shared.getUserName());
	}
	
	/**
     * 初始化List Dialog
     */
    public void myDiaLog(final List<DiaLogBean> list_dialog){
    	final MyListDiaLog mDialog = new MyListDiaLog(getActivity(), list_dialog, 1);
		mDialog.show();
    	mDialog.setClicklistener(new MyListDiaLog.ClickListenerInterface() {
				@Override
				public void doClck(int ClickPositon) {
					// The click position indexes list_dialog, and the bean's id string, not the
					// position, decides the action.
					if (list_dialog.get(ClickPositon)!=null) {
						String id=list_dialog.get(ClickPositon).getId();
						if (id.equals("1")) {
							openCamera();
						}else if (id.equals("2")) {
							openFile();
						}else if (id.equals("3")) {
							mDialog.dismiss();
						}
						mDialog.dismiss();
					}
				}
			});
    }
    
    
    //上传头像
    private  static final int LOCATION_IMAGE = 2;
    /**
     * Request codes for startActivityForResult: 1 for camera capture, 2 for album pick, 3 for
     * crop; onActivityResult dispatches on them.
     */
    private static final int CAMERA_IMAGE = 1;
    private static final int COPY_IMAGE = 3;
    /**
     * Set in openCamera to the file the camera writes, then checked in onActivityResult when the
     * camera returns.
     */
    private File cameraFile;
    private Bitmap bt = null;
    private TextView user_name;
    private TextView title_textView;
    private TextView user_nologin_btn;
    private LinearLayout login_linea;
    private ImageView left_imageView_button;
    private TextView right_textView_button;
    private ImageView user_nologin_img;
    private String token = null;
    private SharedUtil shared;
    private DisplayImageOptions options;
    private ImageLoader imageLoad;
    private Bundle bundle = null;
   
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Dispatch goes by request code alone; the camera branch continues only if cameraFile
			// exists, and the album branch only if result data came back.
			if (requestCode == CAMERA_IMAGE) {
				if (cameraFile != null && cameraFile.exists()) {
					Uri uri = Uri.fromFile(cameraFile);
					startActivityForResult(UpLoadUtil.crop(uri), COPY_IMAGE);
				}
			} else if (requestCode == LOCATION_IMAGE) {
				if (null != data) {
					Uri uri = data.getData();
					startActivityForResult(UpLoadUtil.crop(uri), COPY_IMAGE);
				}
			} else if (requestCode == COPY_IMAGE) {
				// The crop result, possibly null, is handed to typeHandler as message 1 instead of
				// being handled here.
				sendHandlerMessage(1, data);
			}
		} catch (Exception e) {
			MyApplication.showToastS("图片处理失败，请重试");
		}
	}

	public void openCamera() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// Without external storage no capture starts. Otherwise the photo is written to a file
		// named from UpLoadUtil.getDate() plus ".jpg" in UpLoadUtil.getMdr(), passed through
		// EXTRA_OUTPUT.
		if (!UpLoadUtil.isSdCardExist()) {
			Toast.makeText(getActivity(), "SD卡不存在，不能拍照",Toast.LENGTH_SHORT).show();
		} else {
			String imageName = UpLoadUtil.getDate() + ".jpg";
			cameraFile = new File(UpLoadUtil.getMdr(), imageName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(cameraFile));
			startActivityForResult(intent, CAMERA_IMAGE);
		}
	}

	public void openFile() {
		Intent intent;
		// Below API 19 a generic image content picker is used; from 19 on, ACTION_PICK opens the
		// external images collection.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, LOCATION_IMAGE);
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment; message 1 uploads a crop result and message 2 redraws the avatar from the
	 * stored URL.
	 */
	private Handler typeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Intent data = (Intent) msg.obj;
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						LoadView.startProgressDialog(getActivity(), "正在上传...");
						// The cropped bitmap arrives under the extra key "data" and is turned into
						// bytes, then into the hex string sent as the upload's image field.
						bt = extras.getParcelable("data");

						byte[] b = StringUtils.getBitmapByte(bt);
						String changeStr = StringUtils.byteToHexString(b);
						downloadDate1(changeStr);
					}
				}
				break;
			case 2:
				imageLoad.displayImage(shared.getUserPhoto(), user_nologin_img,options);
				break;
			default:
				break;
			}
		}
	};

	private void sendHandlerMessage(int what, Intent data) {
		Message msg = typeHandler.obtainMessage();
		msg.what = what;
		msg.obj = data;
		typeHandler.sendMessage(msg);
	}

	private void sendHandlerMessage(int what) {
		Message msg = typeHandler.obtainMessage();
		msg.what = what;
		typeHandler.sendMessage(msg);
	}

	public void downloadDate1(String changeStr) {
		RequestParams param = new RequestParams();
		// Besides the hex image, the request carries type "logo", the stored token and the
		// SystemConst key pair.
		param.put("image", changeStr);
		param.put("type", "logo");
		param.put("token", shared.getToken());
		String url = API.up_head;
		param.put(SystemConst.W_KEY, SystemConst.W_VALUE);
		RequstClient.post(url, param, new ResponseHandler(new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					JSONObject json = new JSONObject(data);
					// returns 1 saves the "pic" URL and triggers message 2, 0 shows the server
					// message, and any other value does nothing; a body that is not JSON or lacks
					// returns is only logged.
					int returns = json.getInt("returns");
					switch (returns) {
					case 1:
						MyApplication.showToastS("更改成功");
						String imgUrl = json.optString("pic");
						shared.setUserPhoto(imgUrl);
						sendHandlerMessage(2);
						break;
					case 0:
						String message = json.optString("message");
						MyApplication.showToastS(message);
						break;

					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				// A failed upload only shows the message, and the stored photo URL is left
				// unchanged.
				MyApplication.showToastS(message);
			}
		}));
	}
}
