/*
 * Scans a barcode from camera preview frames, saves it to the local database and returns a result.
 * The camera is opened in onResume and released in onPause. The preview starts only when both the
 * camera and the surface exist, whichever comes first. Each frame goes to the ZXing reader, and
 * the first decoded code stops further frames. The code's comma-separated text is split into five
 * fields. A known order number has its count raised by one; otherwise a new row is saved with a
 * count of one. The result says whether the number looks like a package code.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import com.calmedor.R;
import com.db.SQLiteDAOImpl;
import com.db.TUsers;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫码：从相机预览帧解码条码，存入本地库（同一单号再扫则数量加一），返回 extra "pack"。
 * 条码内容：销售单号,名称,行号,供应商,料号（逗号分隔，缺项为空）；销售单号为 No-QS-SCTN 形式的是整包码。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceHolder surfaceHolder;
	/**
	 * Tracks whether the surface exists, so onResume and surfaceCreated can each start the preview
	 * when the other has already run.
	 */
	private boolean hasSurface;
	private Camera camera;
	private MultiFormatReader multiFormatReader = new MultiFormatReader();
	private SQLiteDAOImpl sqlite_dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		sqlite_dao = new SQLiteDAOImpl(this);
		surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		if (camera == null) {
			// 没有相机：无从扫码
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared before release, so no frame arrives for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The frame is read as full-size luminance data with no crop and no mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		Result result;
		try {
			result = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 这一帧没有可识别的码，等下一帧
			return;
		} finally {
			// reset runs after each attempt, whether it worked or not, so no state carries into
			// the next frame.
			multiFormatReader.reset();
		}
		// Stopping frames here means only this decode is handled before finish.
		camera.setPreviewCallback(null);
		handleDecode(result.getText());
	}

	private void handleDecode(String text) {
		String[] fields = new String[5];
		String[] parts = text.trim().split(",");
		for (int i = 0; i < fields.length; i++) {
			// Missing fields become empty, so "A1,Box" gives "A1", "Box", "", "", "".
			fields[i] = i < parts.length ? parts[i].trim() : "";
		}
		String order_id = fields[0];
		if (sqlite_dao.isData(order_id)) {
			sqlite_dao.update(order_id, 1);
		} else {
			sqlite_dao.save(new TUsers(order_id, fields[1], 1, fields[2], fields[3], fields[4]));
		}
		Intent intent = new Intent();
		// Exactly three hyphen-separated parts mark a package: "No-QS-SCTN" gives "pack" and "A1"
		// gives "single".
		intent.putExtra("pack", order_id.split("-").length == 3 ? "pack" : "single");
		setResult(RESULT_OK, intent);
		finish();
	}
}
