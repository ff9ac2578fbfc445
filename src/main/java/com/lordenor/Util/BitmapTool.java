/*
 * Static bitmap helpers: decode a resource as RGB_565, decode a file downsampled by a power of
 * two, cut a frame from a video into a thumbnail, and save a bitmap as JPEG in the app's files
 * directory.
 */
package com.lordenor.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具
 */
public class BitmapTool {

	/** 读取资源图片 (省内存) */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel instead of four and has no alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** 按比例缩小读取图片文件, 长边不超过 800 */
	public static Bitmap getimage(String srcPath) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// The first pass reads only the image size and decodes no pixels.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opt);
		int size = 1;
		// Example: a 3000x2000 image gives 3000, then 1500, then 750, so size is 4 and the result
		// is about 750x500; if no size can be read the loop does not run and size stays 1.
		while (Math.max(opt.outWidth, opt.outHeight) / size > 800) {
			size *= 2;
		}
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = size;
		return BitmapFactory.decodeFile(srcPath, opt);
	}

	/** 视频截图, kind 为 MediaStore.Video.Thumbnails 的种类 */
	public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		// OPTIONS_RECYCLE_INPUT frees the full-size frame once the thumbnail is cut from it.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/** 压缩保存到应用目录, 返回文件路径 */
	public static String saveBitmap(Context context, Bitmap bitmap, String fileName) {
		File file = new File(context.getFilesDir(), fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// Quality 80 of 100; an existing file with the same name is overwritten.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// null tells the caller that writing failed.
			return null;
		}
		return file.getAbsolutePath();
	}
}
