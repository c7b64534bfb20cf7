package com.quasaro.util.download;

import android.content.Context;

import com.quasaro.util.logger.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 文件下载管理
 */
public final class DownloadManager {

	private static DownloadManager instance;

	public static DownloadManager getInstance(Context context) {
		if (null == instance) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/**
	 * 在工作线程中执行下载任务
	 */
	public void addTask(DownloadTask task) {
		new Thread(task).start();
	}

	public interface DownloadListener {

		void setProgressBar(int percent);

		// 下载完成
		void callBack();
	}

	public static class DownloadTask implements Runnable {

		private String url;
		private String path;
		private DownloadListener listener;

		public void downloadFile(String url, String path) {
			this.url = url;
			this.path = path;
		}

		public void setListener(DownloadListener listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			try {
				URLConnection conn = new URL(url).openConnection();
				int length = conn.getContentLength(), done = 0, percent = -1, n;
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(path);
				byte[] buffer = new byte[8192];
				while ((n = in.read(buffer)) > 0) {
					// the percent done before this chunk, 0..99: the listener shows it plus one
					if (length > 0 && done * 100L / length != percent) {
						percent = (int) (done * 100L / length);
						listener.setProgressBar(percent);
					}
					out.write(buffer, 0, n);
					done += n;
				}
				out.close();
				in.close();
				listener.callBack();
			} catch (IOException e) {
				Logger.log();
			}
		}
	}
}
