package com.quasaro.util.io;

import android.content.Context;
import android.text.TextUtils;

import com.quasaro.util.QuasaroCommonUtil;
import com.quasaro.util.crypt.CryptUtil;
import com.quasaro.util.logger.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * @description 远程请求执行器
 * 
 */
public final class RequestExecutor {

	private static RequestExecutor instance = null;

	private ExecutorService executor = null;
	
	public interface ResponseCallback {

		/**
		 * 结果回调
		 * @param success
		 * @param result
		 */
		void onFetch(boolean success, String result);
	}

	private RequestExecutor() {
		// Five worker threads, so at most five tasks run at once and later ones wait in the pool's
		// queue.
		executor = Executors.newFixedThreadPool(5);
	}

	/**
	 * The null check is not synchronized, so only calls from one thread are sure to share one
	 * instance.
	 */
	public static RequestExecutor getInstance() {
		if (null == instance)
			instance = new RequestExecutor();
		return instance;
	}

	/**
	 * 提交请求任务到线程池执行
	 * @param request
	 */
	public final void execute(final EncryptedPostTask request) {
		// The task runs on a pool thread, so the callback is also called on that thread.
		executor.submit(request);
	}
	
	/**
	 * 使用加密方式发送请求到服务端，并通过回调返回结果
	 */
	public static final class EncryptedPostTask implements Runnable {

		private  Context context;
		private  String password;
		private  URL url = null;
		private  String json;

		private  ResponseCallback callback;

		public final void setCallback(final ResponseCallback callBack) {
			this.callback = callBack;
		}

		public EncryptedPostTask() {
		}

		/**
		 * A malformed url leaves url null, and run() then throws IllegalArgumentException instead
		 * of this method.
		 */
		public final void init(final Context context, final String url, final String password, final String json) {
			this.context = context;
			this.password = password;
			this.json = json;
			try {
				this.url = new URL(url);
			} catch (MalformedURLException e) {
			}
		}

		@Override
		public final void run() {
			final StringBuilder builder = new StringBuilder();

			Logger.log();
			Logger.log();

			// Both checks run before any connection is opened, and they throw rather than call the
			// callback.
			if (null == url) {

				Logger.log();
				throw new IllegalArgumentException("URL must be init!");
			}

			if (QuasaroCommonUtil.isBlank(password)) {

				Logger.log();
				throw new IllegalArgumentException("password must be init!");
			}

			try {

				HttpURLConnection conn = null;
				BufferedReader reader = null;
				BufferedWriter writer = null;

				// 网络类型为12时，通过系统默认代理连接
				if (QuasaroCommonUtil.getNetworkType(context) == 12) {
					// The proxy host and port are the system defaults, read each time a task runs.
					java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort()));
					conn = (HttpURLConnection) url.openConnection(proxy);
				} else {
					conn = (HttpURLConnection) url.openConnection();
				}

				conn.setRequestMethod("POST");
				conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");
				conn.addRequestProperty("appkey", password);
				conn.setDoOutput(true);
				// Connect timeout is 60 s and read timeout is 30 s; either ends in
				// SocketTimeoutException below.
				conn.setConnectTimeout(60000);
				conn.setReadTimeout(30000);

				writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));

				// The body is json after CryptUtil.crypt with a key from password and the flag
				// false; the response goes through the other overload.
				final String encryptedJson = CryptUtil.crypt(json, CryptUtil.getKey(password), false);

				writer.write(encryptedJson);
				// The writer must be closed before getInputStream() so the whole body is sent
				// first.
				writer.close();

				final InputStream in = conn.getInputStream();

				reader = new BufferedReader(new InputStreamReader(in));
				String value = reader.readLine();
				// readLine drops line breaks, so a multi-line response is joined into one string.
				while (null != value) {
					builder.append(value);
					value = reader.readLine();
				}

				reader.close();

				// An empty body is reported as failure with a null result.
				if (TextUtils.isEmpty(builder.toString())) {
					callback.onFetch(false, null);
					return;
				}
				
				callback.onFetch(true, CryptUtil.crypt(builder.toString(), CryptUtil.getKey(password)));

			} catch (SocketTimeoutException e) {
				Logger.log();
				callback.onFetch(false, "SocketTimeoutException");
			} catch (SocketException e) {
				Logger.log();
				callback.onFetch(false, "SocketException");
			} catch (IOException e) {
				Logger.log();
				callback.onFetch(false, "IOException");
			} catch (Exception e) {
				// 其他异常
				Logger.log();
				e.printStackTrace();
				callback.onFetch(false, "Exception");
			} 
		}
	}
}
