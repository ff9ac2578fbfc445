/*
 * Checks that ViewPicture_Act downloads the image at the server path given in TempLiveImgPath and
 * shows it under its title.
 */
package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.calmedor.AppTest;
import com.calmedor.R;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class ViewPicture_ActTest extends AppTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void measurePictureIsDownloadedAndShown() throws Exception {
		// A 60 by 40 single-colour PNG is saved as an upload, and the path saveUpload returns is
		// what the screen receives.
		Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(android.graphics.Color.rgb(40, 160, 90));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, png);
		String path = server.saveUpload("measure.png", png.toByteArray());
		ViewPicture_Act view = start(ViewPicture_Act.class, new Intent().putExtra("TempLiveImgPath", path));
		assertEquals("量尺图片", text(view, R.id.topbar_centre));
		Bitmap shown = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.viewpicture_iv)).getDrawable()).getBitmap();
		assertNotNull(shown);
		// A width of 60 shows the bitmap was decoded at the uploaded picture's full size.
		assertEquals(60, shown.getWidth());
		screenshot(view, "viewpicture");
	}
}
