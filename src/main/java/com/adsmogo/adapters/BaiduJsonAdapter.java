package com.adsmogo.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.model.obj.Extra;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.AdsMogoUtil;
import com.adsmogo.util.L;
import com.baidu.mobads.AdService;
import com.baidu.mobads.AdType;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implement of third part AD network
 * @ClassName: BaiduJsonAdapter 
 *
 */
public class BaiduJsonAdapter extends AdsMogoAdapter implements AdViewListener {
	AdService adService;
	AdView adView;
	RelativeLayout adViewrelativeLayout;
	Extra extra;
	private Activity activity;

	/**
	 * The activity is read once here and may be null if the reference was already cleared.
	 */
	public BaiduJsonAdapter(AdsMogoLayout adsMogoLayout, Ration ration)
			throws JSONException {
		super(adsMogoLayout, ration);
		activity = adsMogoLayout.activityReference.get();
	}

	private AdType getRandomAdType() {
		Random r = new Random();
		AdType[] types = AdType.values();
		// nextFloat() lies in [0, 1), so the index is in 0..length-1; with 3 types a draw of 0.9
		// gives index 2.
		int index = (int) (r.nextFloat() * types.length);
		return types[index];
	}

	@Override
	public void onAdClick() {

	}

	@Override
	public void onAdFailed(String reason) {
		L.d(AdsMogoUtil.ADMOGO, "Baidu Fail msg is " + reason);
		if (activity != null && !activity.isFinishing()) {
			// The wrapper layout is reported as the ad view, even when it may already be null.
			sendResult(false, adViewrelativeLayout);
		}
		if (adView != null) {
			adView = null;
		}
		if (adViewrelativeLayout != null) {
			adViewrelativeLayout = null;
		}
	}

	@Override
	public void onAdReady() {
		L.d(AdsMogoUtil.ADMOGO, "Baidu AdReady");
		try {
			// extra is set at the end of handle(); if this runs before that, the
			// NullPointerException is caught and reported as a failure.
			adView = adService.requestAdView();
			// Both colours come from the current config's extra RGB values.
			adView.setBackgroundColor(Color.rgb(extra.bgRed, extra.bgGreen,
					extra.bgBlue));
			adView.setTextColor(Color.rgb(extra.fgRed, extra.fgGreen,
					extra.fgBlue));
			L.d(AdsMogoUtil.ADMOGO, "Baidu Success");
			if (activity != null && !activity.isFinishing()) {
				sendResult(true, adViewrelativeLayout);
			}
		} catch (Exception e) {
			L.e(AdsMogoUtil.ADMOGO, "BaiBu AdReady fail : ", e);
			sendResult(false, adViewrelativeLayout);
		}

	}

	@Override
	public void onAdShow() {

	}

	@Override
	public void onAdSwitch() {

	}

	@Override
	public void handle() {
		AdsMogoLayout layout = adMogoLayoutReference.get();
		if (layout == null) {
			L.w(AdsMogoUtil.ADMOGO, "adMogoLayout get fail");
			return;
		}

		Context context = layout.activityReference.get();

		if (context == null) {
			L.w(AdsMogoUtil.ADMOGO, "context get fail");
			return;
		}
		try {
			// The ration key holds a JSON object; getString throws if AppID or AppSEC is missing,
			// and the catch below reports that as a failure.
			JSONObject obj = new JSONObject(getRation().key);

			String appId = obj.getString("AppID");
			String appSec = obj.getString("AppSEC");
			// With an empty ID or secret nothing is requested and no result is reported at all.
			if (!TextUtils.isEmpty(appSec) && !TextUtils.isEmpty(appId)) {
				AdView.setAppSec(appSec);
				AdView.setAppSid(appId);
				// The wrapper is built from the activity read in the constructor, while the
				// service gets the context read just above.
				adViewrelativeLayout = new RelativeLayout(activity);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT,
						RelativeLayout.TRUE);
				adService = new AdService(context, getRandomAdType(),
						adViewrelativeLayout, params, this);
				RelativeLayout.LayoutParams wrapperParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				wrapperParams.addRule(RelativeLayout.CENTER_IN_PARENT,
						RelativeLayout.TRUE);
				// The wrapper is added to the layout right after the service is created, so the
				// SDK loads into a view that is already attached.
				layout.addView(adViewrelativeLayout, wrapperParams);
				extra = layout.configCenter.adsMogoConfigDataList
						.getCurConfigData().getExtra();
			}
		} catch (JSONException jex) {
			L.e(AdsMogoUtil.ADMOGO, "get Bidu key fail", jex);
			sendResult(false, adViewrelativeLayout);
		} catch (Exception ex) {
			L.e(AdsMogoUtil.ADMOGO, "create BaiduView fail", ex);
			sendResult(false, adViewrelativeLayout);
		}

	}

	@Override
	public Ration click() {
		return getRation();
	}

	@Override
	public void finish() {
		// Unlike the AdChina adapter, no view is removed here; clearing the listener only stops
		// later results.
		adsMogoCoreListener = null;
		L.d(AdsMogoUtil.ADMOGO, "BaiDu Finished");
	}

	/**
	 * Reports the request result to the core listener.
	 */
	private void sendResult(boolean isSucceed, ViewGroup adView) {
		AdsMogoLayout layout = adMogoLayoutReference.get();
		if (layout == null) {
			return;
		}
		Activity activity = layout.activityReference.get();
		if (activity == null || activity.isFinishing()){
			return;
		}
		// The listener is not cleared after reporting, so several callbacks can each report a
		// result until finish() runs.
		if(adsMogoCoreListener != null){
			if (!isSucceed) {
				adsMogoCoreListener.requestAdFail(adView);
			} else {
				adsMogoCoreListener.requestAdSuccess(adView, 44);
			}
		}
	}

}
