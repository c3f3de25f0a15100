/*
 * Stand-in for the location SDK's client (a device plus its maker's server, which can't be had
 * here). It reports the city named by the system property "location.city" as a network location
 * to the registered listeners on the main thread; with the property unset it reports nothing.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	private final Runnable report = new Runnable() {
		public void run() {
			String city = System.getProperty("location.city");
			if (!started || city == null || city.isEmpty()) {
				return;
			}
			BDLocation location = new BDLocation(BDLocation.TypeNetWorkLocation, city, city);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public void requestLocation() {
		if (started) {
			handler.post(report);
		}
	}
}
