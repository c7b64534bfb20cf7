// Stand-in for the AdChina SDK's engine: one listener; answers come later on the main thread.
package com.adchina.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class AdEngine {
	public static AdListener listener;
	private static AdEngine engine = new AdEngine();
	public boolean fullScreenShown;

	public static void initAdEngine(Context context) {
		engine = new AdEngine();
	}

	public static AdEngine getAdEngine() {
		return engine;
	}

	public static void setAdListener(AdListener l) {
		listener = l;
	}

	public void startFullScreenAd() {
		boolean ok = !TextUtils.isEmpty(AdManager.fullScreenAdspaceId);
		new Handler(Looper.getMainLooper()).post(() -> {
			AdListener l = listener;
			if (l == null) {
				return;
			}
			if (ok) {
				l.onReceiveFullScreenAd();
			} else {
				l.onFailedToReceiveFullScreenAd();
			}
		});
	}

	public void showFullScreenAd(View anchor) {
		fullScreenShown = true;
	}
}
