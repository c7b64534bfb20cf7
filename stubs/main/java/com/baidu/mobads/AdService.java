// Stand-in for the Baidu SDK's ad service: puts an AdView into the parent and answers later on the main thread.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class AdService {
	private final AdView adView;

	public AdService(Context context, AdType type, ViewGroup parent, RelativeLayout.LayoutParams params,
			AdViewListener listener) {
		adView = new AdView(context);
		parent.addView(adView, params);
		boolean ok = !TextUtils.isEmpty(AdView.appSid) && !TextUtils.isEmpty(AdView.appSec);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (ok) {
				listener.onAdReady();
			} else {
				listener.onAdFailed("app sid or sec is empty");
			}
		});
	}

	public AdView requestAdView() {
		return adView;
	}
}
