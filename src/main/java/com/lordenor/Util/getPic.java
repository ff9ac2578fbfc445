/*
 * Turns an image or video Uri from a picker into a file path: file Uris give their path directly,
 * media-document Uris are mapped to a MediaStore row by id, and any other Uri is queried as it is
 * for the DATA column. Returns null when no row is found.
 */
package com.lordenor.Util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 由相册返回的 Uri 取得文件路径
 */
public class getPic {

	public static String getPath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String selection = null;
		String[] args = null;
		if (DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			// 形如 image:12 或 video:12
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			uri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
					: MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			selection = MediaStore.MediaColumns._ID + "=?";
			// Example: the document id "image:12" selects row 12 of the external images table.
			args = new String[] { split[1] };
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.MediaColumns.DATA }, selection, args, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
