/*
 * Downloads a URL on its own thread into filePath plus ".tmp", then renames it to filePath. A
 * first request with Range bytes=0- tests for partial-content support. If the server answers 206
 * with a known length, the file is preallocated and threadNum PartThreads each fetch one byte
 * range into it, and run waits for all of them. Otherwise the body of that first response is
 * copied whole, and on any failure the temp file is deleted.
 */
package com.lordenor.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程下载文件: 按 threadNum 分段 (Range) 下载到 filePath.
 * 先写入 filePath + ".tmp", 全部完成后改名, 所以 filePath 存在即下载完成.
 */
public class downloadTask extends Thread {

	private String downloadUrl;
	private int threadNum;
	private String filePath;

	public downloadTask(String downloadUrl, int threadNum, String filePath) {
		this.downloadUrl = downloadUrl;
		this.threadNum = threadNum;
		this.filePath = filePath;
	}

	@Override
	public void run() {
		File tmp = new File(filePath + ".tmp");
		try {
			URL url = new URL(downloadUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("Range", "bytes=0-");
			int length = conn.getContentLength();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL || length <= 0) {
				// 服务器不支持分段: 整个文件一次下载
				copy(conn.getInputStream(), new FileOutputStream(tmp));
			} else {
				conn.disconnect();
				RandomAccessFile file = new RandomAccessFile(tmp, "rw");
				// Preallocating the full length lets each part write at its own offset, in any
				// order.
				file.setLength(length);
				file.close();
				// Ceiling division so the blocks cover every byte; example: length 10 and
				// threadNum 3 give block 4 and ranges 0-3, 4-7, 8-9.
				int block = (length + threadNum - 1) / threadNum;
				PartThread[] parts = new PartThread[threadNum];
				for (int i = 0; i < threadNum; i++) {
					// The last range is capped at length - 1; when threadNum exceeds length, later
					// ranges have start above end and those threads write nothing.
					parts[i] = new PartThread(url, tmp, i * block, Math.min(length, (i + 1) * block) - 1);
					parts[i].start();
				}
				// join comes before reading ok, so the part's own write to ok is visible here.
				for (PartThread part : parts) {
					part.join();
					if (!part.ok) {
						throw new IOException("download part failed");
					}
				}
			}
			tmp.renameTo(new File(filePath));
		} catch (Exception e) {
			e.printStackTrace();
			tmp.delete();
		}
	}

	private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// Both streams are closed when copying ends or fails.
		try (in; out) {
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		}
	}

	private static class PartThread extends Thread {
		private URL url;
		private File file;
		private int start, end;
		/**
		 * Set true only after the whole range has been written, or when the range is empty.
		 */
		boolean ok;

		PartThread(URL url, File file, int start, int end) {
			this.url = url;
			this.file = file;
			this.start = start;
			this.end = end;
		}

		@Override
		public void run() {
			if (start > end) {
				ok = true;
				return;
			}
			try {
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
				try (InputStream in = conn.getInputStream();
						RandomAccessFile out = new RandomAccessFile(file, "rw")) {
					out.seek(start);
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				}
				ok = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
