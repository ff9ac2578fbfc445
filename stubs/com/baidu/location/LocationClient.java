// Stand-in for com.baidu.location.LocationClient (Baidu location SDK, not served): there is no positioning here;
// start() reports one location, read from the system properties baidu.location.lat / .lng / .radius / .addr / .city,
// to the registered listeners on the main looper; stop() stops.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = new BDLocation(
					Double.parseDouble(System.getProperty("baidu.location.lat", "39.915")),
					Double.parseDouble(System.getProperty("baidu.location.lng", "116.404")),
					Float.parseFloat(System.getProperty("baidu.location.radius", "0")),
					option.isNeedAddress ? System.getProperty("baidu.location.addr", "北京市") : null,
					option.isNeedAddress ? System.getProperty("baidu.location.city", "北京市") : null);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				if (listeners.contains(listener)) {
					listener.onReceiveLocation(location);
				}
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}
}
