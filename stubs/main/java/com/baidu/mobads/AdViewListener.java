// Stand-in for the Baidu SDK's ad view listener.
package com.baidu.mobads;

public interface AdViewListener {
	void onAdClick();

	void onAdFailed(String reason);

	void onAdReady();

	void onAdShow();

	void onAdSwitch();
}
