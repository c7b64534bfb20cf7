// Stand-in for the AdChina SDK's ad listener.
package com.adchina.android.ads;

import com.adchina.android.ads.views.AdView;

public interface AdListener {
	void onReceiveAd(AdView adView);

	void onFailedToReceiveAd(AdView adView);

	void onReceiveVideoAd();

	void onFailedToReceiveVideoAd();

	void onDisplayFullScreenAd();

	void onFailedToReceiveFullScreenAd();

	void onReceiveFullScreenAd();

	void onEndFullScreenLandpage();

	void onStartFullScreenLandPage();

	void onFailedToPlayVideoAd();

	void onPlayVideoAd();
}
