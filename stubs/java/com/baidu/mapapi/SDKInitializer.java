/*
 * Stand-in for the map SDK's initialiser, which can't be had here: nothing to set up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
