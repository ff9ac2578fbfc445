package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;
import com.db.SQLiteDAOImpl;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.activity.CaptureActivity;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class Scaning_In_out_ActTest extends UiTest {
	static final int W = 320, H = 240;

	/** A camera preview frame (NV21) showing the barcode of the given text. */
	static byte[] frame(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, W, H,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		byte[] data = new byte[W * H * 3 / 2];
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				data[y * W + x] = (byte) (m.get(x, y) ? 0 : 255);
		return data;
	}

	/** Taps the scan button; the camera shows the barcode; the screen gets the scanner's answer. */
	void scan(Scaning_In_out_Act screen, String text) throws Exception {
		click(screen, R.id.image_more);
		Intent asked = nextStarted();
		CaptureActivity capture = start(CaptureActivity.class, asked);
		Camera camera = Camera.open();
		Camera.Parameters p = camera.getParameters();
		p.setPreviewSize(W, H);
		camera.setParameters(p);
		capture.onPreviewFrame(frame(text), camera);
		shadowOf(screen).receiveResult(asked, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		settle();
	}

	static String text(ListView lv, int row, int id) {
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}

	void sheet(String item) {
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		View v = find(root, item);
		assertNotNull(item, v);
		v.performClick();
		settle();
	}

	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scannedGoodsAreListedThenPutInStore() throws Exception {
		Session.signIn(server, "team1");
		// as the menu's InStoreSeque starts it
		Scaning_In_out_Act screen = start(Scaning_In_out_Act.class, new Intent().putExtra("action", "instore"));
		assertEquals("入仓信息", ((TextView) screen.findViewById(R.id.topbar_centre)).getText().toString());
		scan(screen, "SI20261201001,衣柜门板,1,华美家具厂,PN001");
		scan(screen, "SI20261201001,衣柜门板,1,华美家具厂,PN001");
		scan(screen, "SI20261210002,吊柜,2,华美家具厂,PN007");
		ListView lv = screen.findViewById(R.id.swiperefreshlayout_listview);
		assertEquals(2, lv.getCount());
		assertEquals("销售单号：  SI20261201001", text(lv, 0, R.id.order_id));
		assertEquals("数量： 2", text(lv, 0, R.id.order_num));
		assertEquals("华美家具厂", text(lv, 1, R.id.gong_ys));
		screenshot(screen, "scaning");

		click(screen, R.id.topbar_right);
		sheet("入仓");
		assertEquals("入仓成功，共2条", ShadowToast.getTextOfLatestToast());
		assertEquals(0, lv.getCount());
		assertEquals(0, new SQLiteDAOImpl(screen).findAll().size());
		JSONObject first = (JSONObject) server.list("storerecords").get(0);
		assertEquals("SI20261201001/1/PN001", first.getString("goods"));
		assertEquals(2, first.getIntValue("Num"));
		assertEquals("in", first.getString("type"));
	}

	@Test
	public void outOfStoreNeedsStockPackagesShowTheirOrderAndTheLocalListClears() throws Exception {
		Session.signIn(server, "team1");
		// as the menu's OutStoreSeque starts it
		Scaning_In_out_Act screen = start(Scaning_In_out_Act.class, new Intent().putExtra("action", "outstore"));
		assertEquals("出仓信息", ((TextView) screen.findViewById(R.id.topbar_centre)).getText().toString());
		scan(screen, "SI20261210002,吊柜,2,华美家具厂,PN007");
		click(screen, R.id.topbar_right);
		sheet("出仓");
		assertEquals("未入仓或数量不足：SI20261210002/2/PN007", ShadowToast.getTextOfLatestToast());
		ListView lv = screen.findViewById(R.id.swiperefreshlayout_listview);
		assertEquals(1, lv.getCount());
		assertEquals(0, server.list("storerecords").size());

		click(screen, R.id.topbar_right);
		sheet("删除本地数据库");
		assertEquals(0, lv.getCount());

		// a package code No-QS-SCTN: listed as a package of its order, and out of store once it is in
		JSONObject in = new JSONObject();
		in.put("type", "in");
		in.put("goods", "SI20261201001-2-3");
		in.put("Num", 1);
		server.list("storerecords").add(in);
		scan(screen, "SI20261201001-2-3,衣柜,SO88,华美家具厂,PN001");
		assertEquals("销售单号：  SI20261201001", text(lv, 0, R.id.order_id));
		assertEquals("已扫码 ：1", text(lv, 0, R.id.getScan_num));
		click(screen, R.id.topbar_right);
		sheet("出仓");
		assertEquals("出仓成功，共1条", ShadowToast.getTextOfLatestToast());
		assertEquals(0, lv.getCount());
		assertEquals("out", ((JSONObject) server.list("storerecords").get(1)).getString("type"));

		scan(screen, "SI20261201001-2-4,衣柜,SO88,华美家具厂,PN001");
		assertEquals(1, lv.getCount());
		click(screen, R.id.topbar_right);
		sheet("删除本地数据库");
		assertEquals(0, lv.getCount());
	}
}
