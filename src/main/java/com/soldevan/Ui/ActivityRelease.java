/*
 * Collects a buy-or-sell listing and posts it: text fields, a buy/sell radio choice, a category
 * picked on one or two wheels, a province and city, and up to four images. Each image goes through
 * the camera or gallery, then a crop screen, then typeHandler. There its bitmap is hex-encoded and
 * uploaded, and the server's image id is kept in list_img and shown in the grid. The publish
 * button and each image's delete icon both call downloadDate, with the flag field set first to 1
 * or 3 to choose which request it builds. The category and region wheels write their selection
 * into shared fields as they turn, and the dialogs snapshot those fields so Cancel can restore
 * them.
 */
package com.soldevan.Ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bririzo.klx59.R;
import com.loopj.android.http.RequestParams;
import com.soldevan.Adapter.SearchListViewAdapter;
import com.soldevan.AppData.DiaLogBean;
import com.soldevan.AppData.Image;
import com.soldevan.AppData.Search;
import com.soldevan.Application.MyApplication;
import com.soldevan.HttpUtil.API;
import com.soldevan.HttpUtil.ActivityUtil;
import com.soldevan.Utils.SharedUtil;
import com.soldevan.Utils.StringUtils;
import com.soldevan.Utils.SysUtil;
import com.soldevan.Utils.SystemConst;
import com.soldevan.Utils.UpLoadUtil;
import com.soldevan.Widget.LoadView;
import com.soldevan.Widget.MyListDiaLog;
import com.soldevan.http.LoadDatahandler;
import com.soldevan.http.RequstClient;
import com.soldevan.http.ResponseHandler;
import com.soldevan.wheelview.AbstractWheelTextAdapter;
import com.soldevan.wheelview.ArrayWheelAdapter;
import com.soldevan.wheelview.Bean;
import com.soldevan.wheelview.MyAlertDialog;
import com.soldevan.wheelview.OnWheelChangedListener;
import com.soldevan.wheelview.WheelView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRelease extends Activity implements View.OnClickListener {
	private ImageView left_imageView_button;
	private TextView title_textView;
	private EditText et_theme;
	private EditText et_info;
	private EditText et_price;
	private EditText et_count;
	private EditText et_name;
	private EditText et_phone;
	private EditText add_detial;
	private TextView fabu;
	private CheckBox price_checkbox;
	private RadioGroup radiogroup;// 选择求购还是出售
	private RadioButton buy_checkBox;
	private RadioButton sell_checkBox;
	private GridView img_gridview;
	/**
	 * Shared with MyAdapter by reference, so additions and removals here show in the grid after
	 * notifyDataSetChanged. It never exceeds four entries because the add tile refuses a fifth.
	 */
	private List<Image> list_img = new ArrayList<Image>();// 上传图片的list集合
	private MyAdapter adapter;
	/**
	 * Last cropped bitmap; set in typeHandler and read by the upload success callback to build the
	 * new Image entry.
	 */
	private Bitmap bt = null;
	/**
	 * Delete mode: when true, MyAdapter shows a delete icon on every image tile.
	 */
	private boolean isShow = false;
	/**
	 * Alternates between 1 and 2 on each image-tile tap to toggle isShow; reset to 1 after a
	 * delete succeeds.
	 */
	private int click = 1;
	/**
	 * The intent's "type" extra; "1" means two-level categories, with the second wheel and sp_2
	 * shown.
	 */
	private String diff = "";
	/**
	 * Which request downloadDate builds: 1 publishes, 3 deletes an image. Callers set it just
	 * before calling.
	 */
	private int flag = 0;
	/**
	 * Index into list_img that is removed when the delete request succeeds.
	 */
	private int deletePosition;
	/**
	 * 0 until a radio button is chosen, then 1 for buy and 2 for sell; publishing is refused while
	 * it is 0.
	 */
	private int type = 0;
	private static final String TAG = "Activity";
	private List<Search> list_s = new ArrayList<Search>();
	private SearchListViewAdapter sAdapter = null;
	private Intent intent = null;
	private List<Bean> sp_list1 = new ArrayList<Bean>();// 跳过来的一级分类
	private Map<String, List<Bean>> map = new HashMap<String, List<Bean>>();// 选好一级分类后二级数据
	private List<Bean> sheng = null;// 省级分类
	private Map<String, List<Bean>> city_map = null;// 省级下的下属地级市
	/**
	 * Second wheel's list for whichever dialog is open: subcategories in the category dialog,
	 * cities in the region dialog.
	 */
	private List<Bean> sp_list2 = null;// 选中打的一级分类下的二级分类
	/**
	 * Live wheel selections. sort1Id, sort2Id and shiId are sent with the listing, and the titles
	 * are copied to the text views on Save.
	 */
	private String sort1Id = "";
	private String sort1Title = "";
	private String sort2Id = "";// 后台要的二级分类id
	private String sort2title = "";
	private String shengs = "";
	private String shengId = "";
	private String shi = "";
	private String shiId = "";
	private TextView sp_1;
	private TextView sp_2;
	private TextView add_sheng;
	private TextView add_shi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release);
		ActivityUtil.getIntence().addActivity(this);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		intent = getIntent();
		// diff must be present, because initView and both dialogs call diff.equals on it.
		diff = intent.getStringExtra("type");

		// These extras replace the field defaults, so the caller must supply each one; the casts
		// assume the sender put exactly these collection types.
		sp_list1 = (ArrayList<Bean>) intent.getSerializableExtra("sort1_list");// 一级分类list
		map = (Map<String, List<Bean>>) intent.getSerializableExtra("sort2_map");// 二级级分类集合map
		sheng = (ArrayList<Bean>) intent.getSerializableExtra("city_list");// 省级分类list
		city_map = (Map<String, List<Bean>>) intent.getSerializableExtra("city_map");// 市级地市集合
		sAdapter = new SearchListViewAdapter(ActivityRelease.this, list_s);
		initView();
	}

	public void initView() {
		title_textView = (TextView) findViewById(R.id.title_textView);
		title_textView.setText("发布");
		left_imageView_button = (ImageView) findViewById(R.id.left_imageView_button);
		left_imageView_button.setOnClickListener(this);

		et_theme = (EditText) findViewById(R.id.et_theme);
		et_info = (EditText) findViewById(R.id.et_info);
		et_price = (EditText) findViewById(R.id.et_price);
		et_price.setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_name = (EditText) findViewById(R.id.et_name);
		et_count = (EditText) findViewById(R.id.et_count);
		add_detial = (EditText) findViewById(R.id.et_add_detial);
		add_sheng = (TextView) findViewById(R.id.add_sheng);
		add_sheng.setOnClickListener(this);
		add_shi = (TextView) findViewById(R.id.add_shi);
		add_shi.setOnClickListener(this);
		sp_1 = (TextView) findViewById(R.id.sp_1);
		sp_1.setOnClickListener(this);
		sp_2 = (TextView) findViewById(R.id.sp_2);
		sp_2.setOnClickListener(this);
		// sp_2 shows the second-level category, so it is only visible in two-level mode.
		if (diff.equals("1")) {
			sp_2.setVisibility(View.VISIBLE);
		} else {
			sp_2.setVisibility(View.GONE);
		}

		price_checkbox = (CheckBox) findViewById(R.id.price_checkbox);
		price_checkbox.setOnClickListener(this);

		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		buy_checkBox = (RadioButton) findViewById(R.id.buy_checkBox);
		sell_checkBox = (RadioButton) findViewById(R.id.sell_checkBox);

		fabu = (TextView) findViewById(R.id.fabu);
		fabu.setOnClickListener(this);

		adapter = new MyAdapter(list_img);
		img_gridview = (GridView) findViewById(R.id.img_gridview);
		img_gridview.setAdapter(adapter);
		img_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last grid position is the add tile, since MyAdapter reports one more item
				// than list_img holds. With four images it refuses; otherwise it offers camera,
				// gallery or cancel.
				if (position == adapter.getCount() - 1) {
					if (list_img.size() == 4) {
						MyApplication.showToastS("最多只能传四张图片");
					} else {
						List<DiaLogBean> list_dialog = new ArrayList<DiaLogBean>();
						list_dialog.add(new DiaLogBean("拍照", "1", false));
						list_dialog.add(new DiaLogBean("相册", "2", false));
						list_dialog.add(new DiaLogBean("取消", "3", false));
						myDiaLog(list_dialog, position);
					}
				} else {
						// Tapping any image tile toggles delete mode for all tiles; the redraw
						// makes MyAdapter read the new isShow.
						if (click == 1) {
							isShow = true;
							adapter.notifyDataSetChanged();
							click = 2;
						} else if (click == 2) {
							isShow = false;
							adapter.notifyDataSetChanged();
							click = 1;
						}
				}
			}
		});
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.buy_checkBox:
					type = 1;
					break;
				case R.id.sell_checkBox:
					type = 2;
					break;
				default:
					break;
				}
			}
		});

	}

	/**
	 * Shows the three-option picker. The chosen entry's id, not its position in the list, decides
	 * the action, and the dialog closes after any choice.
	 */
	public void myDiaLog(final List<DiaLogBean> list_dialog, final int position) {
		final MyListDiaLog mDialog = new MyListDiaLog(this, list_dialog, 1);
		mDialog.show();
		mDialog.setClicklistener(new MyListDiaLog.ClickListenerInterface() {
			@Override
			public void doClck(int ClickPositon) {
				if (list_dialog.get(ClickPositon) != null) {
					String id = list_dialog.get(ClickPositon).getId();
					if (id.equals("1")) {
						openCamera();
					} else if (id.equals("2")) {
						openFile();
					} else if (id.equals("3")) {
						mDialog.dismiss();
					}
					mDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Chains the picking steps: a camera shot or gallery pick is sent to the crop screen under
	 * COPY_IMAGE, and the crop result goes to typeHandler as message 1. resultCode is not read;
	 * the camera branch relies on cameraFile existing and the gallery branch on data being
	 * non-null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == CAMERA_IMAGE) {
				if (cameraFile != null && cameraFile.exists()) {
					Uri uri = Uri.fromFile(cameraFile);
					startActivityForResult(UpLoadUtil.crop(uri), COPY_IMAGE);
				}
			} else if (requestCode == LOCATION_IMAGE) {
				if (data != null) {
					Uri uri = data.getData();
					startActivityForResult(UpLoadUtil.crop(uri), COPY_IMAGE);
				}
			} else if (requestCode == COPY_IMAGE) {
				sendHandlerMessage(1, data);
			}
		} catch (Exception ex) {
			// Any exception along the chain, for example when no activity handles the crop intent,
			// ends with this toast instead of a crash.
			MyApplication.showToastS("图片处理失败，请重试");
		}
	}

	/**
	 * Set by openCamera so that onActivityResult can find the photo the camera wrote.
	 */
	private File cameraFile;
	private Uri photoUri;
	private String picPath;
	/**
	 * Request codes that tell onActivityResult which step of capture, pick and crop has returned.
	 */
	private final static int CAMERA_IMAGE = 1;
	private final static int LOCATION_IMAGE = 2;
	private final static int COPY_IMAGE = 3;

	public void openCamera() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// The photo file goes on external storage, so without a card nothing is launched and only
		// a toast is shown.
		if (UpLoadUtil.isSdCardExist()) {
			// Names the file from UpLoadUtil.getDate() plus .jpg inside UpLoadUtil.getMdr().
			// EXTRA_OUTPUT makes the camera write the full image to that file instead of returning
			// it in the result.
			String imageName = new StringBuilder(String.valueOf(UpLoadUtil.getDate()))
					.append(".jpg").toString();
			cameraFile = new File(UpLoadUtil.getMdr(), imageName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(intent, CAMERA_IMAGE);
		} else {
			Toast.makeText(getApplicationContext(), "SD卡不存在，不能拍照", Toast.LENGTH_SHORT).show();
		}
	}

	public void openFile() {
		Intent intent;
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, LOCATION_IMAGE);
	}

	@Override
	public void onClick(View v) {
		if (v == left_imageView_button) {
			ActivityUtil.finsh(this);
		} else if (v == fabu) {
			// flag must be set before the call, since downloadDate reads it to decide what to
			// send.
			flag = 1;
			downloadDate(null, null);
		} else if (v == price_checkbox) {
			// Checked means no price: the field is emptied and locked, and downloadDate skips the
			// price check and sends price 0.
			if (price_checkbox.isChecked()) {
				et_price.setText("");
				et_price.setFocusable(false);
				et_price.setFocusableInTouchMode(false);
			} else {
				price_checkbox.setChecked(false);
				et_price.setFocusable(true);
				et_price.setFocusableInTouchMode(true);
			}
		} else if (v == sp_1) {
			// sp_1 and sp_2 open the same dialog, which sets both category levels at once;
			// add_sheng and add_shi likewise share the region dialog.
			mDialog();
		} else if (v == sp_2) {
			mDialog();
		} else if (v == add_sheng) {
			Dialog();
		} else if (v == add_shi) {
			Dialog();
		}
	}

	/**
	 * Builds and sends one of two requests depending on flag; id is used only for the delete
	 * request.
	 */
	public void downloadDate(Bitmap bm, final String id) {
		RequestParams param = new RequestParams();
		String url = null;
		if (flag == 1) {
			String theme = et_theme.getText().toString().trim();// 主题
			String info = et_info.getText().toString().trim();// 描述
			String price = et_price.getText().toString().trim();// 价格
			String count = et_count.getText().toString().trim();
			String name = et_name.getText().toString().trim();
			String phone = et_phone.getText().toString().trim();
			String sp1Str = sp_1.getText().toString().trim();
			String address_sheng = add_sheng.getText().toString().trim();
			String address_detial = add_detial.getText().toString().trim();
			String token = SharedUtil.getInstance(this).getToken();
			// Checks run in this order, and the first failure shows its toast and returns without
			// sending. Category and region are judged only by the text shown in sp_1 and
			// add_sheng.
			if (StringUtils.isEmpty(theme)) {
				MyApplication.showToastS("请输入主题");
				return;
			} else if (StringUtils.isEmpty(info)) {
				MyApplication.showToastS("请输入物品描述~");
				return;
			} else if (StringUtils.isEmpty(price) && !price_checkbox.isChecked()) {
				MyApplication.showToastS("请输入价格");
				return;
			} else if (StringUtils.isEmpty(count)) {
				MyApplication.showToastS("请输入数量");
				return;
			} else if (StringUtils.isEmpty(name)) {
				MyApplication.showToastS("姓名不能为空");
				return;
			} else if (!StringUtils.isPhone(phone)) {
				MyApplication.showToastS("请输入合法的手机号");
				return;
			} else if (StringUtils.isEmpty(sp1Str)) {
				MyApplication.showToastS("请选择分类！");
				return;
			} else if (type == 0) {
				MyApplication.showToastS("请选择求购还是售卖！");
				return;
			} else if (StringUtils.isEmpty(token)) {
				MyApplication.showToastS("请登录后再发布！");
				return;
			} else if (StringUtils.isEmpty(address_sheng)) {
				MyApplication.showToastS("请选择区域");
				return;
			} else if (StringUtils.isEmpty(address_detial)) {
				MyApplication.showToastS("请输入地址");
				return;
			}
			url = API.FA_BU;
			if (price_checkbox.isChecked()) {
				price = "0";
			} else {
				price = et_price.getText().toString().trim();
			}
			// Joins the uploaded image ids with commas: ids 12 and 15 give "12,15,", and the trim
			// leaves "12,15". With no images the result is empty and publishing is refused.
			String ids = "";
			for (Image img : list_img) {
				ids += img.getImgId() + ",";
			}
			if (ids.endsWith(",")) {
				ids = ids.substring(0, ids.length() - 1);
			}
			if (StringUtils.isEmpty(ids)) {
				MyApplication.showToastS("上传至少一张图片");
				return;
			}
			// shiId goes as the city, sort1Id and sort2Id as the two category levels, and type as
			// "1" or "2".
			param.put("image", ids);
			param.put("token", token);
			param.put("diff", diff);
			param.put("title", theme);
			param.put("CityID", shiId);
			param.put("parid", sort1Id);
			param.put("pid", sort2Id);
			param.put("type", "" + type);
			param.put("price", price);
			param.put("content", info);
			param.put("address", address_detial);
			param.put("num", count);
			param.put("linkMan", name);
			param.put("tel", phone);
		} else if (flag == 3) {
			url = API.DELETE_IMG;
			// An empty id leaves the id parameter out, and the request is still sent.
			if (!StringUtils.isEmpty(id)) {
				param.put("id", id);
			}
		}

		// The W_KEY pair is added to every request this method sends.
		param.put(SystemConst.W_KEY, SystemConst.W_VALUE);
		final int sent = flag;// 回复到来时 flag 可能已是另一个请求的
		ResponseHandler handler = new ResponseHandler(
				new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
					}


					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						try {
							JSONObject json = new JSONObject(data);
							int returns = json.getInt("returns");
							// returns 0 means the server refused, and its message is shown; 1 is
							// success, handled per request kind through sent.
							switch (returns) {
								case 0:
									String message = json.optString("message");
									MyApplication.showToastS(message);
									break;
								case 1:
									// A successful publish closes both ActivityReleaseType's
									// instance and this screen.
									if (sent == 1) {
										MyApplication.showToastS("发布成功！");
										ActivityReleaseType.getIntence().finish();
										ActivityRelease.this.finish();
									} else if (sent == 3) {
										// A successful delete removes the tile at deletePosition,
										// redraws the grid and leaves delete mode.
										list_img.remove(deletePosition);
										sendHandlerMessage(2);
										isShow = false;
										click = 1;
									}

								default:
									break;
							}
						} catch (JSONException e) {
							// Malformed replies are only logged; the user sees no message.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						MyApplication.showToastS(message);
					}

				});
		// Publishing goes as POST and deleting as GET.
		if (flag == 1) {
			RequstClient.post(url, param, handler);// 带 token：放在请求体里
		} else {
			RequstClient.get(url, param, handler);
		}
	}

	/**
	 * Created with the activity, so it handles messages on that thread. Message 1 carries a crop
	 * result and starts an upload; message 2 redraws the grid.
	 */
	private Handler typeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					Intent data = (Intent) msg.obj;
					if (data != null) {
						LoadView.startProgressDialog(ActivityRelease.this, "正在上传...");
						Bundle extras = data.getExtras();
						if (null != extras) {
							// The crop result carries the bitmap inline under "data". It is kept
							// in bt, turned into bytes and then a hex string, and sent by
							// downloadDate1.
							bt = extras.getParcelable("data");
							byte[] b = StringUtils.getBitmapByte(bt);
							String changeStr = StringUtils.byteToHexString(b);
							downloadDate1(changeStr);
						}
					}
					break;
				case 2:
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Both overloads take a pooled Message and queue it on typeHandler; the second also attaches
	 * the crop Intent as obj.
	 */
	private void sendHandlerMessage(int what) {
		Message msg = typeHandler.obtainMessage();// 获取一个Message
		msg.what = what;
		typeHandler.sendMessage(msg);
	}

	private void sendHandlerMessage(int what, Intent data) {
		Message msg = typeHandler.obtainMessage();// 获取一个Message
		msg.what = what;
		msg.obj = data;
		typeHandler.sendMessage(msg);
	}

	/**
	 * Uploads one hex-encoded image; on success the returned id, together with bt, becomes a new
	 * grid entry.
	 */
	public void downloadDate1(String changeStr) {
		RequestParams param = new RequestParams();
		param.put("image", changeStr);
		param.put("type", "img");
		String url = API.UPLOAD_IMG;
		param.put(SystemConst.W_KEY, SystemConst.W_VALUE);
		RequstClient.post(url, param, new ResponseHandler(
				new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						try {
							JSONObject json = new JSONObject(data);
							int returns = json.getInt("returns");
							switch (returns) {
								case 0:
									String message = json.optString("message");
									MyApplication.showToastS(message);

									break;
								case 1:
									// This id is what publishing later joins into the image
									// parameter and what a delete sends back.
									String id = json.optString("id");
									// Adding an image also turns off delete mode.
									isShow = false;
									list_img.add(new Image(id, picPath, bt));
									sendHandlerMessage(2);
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
						MyApplication.showToastS(message);
					}

				}));

	}

	/**
	 * Grid adapter over the activity's list_img plus a trailing add tile. getItem returns null, so
	 * items are looked up by position in list_img.
	 */
	public class MyAdapter extends BaseAdapter {
		private List<Image> list_img;
		Bitmap bt = null;
		private LayoutInflater mInflater;

		public MyAdapter(List<Image> list_img) {
			this.list_img = list_img;
			this.mInflater = LayoutInflater.from(ActivityRelease.this);
		}

		@Override
		public int getCount() {
			// One extra slot for the add tile: with 3 images, positions 0 to 2 are images and 3 is
			// the add tile.
			return list_img.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			// A fresh view is inflated for every position, so no state carries over from a
			// recycled view.
			convertView = mInflater.inflate(R.layout.item, null);
			ImageView img_item = (ImageView) convertView
					.findViewById(R.id.img_item);
			ImageView img_delete = (ImageView) convertView
					.findViewById(R.id.img_delete);
			img_item.setPadding(10, 10, 10, 10);
			img_item.setScaleType(ImageView.ScaleType.FIT_XY);
			// Tiles are square, each a quarter of the screen width.
			int width = SysUtil.getScreenWidth(ActivityRelease.this) / 4;
			img_item.getLayoutParams().width = width;
			img_item.getLayoutParams().height = width;

			if (position == getCount() - 1) {
				img_item.setImageResource(R.drawable.add_img);
				img_delete.setVisibility(View.GONE);
			} else {
				bt = list_img.get(position).getBt();
				Log.e("image_id", list_img.get(position).getImgId());
				if (bt != null) {
					img_item.setImageBitmap(bt);
				}
				if (isShow) {
					img_delete.setVisibility(View.VISIBLE);
				} else {
					img_delete.setVisibility(View.GONE);
				}
				// The listener captures this position. Deleting sets flag to 3 and sends the
				// image's server id, and the tile is removed only when the server confirms.
				img_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deletePosition = position;
						String id = list_img.get(position).getImgId();
						flag = 3;
						downloadDate(null, id);
					}
				});
			}
			return convertView;
		}

	}

	/**
	 * Opens the category picker built by dialogm; Save copies the current titles into sp_1 and
	 * sp_2, and Cancel restores the snapshot.
	 */
	public void mDialog() {
		// 滚轮一转就改了所选的分类，取消时恢复打开前的
		final String[] kept = { sort1Id, sort1Title, sort2Id, sort2title };
		View view = dialogm();
		MyAlertDialog dialog1 = new MyAlertDialog(this).builder();
		dialog1.setTitle("分类");
		dialog1.setView(view);
		dialog1.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sort1Id = kept[0];
				sort1Title = kept[1];
				sort2Id = kept[2];
				sort2title = kept[3];
			}
		});
		dialog1.setPositiveButton("保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sp_1.setText(sort1Title);
				sp_2.setText(sort2title);

			}
		});
		dialog1.show();
	}

	/**
	 * Builds the category wheels. The first lists sp_list1; the second, used only when diff is
	 * "1", lists the subcategories of the current first-level choice. An exception here is
	 * swallowed, and the view is returned as far as it was built.
	 */
	private View dialogm() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.wheelcity_cities_layout, null);
		try {
			if (diff.equals("1")) {
				// In two-level mode the first category's subcategories are loaded up front; a null
				// first entry shows a toast and returns no view.
				if (sp_list1.get(0) != null) {
					sp_list2 = map.get(sp_list1.get(0).getId());
				} else {
					MyApplication.showToastS("分类数据下载失败，请检查网络");
					return null;
				}
			}
			final WheelView country = (WheelView) contentView
					.findViewById(R.id.wheelcity_country);
			country.setVisibleItems(3);
			country.setViewAdapter(new CountryAdapter(this, sp_list1));

			final WheelView city = (WheelView) contentView
					.findViewById(R.id.wheelcity_city);
			city.setVisibleItems(0);
			if (diff.equals("1")) {
				city.setVisibility(View.VISIBLE);
			} else if (diff.equals("2")) {
				city.setVisibility(View.GONE);
			}
			// Turning the first wheel updates sort1. In two-level mode it also swaps the second
			// wheel's list and preselects that list's first entry.
			country.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					try {
						sort1Id = sp_list1.get(newValue).getId();
						sort1Title = sp_list1.get(newValue).getTitle();
						if (diff.equals("1")) {
							sp_list2 = map.get(sort1Id);
							sort2title = sort2Id = "";// 没有二级分类时不留上一个分类的
							sort2title = sp_list2.get(0).getTitle();
							sort2Id = sp_list2.get(0).getId();
							updateSort1(city, sp_list2);
						}
					} catch (Exception e) {
					}
				}
			});

			// Turning the second wheel picks from whichever sp_list2 the first wheel last loaded.
			city.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					try {
						sort2Id = sp_list2.get(newValue).getId();
						sort2title = sp_list2.get(newValue).getTitle();
					} catch (Exception e) {
					}
				}
			});
			// Moves each wheel to index 1. The sort fields are written only by the listeners
			// above, so they change only if the wheel reports this move.
			country.setCurrentItem(1);
			if (diff.equals("1")) {
				city.setCurrentItem(1);
			}
		} catch (Exception e) {
		}

		return contentView;
	}

	/**
	 * Puts a new list on the second wheel and returns it to index 0, which stays in range whatever
	 * the new list's length.
	 */
	private void updateSort1(WheelView city, List<Bean> sort) {
		try {
			ArrayWheelAdapter<Bean> adapter = new ArrayWheelAdapter<Bean>(this,
					sort);
			city.setViewAdapter(adapter);
			city.setCurrentItem(0);

		} catch (Exception e) {
		}
	}

	/**
	 * Wheel adapter over a Bean list, used for both first-level categories and provinces. The item
	 * count is the list size, and each item's text comes from the Bean at that index.
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		private List<Bean> list;

		protected CountryAdapter(Context context, List<Bean> list) {
			super(context, R.layout.wheelcity_country_layout, NO_RESOURCE);
			this.list = list;
			setItemTextResource(R.id.wheelcity_country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected Bean getItemText(int index) {
			return list.get(index);
		}
	}

	/**
	 * Opens the province and city picker built by cityDialog; Save copies shengs and shi into
	 * add_sheng and add_shi, and Cancel restores the snapshot.
	 */
	public void Dialog() {
		// 滚轮一转就改了所选的省市，取消时恢复打开前的
		final String[] kept = { shengId, shengs, shiId, shi };
		View view = cityDialog();
		MyAlertDialog dialog1 = new MyAlertDialog(this).builder();
		dialog1.setTitle("城市");
		dialog1.setView(view);
		dialog1.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shengId = kept[0];
				shengs = kept[1];
				shiId = kept[2];
				shi = kept[3];
			}
		});
		dialog1.setPositiveButton("保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				add_sheng.setText(shengs);
				add_shi.setText(shi);
			}
		});
		dialog1.show();
	}

	/**
	 * Builds province and city wheels from sheng and city_map; unlike the category dialog, the
	 * city wheel is always shown. A null first province shows a toast and returns null.
	 */
	private View cityDialog() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.wheelcity_cities_layout, null);

		try {
			if (sheng.get(0) != null) {// 判断是否为空下载
				sp_list2 = city_map.get(sheng.get(0).getId());
				final WheelView country = (WheelView) contentView
						.findViewById(R.id.wheelcity_country);
				country.setVisibleItems(3);
				country.setViewAdapter(new CountryAdapter(this, sheng));

				final WheelView city = (WheelView) contentView
						.findViewById(R.id.wheelcity_city);
				city.setVisibleItems(0);

				// Turning the province wheel loads its cities into the shared sp_list2, preselects
				// the first city and resets the city wheel to it.
				country.addChangingListener(new OnWheelChangedListener() {
					public void onChanged(WheelView wheel, int oldValue,
										  int newValue) {
						try {
							shengId = sheng.get(newValue).getId();
							shengs = sheng.get(newValue).getTitle();
							sp_list2 = city_map.get(shengId);
							shi = shiId = "";// 没有下属城市时不留上一个省的
							shi = sp_list2.get(0).getTitle();
							shiId = sp_list2.get(0).getId();
							updateShi(city, sp_list2);
						} catch (Exception e) {
						}
					}
				});

				// Turning the city wheel picks from the cities the province wheel last loaded.
				city.addChangingListener(new OnWheelChangedListener() {
					public void onChanged(WheelView wheel, int oldValue,
										  int newValue) {
						try {
							shiId = sp_list2.get(newValue).getId();
							shi = sp_list2.get(newValue).getTitle();
						} catch (Exception e) {
						}
					}
				});
				country.setCurrentItem(1);
				city.setCurrentItem(1);
			} else {
				MyApplication.showToastS("分类数据下载失败，请检查网络");
				contentView = null;
			}
		} catch (Exception e) {
		}
		return contentView;
	}

	/**
	 * Same as updateSort1 for the city wheel: it installs the new list and resets the wheel to
	 * index 0.
	 */
	private void updateShi(WheelView city, List<Bean> sort) {
		try {
			ArrayWheelAdapter<Bean> adapter = new ArrayWheelAdapter<Bean>(this,
					sort);
			city.setViewAdapter(adapter);
			city.setCurrentItem(0);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a touch down, the keyboard is hidden when SysUtil.isShouldHideInput judges the touch
		// to be outside the focused view; the event is then dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (SysUtil.isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		// Other events go to the window first and fall back to onTouchEvent, the same path
		// Activity uses by default.
		return onTouchEvent(ev);
	}

}
