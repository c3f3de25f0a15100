/*
 * Shows a list of DiaLogBean entries in a dialog 80% of the screen wide and reports the position
 * of the tapped row through a callback. The constructor only stores the list and the alignment
 * flag. onCreate calls init, which inflates the layout, attaches MyAdapter and the item click
 * listener, and then sizes and animates the window. setClicklistener must be called before the
 * user can tap a row, because the click handler forwards straight to that callback.
 */
package com.soldevan.Widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bririzo.klx59.R;
import com.soldevan.AppData.DiaLogBean;
import com.soldevan.Utils.StringUtils;

import java.util.List;

public class MyListDiaLog extends Dialog {
	private Context context;
	/**
	 * Defaults to 1, but the constructor always overwrites it.
	 */
	private int flag = 1;
	private List<DiaLogBean> list;

	/**
	 * <ul>
	 * <li>InfoList 是：下拉框的内容列表</li>
	 * <li>flag是：控制下拉框 Gravity的值</li>
	 * <li>flag = 1 是左对齐</li>
	 * <li>flag = 2 居中对齐</li>
	 * </ul>
	 * <p/>
	 * 
	 * @param context
	 * @param InfoList
	 * @param flag
	 */

	public MyListDiaLog(Context context, List<DiaLogBean> InfoList, int flag) {
		super(context, R.style.MyDialogStyle);
		this.context = context;
		this.list = InfoList;
		this.flag = flag;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		LinearLayout mLinearLayout = (LinearLayout) mLayoutInflater.inflate(
				R.layout.comm_list_dialog, null);
		setContentView(mLinearLayout);
		ListView comm_normal_listview = (ListView) mLinearLayout
				.findViewById(R.id.comm_normal_listview);
		comm_normal_listview.setDivider(context.getResources().getDrawable(
				R.color.all_line_bg));
		comm_normal_listview.setDividerHeight(1);

		comm_normal_listview.setAdapter(new MyAdapter());
		comm_normal_listview.setOnItemClickListener(new OnClickListener());

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高度
		// For example, a screen 1080 pixels wide gives a width of 864 pixels; the cast drops any
		// fraction.
		lp.width = (int) (d.widthPixels * 0.80); // 宽度设置为屏幕的0.8
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setWindowAnimations(R.style.AnimBottom); // 添加动画
		dialogWindow.setAttributes(lp);
	}

	// 适配
	class MyAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public MyAdapter() {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list shows as zero rows instead of failing.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder viewHolder = null;

			if (v == null) {
				viewHolder = new ViewHolder();
				v = inflater.inflate(R.layout.comm_list_item, parent, false);
				viewHolder.list_btn = (TextView) v.findViewById(R.id.list_btn);

				// Alignment is set only when a row view is first inflated, and recycled views keep
				// it; this holds because flag is fixed for the life of the dialog. Any flag other
				// than 2 keeps the layout's own gravity.
				if (flag == 2) {
					viewHolder.list_btn.setGravity(Gravity.CENTER);
				}

				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			// Empty or null info writes an empty string, so a recycled row never shows the text of
			// an earlier item.
			if (!StringUtils.isEmpty(list.get(position).getInfo())) {
				viewHolder.list_btn.setText(list.get(position).getInfo());
			} else {
				viewHolder.list_btn.setText("");
			}

			return v;
		}
	}

	class ViewHolder {
		TextView list_btn;
	}

	/* 点击事件 */
	class OnClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int ClickPositon,
				long id) {

			// The position is the row index, which matches the index into the list passed to the
			// constructor.
			clickListenerInterface.doClck(ClickPositon);

		}
	}

	/**
	 * 点击事件的接口回调
	 */
	public interface ClickListenerInterface {
		public void doClck(int positon);
	}

	private ClickListenerInterface clickListenerInterface;

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {

		this.clickListenerInterface = clickListenerInterface;

	}
}
