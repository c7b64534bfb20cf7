package com.adsmogo.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adchina.android.ads.AdEngine;
import com.adchina.android.ads.views.AdView;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.AdsMogoTargeting;
import com.adsmogo.util.AdsMogoUtil;
import com.adsmogo.util.L;

import org.tortebex.surcat.R;

/**
 * The implement of third part AD network
 * @ClassName: AdChinaAdapter 
 *
 */
@SuppressWarnings("deprecation")
public class AdChinaAdapter extends AdsMogoAdapter implements
		com.adchina.android.ads.AdListener {

	private Activity activity;
	private AdView adView;

	/**
	 * Adapter for the AdChina network: ad type 128 requests a full-screen ad, any other type
	 * places a centred banner in the layout.
	 */
	public AdChinaAdapter(AdsMogoLayout adsMogoLayout, Ration ration) {
		super(adsMogoLayout, ration);
	}
	
	/**
	 * Lets onRefreshAd report only once per banner request; handle() sets it back to true before
	 * each banner start.
	 */
	private boolean firstRefresh = true;

	@Override
	public void handle() {
		AdsMogoLayout layout = adMogoLayoutReference.get();
		if (layout == null) {
			return;
		}
		activity = layout.activityReference.get();
		if (activity == null) {
			return;
		}
		com.adchina.android.ads.AdManager.setDebugMode(false);
		com.adchina.android.ads.AdManager.setLogMode(false);
		// A negative interval is passed so the SDK does its own refreshing; this adapter reports
		// only the first load.
		com.adchina.android.ads.AdManager.setRefershinterval(-1);
		String appName = AdsMogoTargeting.getAppName();
		if (!TextUtils.isEmpty(appName)) {
			com.adchina.android.ads.AdManager.setAppName(appName);
		}
		
		String keywords = AdsMogoTargeting.getKeywords();
		if(!TextUtils.isEmpty(keywords)){
			com.adchina.android.ads.AdManager.setContentTargeting(keywords);
		}
		
		String birthday = AdsMogoTargeting.getBirthday();
		if(!TextUtils.isEmpty(birthday)){
			com.adchina.android.ads.AdManager.setBirthday(birthday);
		}

		String postalcode = AdsMogoTargeting.getPostalCode();
		if(!TextUtils.isEmpty(postalcode)){
			com.adchina.android.ads.AdManager.setPostalCode(postalcode);
		}
		
		// Empty or missing line numbers are skipped, so only a non-empty number reaches the SDK.
		TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String tel = manager.getLine1Number();
		if (!TextUtils.isEmpty(tel)) {
			com.adchina.android.ads.AdManager.setTelephoneNumber(tel);
		}
		try{
			// 128: interstitial (full screen) ad type
			if (layout.configCenter.getAdType() == 128) {
				AdEngine.initAdEngine(activity);
				com.adchina.android.ads.AdManager.setLoadingImg(R.drawable.c2);
				AdEngine.setAdListener(this);
				com.adchina.android.ads.AdManager.setFullScreenTimerTextColor(Color.WHITE);
				com.adchina.android.ads.AdManager.setShowFullScreenTimer(true);
				com.adchina.android.ads.AdManager.setFullScreenAdspaceId(getRation().key);
				AdEngine.getAdEngine().startFullScreenAd();
			} else {
				AdEngine.setAdListener(this);
				adView = new AdView(activity, getRation().key, true, false);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				layout.addView(adView, params);
				firstRefresh = true;
				adView.start();
			}
		}catch(IllegalArgumentException e){
			// An IllegalArgumentException from the SDK setup is reported as a failed request with
			// no view.
			sendResult(false, null);
		}
	}
	
	public boolean OnRecvSms(AdView adView, String message){
		return false;
	}
	public void onReceiveAd(AdView adView) {
		L.d(AdsMogoUtil.ADMOGO, "AdChina BannerAd success");
		// The listener is cleared first so later SDK callbacks for this request do not reach this
		// adapter again.
		AdEngine.getAdEngine().setAdListener(null);
		// The activity field is set in handle(), so this callback assumes handle() has already
		// run.
		if (!activity.isFinishing()) {
			sendResult(true, adView);
		}
	}
	public void onFailedToReceiveAd(AdView adView) {
		L.d(AdsMogoUtil.ADMOGO, "AdChina onFailedToReceiveAd");
		AdEngine.getAdEngine().setAdListener(null);
		sendResult(false, adView);
		// adView is used after sendResult, so a null view passed in by the SDK would throw here.
		adView.destroyDrawingCache();
	}

	public void onFailedToRefreshAd(AdView adView) {
	}

	/**
	 * The banner can refresh many times; firstRefresh makes only the first refresh count as a
	 * success.
	 */
	public void onRefreshAd(AdView adView) {
		if(firstRefresh){
			L.d(AdsMogoUtil.ADMOGO, "AdChina onRefreshAd");
			firstRefresh = false;
			AdEngine.getAdEngine().setAdListener(null);
			if (!activity.isFinishing()) {
				sendResult(true, adView);
			}
		}
	}

	@Override
	public void finish() {
		AdsMogoLayout layout = adMogoLayoutReference.get();
		// The layout reference is not checked here, so finish() expects the layout to still exist.
		layout.removeView(adView);
		L.d(AdsMogoUtil.ADMOGO, "AdChina Finished");
		if (adView != null) {
			adView = null;
		}
		// With the listener cleared, sendResult ignores any callback that arrives after finish().
		adsMogoCoreListener = null;
	}

	@Override
	public void onReceiveVideoAd() {
	}

	@Override
	public void onFailedToReceiveVideoAd() {
		L.d(AdsMogoUtil.ADMOGO, "AdChina onFailedToReceiveVideoAd");
		AdEngine.getAdEngine().setAdListener(null);
		if (!activity.isFinishing()) {
			AdsMogoLayout layout = adMogoLayoutReference.get();
			if (layout == null) {
				return;
			}
			sendResult(false, adView);
			// adView is null on the full-screen path.
			if (adView != null)
				adView.destroyDrawingCache();
			adView = null;
		}
	}

	@Override
	public Ration click() {
		return getRation();
	}

	@Override
	public void onDisplayFullScreenAd() {
	}

	@Override
	public void onFailedToReceiveFullScreenAd() {
		L.d(AdsMogoUtil.ADMOGO, "AdChina onFailedToReceiveFullScreenAd");
		AdEngine.getAdEngine().setAdListener(null);
		if (!activity.isFinishing()) {
			sendResult(false, null);
		}
	}

	@Override
	public void onReceiveFullScreenAd() {
		L.d(AdsMogoUtil.ADMOGO, "AdChina FullScreenAd success");
		AdEngine.setAdListener(null);
		if (!activity.isFinishing()) {
			AdsMogoLayout layout = adMogoLayoutReference.get();
			if (layout == null) {
				return;
			}
			// The full-screen ad is shown before success is reported; the result carries no view
			// because nothing was added to the layout.
			AdEngine.getAdEngine().showFullScreenAd(null);
			sendResult(true, null);
		}
	}

	@Override
	public void onEndFullScreenLandpage() {
	}

	@Override
	public void onStartFullScreenLandPage() {
	}

	@Override
	public void onFailedToPlayVideoAd() {
		L.d(AdsMogoUtil.ADMOGO, "AdChina onFailedToPlayVideoAd");
	}

	@Override
	public void onPlayVideoAd() {
		L.d(AdsMogoUtil.ADMOGO, "AdChina PlayVideoAd success");
	}

	/**
	 * Reports the request result once to the core listener.
	 */
	private void sendResult(boolean isSucceed, ViewGroup adView) {
		// Clearing the SDK listener here keeps one request from reporting twice, whichever
		// callback called this.
		AdEngine.setAdListener(null);
		AdsMogoLayout layout = adMogoLayoutReference.get();
		if (layout == null) {
			return;
		}
		Activity activity = layout.activityReference.get();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (adsMogoCoreListener == null) {
			return;
		}
		if (!isSucceed) {
			adsMogoCoreListener.requestAdFail(adView);
		} else {
			// 21 is passed along with every success from this adapter.
			adsMogoCoreListener.requestAdSuccess(adView, 21);
		}
		// Setting the listener to null makes every later call return early, so at most one result
		// is reported.
		adsMogoCoreListener = null;
	}

}
