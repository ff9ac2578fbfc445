/*
 * Builds a view intent for a file, with the MIME type guessed from its extension.
 */
package com.utils;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 用系统中能打开该类型文件的应用打开文件
 */
public class AndroidFileUtil {

	public static Intent openFile(String filePath) {
		File file = new File(filePath);
		String name = file.getName();
		// The extension is the text after the last dot, in lower case, so "Report.PDF" gives
		// "pdf"; a name with no dot is used whole.
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (type == null) {
			// An unknown extension falls back to any type, so any app may offer to open the file.
			type = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type);
		return intent;
	}
}
