/*
 * Tests the three upload screens that take a picture or video and register it with the server. The
 * picture helper writes a small PNG to the cache directory. The pick helper answers the gallery
 * request with that file. Each test then commits and checks the stored videofiles, receivings or
 * videogroups records, the uploaded bytes under target/uploads, and the result handed back. The
 * last test feeds a recorded clip together with decoder metadata and a frame, so a thumbnail can
 * be made.
 */
package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.AppTest;
import com.calmedor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

public class AddVideo_ActTest extends AppTest {

	/** A picture in the phone's gallery. */
	static File picture(String name) throws Exception {
		// A 120×80 bitmap filled with one colour and saved as PNG at quality 100 gives a small,
		// non-empty image file.
		Bitmap b = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(200, 120, 40));
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** Taps "from the gallery" and the gallery answers with the given file. */
	void pick(Activity act, File file) {
		click(act, R.id.tv_goPicture);
		Intent asked = nextStarted();
		assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
		shadowOf(act).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		settle();
	}

	@Test
	public void pictureIsUploadedIntoTheGroupFromItsFileList() throws Exception {
		login("team1");
		lookVideoFile_Act files = start(lookVideoFile_Act.class, new Intent().putExtra("key", "VG2"));
		click(files, R.id.topbar_right);
		Intent asked = nextStarted();
		// The upload screen is started with the exact intent the file list asked for, so the group
		// key VG2 reaches it as it would on a device.
		AddVideo_Act add = start(AddVideo_Act.class, asked);
		pick(add, picture("door.png"));
		assertTrue(text(add, R.id.tv_size).startsWith("大小："));
		click(add, R.id.check_box);
		type(add, R.id.edit_content, "门板安装完成");
		click(add, R.id.btn_commint_file);
		assertEquals("图片或视频上传成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		JSONObject file = server.where("videofiles", "vid", "VG2").get(0);
		assertEquals("门板安装完成", file.getString("descript"));
		assertFalse(file.getBooleanValue("isvideo"));
		// The first 9 characters of the stored path are dropped to find the file under
		// target/uploads, and the saved file must be non-empty.
		assertTrue(new File("target/uploads", file.getString("path").substring(9)).length() > 0);
		// Uploading a picture into the group also makes that picture the group's cover image.
		assertEquals(file.getString("path"), server.find("videogroups", "id", "VG2").getString("image"));

		// Handing the upload's result back to the file list makes it reload and show the one new
		// file.
		giveBack(files, asked, add);
		assertEquals(1, rows(files, R.id.swiperefreshlayout_listview));
	}

	@Test
	public void a3gpIsRefusedAndOnlyTheOwnGroupTakesFiles() throws Exception {
		login("master1");
		AddVideo_Act add = start(AddVideo_Act.class, new Intent().putExtra("key", "VG2"));
		File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.3gp");
		// An empty .3gp file is enough, because the extension alone is refused before the file is
		// read.
		new FileOutputStream(clip).close();
		pick(add, clip);
		assertEquals("不支持非mp4格式", toast());
		click(add, R.id.btn_commint_file);
		// The refused pick leaves no path, so committing is stopped with the empty-path message.
		assertEquals("文件路径为空，请重新选择图片或视频", toast());

		pick(add, picture("door.png"));
		click(add, R.id.btn_commint_file);
		// VG2 is not master1's group, so the upload is rejected as if the group did not exist and
		// nothing is stored.
		assertEquals("视频分组不存在", toast());
		assertFalse(add.isFinishing());
		assertEquals(0, server.where("videofiles", "vid", "VG2").size());
	}

	@Test
	public void pictureOfAnInstallOrderBecomesItsReceivingFile() throws Exception {
		login("team1");
		// as Process_Fragment starts it
		AddVideo_Act2 add = start(AddVideo_Act2.class, new Intent().putExtra("installno", "SI20261210002"));
		pick(add, picture("sheet.jpg"));
		click(add, R.id.btn_commint_file);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		JSONObject rec = server.find("receivings", "SendInstallNo", "SI20261210002");
		// The picture is filed as a receiving for the order, and it starts out unaudited.
		assertEquals("未审", rec.getString("AuditStatus"));
		assertEquals(rec.getString("Receivingfile"), server.find("receivingfiles", "sendinstallno", "SI20261210002").getString("filepath"));
	}

	@Test
	public void pictureForAnEvaluationIsRegisteredAndHandedBack() throws Exception {
		login("team1");
		AddVideo_Act3 add = start(AddVideo_Act3.class, new Intent().putExtra("key", "VG2"));
		pick(add, picture("after.png"));
		click(add, R.id.btn_commint_file);
		Intent back = shadowOf(add).getResultIntent();
		// The result carries isvideo as the string 0 for a picture, along with the stored path and
		// the new file's id as key.
		assertEquals("0", back.getStringExtra("isvideo"));
		JSONObject file = server.where("videofiles", "vid", "VG2").get(0);
		assertEquals(file.getString("path"), back.getStringExtra("path"));
		assertEquals(file.getString("id"), back.getStringExtra("key"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void recordedVideoForAnEvaluationIsUploadedItselfWithItsThumbnail() throws Exception {
		login("team1");
		AddVideo_Act3 add = start(AddVideo_Act3.class, new Intent().putExtra("key", "VG2"));
		click(add, R.id.tv_takeVideo);
		Intent asked = nextStarted();
		// the recorder hands back its clip; the decoder (device) gives a frame of it
		File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
		// 4096 zero bytes stand in for the clip's content; their exact size is checked again after
		// upload.
		Files.write(clip.toPath(), new byte[4096]);
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "80");
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "60");
		// The duration is 16000 ms; the frame below is registered at 8000000 µs, which is 8 s, the
		// midpoint of the clip.
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "16000");
		Bitmap frame = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.BLUE);
		ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 8000000, frame);
		shadowOf(add).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("url", clip.getPath()));
		settle();
		click(add, R.id.btn_commint_file);
		Intent back = shadowOf(add).getResultIntent();
		assertEquals("1", back.getStringExtra("isvideo"));
		JSONObject file = server.where("videofiles", "vid", "VG2").get(0);
		// The uploaded file has exactly 4096 bytes, so the clip itself was sent rather than its
		// frame.
		assertEquals(4096, new File("target/uploads", file.getString("path").substring(9)).length());
		assertEquals(file.getString("image"), back.getStringExtra("path2"));
		// The thumbnail is stored apart from the clip and returned as path2.
		assertTrue(!file.getString("image").equals(file.getString("path")));
	}
}
