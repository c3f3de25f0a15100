/*
 * Tracks open activities so they can all be finished at once, and adds static helpers for starting
 * activities, checking connectivity and prompting about a missing network. One lazily created
 * instance holds the list of activities. addActivity registers an activity, finsh removes and
 * finishes a single one, and exitApp finishes everything still listed and then empties the list.
 */
package com.soldevan.HttpUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面管理：记下打开的界面以便一次全部关闭，以及跳转、网络检查。
 */
public class ActivityUtil {
	/**
	 * Created on first use inside the synchronized getter, so concurrent first calls still yield a
	 * single instance.
	 */
	private static ActivityUtil intence;
	/**
	 * Kept in registration order; addActivity skips nulls and duplicates.
	 */
	private final List<Activity> activityList = new ArrayList<Activity>();

	private ActivityUtil() {
	}

	public static synchronized ActivityUtil getIntence() {
		if (intence == null) {
			intence = new ActivityUtil();
		}
		return intence;
	}

	/** 记下一个界面，exitApp 时关闭它 */
	public void addActivity(Activity activity) {
		if (activity != null && !activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/** 关闭记下的全部界面，退出应用 */
	public void exitApp() {
		// The loop runs over a copy, so removals from activityList during the loop cannot break
		// the iteration. Activities that are already finishing are skipped.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}

	/**
	 * 从界面 context 打开 cls 界面，bundle（可为 null）作为 Intent 的 extras 带过去。
	 * 各处都传 0 的 requestCode 不用。
	 */
	public static void jump(Context context, Class<?> cls, int requestCode, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	/** 关闭界面，并不再记着它 */
	public static void finsh(Activity activity) {
		// The activity is removed before finish, so a later exitApp will not touch it.
		getIntence().activityList.remove(activity);
		activity.finish();
	}

	/** 当前是否有可用的网络连接 */
	public static boolean networkIsConn(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service is treated the same as having no connection.
		if (manager == null) {
			return false;
		}
		// A null NetworkInfo means there is no active network, so the result is false.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 无网络提示框（context 是界面）：“设置”打开系统网络设置，“取消”关闭 */
	public static void myDialog(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle("网络提示")
				.setMessage("当前网络不可用，请检查网络设置")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}
}
