/*
 * Shows one position on a Baidu map. It reads longitude "x" and latitude "y" from the intent as
 * strings and builds a LatLng from them. A white bubble pinned at that point shows the name, code,
 * address, date, time and both coordinates. The MapView is told about resume, pause and destroy
 * from the matching activity callbacks.
 */
package com.lordenor.positionInformation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.calmedor.R;
import com.lordenor.ui.BaseAct;

/**
 * 在地图上显示师傅的位置，extras：code、date、name、x（经度）、y（纬度）、addr、time
 */
public class OverlayDemo_Act extends BaseAct {
	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overlay);
		Intent in = getIntent();
		String x = in.getStringExtra("x");
		String y = in.getStringExtra("y");
		mMapView = (MapView) findViewById(R.id.bmapView);
		BaiduMap baiduMap = mMapView.getMap();
		// LatLng takes latitude first, so y comes before x. A missing or non-numeric extra makes
		// parseDouble throw, and the screen fails to open.
		LatLng point = new LatLng(Double.parseDouble(y), Double.parseDouble(x));

		TextView info = new TextView(this);
		info.setBackgroundColor(Color.WHITE);
		info.setTextColor(Color.BLACK);
		info.setPadding(20, 10, 20, 10);
		info.setText(in.getStringExtra("name") + "（" + in.getStringExtra("code") + "）\n"
				+ in.getStringExtra("addr") + "\n"
				+ in.getStringExtra("date") + " " + in.getStringExtra("time") + "\n"
				+ "经度：" + x + "  纬度：" + y);
		// The third argument is the bubble's vertical offset from the point; with 0 the bubble
		// sits right on the coordinate.
		baiduMap.showInfoWindow(new InfoWindow(info, point, 0));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
