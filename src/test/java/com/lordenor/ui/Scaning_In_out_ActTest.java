/*
 * Feeds scanned goods codes into the in-store and out-store screen by rendering each text as a QR
 * code in a camera preview frame and passing that frame to CaptureActivity.onPreviewFrame, then
 * handing the scanner's result back to the screen. Scanned lines are kept in a local SQLite list;
 * identical codes merge into one row with a summed count, and submitting posts to the server's
 * storerecords. Going out needs a matching "in" record, and a package code is listed under its
 * order. The last test checks that an action sheet open during recreation is not restored.
 */
package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.AppTest;
import com.calmedor.R;
import com.db.SQLiteDAOImpl;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.activity.CaptureActivity;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

public class Scaning_In_out_ActTest extends AppTest {
	/**
	 * Preview size used both for the encoded QR image and for the camera parameters, so the
	 * decoder reads the frame with the dimensions it was drawn at.
	 */
	static final int W = 320, H = 240;

	/** A camera preview frame (NV21) showing the barcode of the given text. */
	static byte[] frame(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, W, H,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		// An NV21 buffer is W*H luma bytes followed by W*H/2 chroma bytes: 320*240 = 76800 plus
		// 38400 = 115200. Only the luma plane is filled, with 0 for a dark module and 255
		// otherwise.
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
		// The preview size is set on the camera passed with the frame so that it matches W by H.
		Camera camera = Camera.open();
		Camera.Parameters p = camera.getParameters();
		p.setPreviewSize(W, H);
		camera.setParameters(p);
		capture.onPreviewFrame(frame(text), camera);
		giveBack(screen, asked, capture);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scannedGoodsAreListedThenPutInStore() throws Exception {
		login("team1");
		// as the menu's InStoreSeque starts it
		Scaning_In_out_Act screen = start(Scaning_In_out_Act.class, new Intent().putExtra("action", "instore"));
		assertEquals("入仓信息", text(screen, R.id.topbar_centre));
		scan(screen, "SI20261201001,衣柜门板,1,华美家具厂,PN001");
		// The same code scanned twice merges into row 0 with count 2, so three scans give two
		// rows.
		scan(screen, "SI20261201001,衣柜门板,1,华美家具厂,PN001");
		scan(screen, "SI20261210002,吊柜,2,华美家具厂,PN007");
		ListView lv = screen.findViewById(R.id.swiperefreshlayout_listview);
		assertEquals(2, lv.getCount());
		assertEquals("销售单号：  SI20261201001", text(row(lv, 0), R.id.order_id));
		assertEquals("数量： 2", text(row(lv, 0), R.id.order_num));
		assertEquals("华美家具厂", text(row(lv, 1), R.id.gong_ys));
		screenshot(screen, "scaning");

		click(screen, R.id.topbar_right);
		press("入仓");
		// Submitting in both posts the rows and empties the local list and database.
		assertEquals("入仓成功，共2条", toast());
		assertEquals(0, lv.getCount());
		assertEquals(0, new SQLiteDAOImpl(screen).findAll().size());
		JSONObject first = (JSONObject) server.list("storerecords").get(0);
		// The goods key joins the order number, the third field and the part number with slashes.
		// Num carries the merged count of 2.
		assertEquals("SI20261201001/1/PN001", first.getString("goods"));
		assertEquals(2, first.getIntValue("Num"));
		assertEquals("in", first.getString("type"));
	}

	@Test
	public void outOfStoreNeedsStockPackagesShowTheirOrderAndTheLocalListClears() throws Exception {
		login("team1");
		// as the menu's OutStoreSeque starts it
		Scaning_In_out_Act screen = start(Scaning_In_out_Act.class, new Intent().putExtra("action", "outstore"));
		assertEquals("出仓信息", text(screen, R.id.topbar_centre));
		scan(screen, "SI20261210002,吊柜,2,华美家具厂,PN007");
		click(screen, R.id.topbar_right);
		press("出仓");
		// Going out without stock is refused with the goods key; the row stays and nothing is
		// posted.
		assertEquals("未入仓或数量不足：SI20261210002/2/PN007", toast());
		ListView lv = screen.findViewById(R.id.swiperefreshlayout_listview);
		assertEquals(1, lv.getCount());
		assertEquals(0, server.list("storerecords").size());

		click(screen, R.id.topbar_right);
		press("删除本地数据库");
		assertEquals(0, lv.getCount());

		// a package code No-QS-SCTN: listed as a package of its order, and out of store once it is in
		JSONObject in = new JSONObject();
		in.put("type", "in");
		in.put("goods", "SI20261201001-2-3");
		in.put("Num", 1);
		server.list("storerecords").add(in);
		// A package code is listed under the order number before its first dash.
		scan(screen, "SI20261201001-2-3,衣柜,SO88,华美家具厂,PN001");
		assertEquals("销售单号：  SI20261201001", text(row(lv, 0), R.id.order_id));
		assertEquals("已扫码 ：1", text(row(lv, 0), R.id.getScan_num));
		click(screen, R.id.topbar_right);
		press("出仓");
		assertEquals("出仓成功，共1条", toast());
		assertEquals(0, lv.getCount());
		assertEquals("out", ((JSONObject) server.list("storerecords").get(1)).getString("type"));

		// A package with no stock record is still listed, and is then cleared locally without
		// being submitted.
		scan(screen, "SI20261201001-2-4,衣柜,SO88,华美家具厂,PN001");
		assertEquals(1, lv.getCount());
		click(screen, R.id.topbar_right);
		press("删除本地数据库");
		assertEquals(0, lv.getCount());
	}

	@Test
	public void aSheetOpenWhenTheScreenIsRebuiltClosesAndOpensAgain() throws Exception {
		login("team1");
		// Built through a controller because recreate() is needed to rebuild the screen.
		ActivityController<Scaning_In_out_Act> rebuilt = Robolectric.buildActivity(Scaning_In_out_Act.class,
				new Intent(RuntimeEnvironment.getApplication(), Scaning_In_out_Act.class).putExtra("action", "instore")).setup();
		click(rebuilt.get(), R.id.topbar_right);
		rebuilt.recreate();
		// The sheet open before recreation is not restored under the "actionSheet" tag, and
		// opening it again still works.
		assertNull(rebuilt.get().getFragmentManager().findFragmentByTag("actionSheet"));
		click(rebuilt.get(), R.id.topbar_right);
		press("删除本地数据库");
	}
}
