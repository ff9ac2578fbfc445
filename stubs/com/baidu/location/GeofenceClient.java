// Stand-in for com.baidu.location.GeofenceClient (Baidu location SDK, not served): geofences; callers only create one.
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {

	public GeofenceClient(Context context) {
	}
}
