// Stand-in for the mediation layer's listener that hears an adapter's result.
package com.adsmogo.controller.listener;

import android.view.ViewGroup;

public interface AdsMogoCoreListener {
	void requestAdSuccess(ViewGroup adView, int type);

	void requestAdFail(ViewGroup adView);
}
