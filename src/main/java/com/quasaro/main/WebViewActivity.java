/*
 * Shows an ad's page in a full-screen WebView and lets that page's script check installed
 * packages, close the activity and download APKs. On its first start it reads the "adentity"
 * AdInfo and "appkey" from the launching intent and loads the ad URL. It then shows the ad
 * notification again with auto-cancel, sets openweb back to true so PushAdsManager may push again,
 * and reports the click unless the ad is marked reported. LocalMethod is the script bridge:
 * download progress and completion arrive on its handler, which updates a progress notification
 * and then opens the package installer on the saved file.
 */
package com.quasaro.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quasaro.model.AdInfo;
import com.quasaro.model.AppInfo;
import com.quasaro.util.QuasaroCommonUtil;
import com.quasaro.util.download.DownloadManager;
import com.quasaro.util.io.RequestExecutor;
import com.quasaro.util.logger.Logger;
import com.quasaro.util.notification.NotificationHelper;
import com.quasaro.util.phoneinfo.PackageHelper;

public class WebViewActivity extends Activity {
	/**
	 * The activity itself, used by the inner classes and callbacks.
	 */
	private Context context = this;
	private RelativeLayout mainLayout;
	private WebView webView;
	private String appKey;

	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		mainLayout = new RelativeLayout(this);
		mainLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		setContentView(mainLayout);

		// The dialog only offers wireless settings; onStart still builds the view, and the check
		// below skips loading the URL.
		if (QuasaroCommonUtil.getNetworkType(this) <= 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示").setMessage("当前无网络，请先连接网络")
					.setNeutralButton("确定", new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {
							Intent wIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
							startActivity(wIntent);
							dialoginterface.cancel();
						}
					}).setNegativeButton("取消", new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {
							dialoginterface.cancel();
						}
					}).show();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// webView is null only on the first start, so returning from the background neither
		// reloads the page nor reports again.
		if (webView == null)
			setWebView(getIntent());
	}

	@SuppressWarnings("deprecation")
	private void setWebView(final Intent intent) {
		try {
			
			webView = new WebView(this);
		} catch (Exception e) {
			webView = null;
			webView = new WebView(this);
		}
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		// Images stay blocked until onPageFinished unblocks them, so the page text appears first.
		webView.getSettings().setBlockNetworkImage(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);
		// Before 17 every public method, getClass() too, is open to the page's script.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			webView.addJavascriptInterface(new LocalMethod(), "android");
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				System.out.println(url);

				return super.shouldOverrideUrlLoading(view, url);

			}
		});
		AdInfo ad = (AdInfo) intent.getSerializableExtra("adentity");
		appKey = intent.getStringExtra("appkey");
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {

			public void onPageFinished(WebView view, String url) {

				webView.getSettings().setBlockNetworkImage(false);
				super.onPageFinished(view, url);
			}

		});

		// With a connection, a missing ad makes ad.getUrl() throw; the catch finishes the activity
		// before the view is added.
		try {
			if (QuasaroCommonUtil.getNetworkType(this) > 0) {
				webView.loadUrl(ad.getUrl());
				// The two literals differ, so only the showAd branch runs.
				if ("3.0A".equals("3.0B")) {
					NotificationHelper.getInstance(context).showAppAd(ad,appKey,Notification.FLAG_AUTO_CANCEL);
				} else {
					NotificationHelper.getInstance(context).showAd(ad, appKey,Notification.FLAG_AUTO_CANCEL);
				}

			}
		} catch (Exception e) {
			this.finish();
			return;
		}

		RelativeLayout.LayoutParams paramsWebView = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		paramsWebView.addRule(RelativeLayout.ABOVE, 100);// 根据当前布局，ABOVE属性指定在某个id值的控件之上

		mainLayout.addView(webView, paramsWebView);
		/**
		 * 网页已打开，允许下一次推送
		 * */
		QuasaroCommonUtil.putEncryptedBoolean(context, "airpush", "openweb", true,
				"PREFS_KEY_PLACEHOLDER");
		// The callback only logs; a failed report is not retried.
		if (!ad.isReported()) {
			RequestExecutor controller = RequestExecutor.getInstance();
			RequestExecutor.EncryptedPostTask task = new RequestExecutor.EncryptedPostTask();

			task.init(context, "http://api.pushservice.example/adcpm", appKey,
					QuasaroCommonUtil.buildAdClickParams(context, String.valueOf(ad.getId())).toString());
			task.setCallback(new RequestExecutor.ResponseCallback() {

				@Override
				public void onFetch(boolean success, String result) {
					if (result != null && success) {
						Logger.log();
					}
				}
			});
			controller.execute(task);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first walks the page history; on the first page it clears the view and closes the
		// activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {

			webView.goBack();

			return true;

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView != null) {

				webView.clearView();

			}
			finish();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stops loading and drops the view and layout references after the activity is destroyed.
	 */
	public void onDestroy() {

		super.onDestroy();
		if (webView != null) {

			webView.stopLoading();

			webView.clearView();

		}
		webView = null;
		mainLayout = null;

	}

	public class LocalMethod {
		/**
		 * Created along with LocalMethod in setWebView on the main thread, so download callbacks
		 * run their updates there: what 2000 is progress and 2001 is completion.
		 */
		public Handler handler = new Handler() {

			public void handleMessage(Message msg) {
				if (msg.what == 2000) {

					AppInfo appinfo = (AppInfo) msg.obj;
					Intent intent = new Intent();
					// Shows arg1 plus one, e.g. a reported 49 reads "已下载 50%".
					NotificationHelper.getInstance(context).show(appinfo.getId(), android.R.drawable.ic_menu_share, appinfo.getName(), appinfo.getName(), "正在下载，已下载 " + (msg.arg1 + 1) + "%", intent, 16, appinfo.getIconUrl());

				} else if (msg.what == 2001) {

					AppInfo appinfo = (AppInfo) msg.obj;

					// The path must match the one built in downloadApk: the storage path plus
					// toSafeFileName of the APK URL.
					Uri uri = Uri.parse(
							fileManager.getStoragePath(context, "/pushsdk/apk/") + QuasaroCommonUtil.toSafeFileName(appinfo.getApkUrl()));

					Intent it = new Intent();
					it.setAction(Intent.ACTION_VIEW);
					it.setData(uri);
					it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					// Names the system installer component explicitly instead of letting the
					// system choose a handler.
					it.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
					startActivity(it);

				}

			};

		};
		/**
		 * Used by the handler to rebuild the download path.
		 */
		QuasaroCommonUtil fileManager = QuasaroCommonUtil.getInstance();

		@JavascriptInterface
		public boolean isInstall(String packageName) {
			return PackageHelper.getInstance().isPackageInstalled(context, packageName);

		}

		@JavascriptInterface
		public void closeWindow() {
			WebViewActivity.this.finish();
		}

		@JavascriptInterface
		public void downloadApk(int id, String iconUrl, String apkName, String apkUrl) {

			Toast.makeText(context, "开始下载...", Toast.LENGTH_SHORT).show();
			System.out.println(apkUrl);

			// The same AppInfo travels with every message, so the handler reads the id, name, icon
			// and URL from it.
			final AppInfo ad = new AppInfo(id, iconUrl, apkName, apkUrl);

			DownloadManager manager = DownloadManager.getInstance(context);
			DownloadManager.DownloadTask task = new DownloadManager.DownloadTask();

			task.downloadFile(apkUrl, QuasaroCommonUtil.getInstance().getStoragePath(context, "/pushsdk/apk/")
					+ QuasaroCommonUtil.toSafeFileName(ad.getApkUrl()));

			task.setListener(new DownloadManager.DownloadListener() {
				@Override
				public void setProgressBar(int percent) {
					// The percent is put in both arg1 and arg2; the handler reads only arg1.
					handler.sendMessage(handler.obtainMessage(2000, percent, percent, ad));

				}

				@Override
				public void callBack() {
					handler.sendMessage(handler.obtainMessage(2001, ad));
				}
			});
			manager.addTask(task);

		}

	}
}
