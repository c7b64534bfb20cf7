// Stand-in for the AdChina SDK's banner view; start() answers later on the main thread.
package com.adchina.android.ads.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.adchina.android.ads.AdEngine;
import com.adchina.android.ads.AdListener;

public class AdView extends RelativeLayout {
	private final String adspaceId;

	public AdView(Context context, String adspaceId, boolean b1, boolean b2) {
		super(context);
		this.adspaceId = adspaceId;
	}

	public void start() {
		new Handler(Looper.getMainLooper()).post(() -> {
			AdListener l = AdEngine.listener;
			if (l == null) {
				return;
			}
			if (TextUtils.isEmpty(adspaceId)) {
				l.onFailedToReceiveAd(this);
			} else {
				l.onReceiveAd(this);
			}
		});
	}
}
