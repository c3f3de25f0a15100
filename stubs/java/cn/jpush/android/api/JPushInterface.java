/*
 * Stand-in for the push service client SDK, which can't be had here: it keeps the calls the app
 * makes and connects to no push server.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
