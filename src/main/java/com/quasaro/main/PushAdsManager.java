/*
 * Shows ad notifications from a server-supplied ad list, limited by counters and timings kept in
 * the encrypted "airpush" preferences. receivePushMessage is the entry point: it resets the daily
 * counter, stores the app key, channel and version, and calls getAppInfo when three things hold:
 * the delay since the last fetch has passed, the daily cap isn't reached, and the last ad page was
 * opened. getAppInfo posts to the init endpoint and hands the reply to saveInfo to store the
 * server's limits. It then picks one ad and sends it through frontPush to the handler, which calls
 * sendNotification to show it after a delay. The already_push_num counter and the openweb flag are
 * shared with WebViewActivity, which sets openweb back to true once an ad page opens.
 */
package com.quasaro.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.quasaro.config.Config;
import com.quasaro.model.AdInfo;
import com.quasaro.util.QuasaroCommonUtil;
import com.quasaro.util.io.RequestExecutor;
import com.quasaro.util.logger.Logger;
import com.quasaro.util.notification.NotificationHelper;
import com.quasaro.util.phoneinfo.PackageHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushAdsManager {

	/**
	 * Lazily created by getInit; the public constructor can still make further instances, each
	 * with its own handler.
	 */
	private static PushAdsManager manager = null;
	private Handler handler;

	public PushAdsManager() {

		// A Handler built with no arguments binds to the constructing thread's Looper. Messages
		// with what 1 go to sendNotification with arg1 as the delay in milliseconds, using the
		// context field that receivePushMessage sets.
		handler = new Handler() {
			@Override
			public final void handleMessage(Message msg) {

				if (msg.what == 1) {
					sendNotification(context, (AdInfo) msg.obj, msg.arg1);
				}
			}
		};

	}

	/**
	 * The first call must come from a thread with a Looper, because the constructor creates a
	 * Handler.
	 */
	public static PushAdsManager getInit() {
		if (manager == null) {
			manager = new PushAdsManager();
		}
		return manager;
	}

	/**
	 * 开启定时推送服务
	 * 
	 * @param paramContext
	 * @param appKey
	 * @param airpushversion
	 *            版本号
	 * @param airpushchannelid
	 *            渠道ID
	 * 
	 * */
	public void receivePushMessage(Context paramContext, String appKey, String airpushversion, String airpushchannelid) {

		// Delegates with both fetching and the broadcast turned on.
		receivePushMessage(paramContext, appKey, airpushversion, airpushchannelid, true, true);
	}

	/**
	 * 开启定时推送服务
	 * 
	 * @param paramContext
	 * @param appKey
	 * @param airpushversion
	 *            版本号
	 * @param airpushchannelid
	 *            渠道ID
	 * @param isOpen
	 *            true 获取并定时推送广告通知 false 不推送
	 * @param isNotification
	 *            true 发送广播 false 不发送广播
	 * 
	 * */
	public void receivePushMessage(Context paramContext, String appKey, String airpushversion, String airpushchannelid,
			boolean isOpen, boolean isNotification) {

		// Runs before already_push_num is read below, so on a new day the cap check sees the
		// counter reset to zero.
		compareCurrentDate(paramContext);
		Logger.log();
		// Kept for the handler, which has no other way to reach a Context when it calls
		// sendNotification.
		context = paramContext;
		Config.screenSize = QuasaroCommonUtil.getScreenSize(paramContext).getSize();
		QuasaroCommonUtil.putEncryptedString(paramContext, "airpush", "appkey", appKey, "PREFS_KEY_PLACEHOLDER");
		QuasaroCommonUtil.putEncryptedString(paramContext, "airpush", "airpushchannelid", airpushchannelid,
				"PREFS_KEY_PLACEHOLDER");
		QuasaroCommonUtil.putEncryptedString(paramContext, "airpush", "airpushversion", airpushversion,
				"PREFS_KEY_PLACEHOLDER");
		// Holds the millisecond time of the last fetch, written by updateLastPushTime; it is 0
		// before any fetch, so the first time check passes.
		long time = QuasaroCommonUtil.getEncryptedLong(paramContext, "airpush", "pushtime", 0L, "PREFS_KEY_PLACEHOLDER");

		int fristtime = QuasaroCommonUtil.getEncryptedInt(paramContext, "airpush", "fristtime", 60, "PREFS_KEY_PLACEHOLDER");

		// With fristtime 60 and a last fetch at T, the next fetch is allowed only after T + 60000
		// ms. openweb is false after a notification is shown and stays false until its page is
		// opened.
		if (isOpen && System.currentTimeMillis() > time + fristtime * 1000 && QuasaroCommonUtil.getEncryptedBoolean(paramContext, "airpush", "openweb", true, "PREFS_KEY_PLACEHOLDER")) {
			int already_push = QuasaroCommonUtil.getEncryptedInt(paramContext, "airpush", "already_push_num", 0, "PREFS_KEY_PLACEHOLDER");

			int push_num = QuasaroCommonUtil.getEncryptedInt(paramContext, "airpush", "pushnum", 2, "PREFS_KEY_PLACEHOLDER");
			Logger.log();
			// The time is stamped before the request, so a repeat call within fristtime seconds
			// starts no second fetch, even if this one fails.
			if (QuasaroCommonUtil.getNetworkType(context) > 0 && already_push < push_num) {
				updateLastPushTime(context);
				getAppInfo(paramContext, appKey);
			}
		}
		// The broadcast's action is the host package name and carries the app key; sdkispush
		// records 0 when the broadcast is sent and 1 otherwise.
		if (isNotification) {
			Intent intent = new Intent();
			intent.setAction(paramContext.getPackageName());
			intent.putExtra("appkey", appKey);
			paramContext.sendBroadcast(intent);
			QuasaroCommonUtil.putEncryptedInt(paramContext, "airpush", "sdkispush", 0, "PREFS_KEY_PLACEHOLDER");
		} else {
			QuasaroCommonUtil.putEncryptedInt(paramContext, "airpush", "sdkispush", 1, "PREFS_KEY_PLACEHOLDER");
		}

		// firstuser stays true until the clientinfo request succeeds, so registration is retried
		// on every call until then.
		if (QuasaroCommonUtil.getEncryptedBoolean(paramContext, "airpush", "firstuser", true, "PREFS_KEY_PLACEHOLDER")) {
			RequestExecutor controller = RequestExecutor.getInstance();
			String jsonData = QuasaroCommonUtil.buildInitParams(paramContext, appKey, "3.0A").toString();
			RequestExecutor.EncryptedPostTask task = new RequestExecutor.EncryptedPostTask();
			task.init(context, "http://api.pushservice.example/clientinfo", appKey, jsonData);
			task.setCallback(new RequestExecutor.ResponseCallback() {
				@Override
				public void onFetch(boolean success, String result) {
					// A success flag with a null body still counts as a failure and leaves
					// firstuser true.
					if (result != null && success) {
						QuasaroCommonUtil.putEncryptedBoolean(paramContext, "airpush", "firstuser", false,
								"PREFS_KEY_PLACEHOLDER");
					} else {
						QuasaroCommonUtil.putEncryptedBoolean(paramContext, "airpush", "firstuser", true,
								"PREFS_KEY_PLACEHOLDER");
					}

				}
			});
			controller.execute(task);
		}
	}

	/**
	 * 按首次推送延时发送广告通知
	 * */
	private synchronized void frontPush(Context context, AdInfo ad) {
		// fristtime is stored in seconds and converted here, e.g. 60 becomes 60000 ms, then passed
		// as arg1 of the message.
		int time = QuasaroCommonUtil.getEncryptedInt(context, "airpush", "fristtime", 60, "PREFS_KEY_PLACEHOLDER") * 1000;
		Logger.log();
		// The message hands the ad to handleMessage, so sendNotification runs on the handler's
		// thread; a null ad still posts a message that later shows nothing.
		handler.sendMessage(handler.obtainMessage(1, time, 0, ad));
	}

	/**
	 * Set by receivePushMessage; that method must have run before the handler receives a message.
	 */
	private Context context;

	/**
	 * 向后台提交并获取数据
	 **/
	public void getAppInfo(final Context context, final String appKey) {
		Logger.log();
		try {

			RequestExecutor controller = RequestExecutor.getInstance();
			RequestExecutor.EncryptedPostTask task = new RequestExecutor.EncryptedPostTask();
			task.init(context, "http://api.pushservice.example/init", appKey, QuasaroCommonUtil.buildAdParams(context).toString());
			task.setCallback(new RequestExecutor.ResponseCallback() {
				@Override
				public void onFetch(boolean success, String result) {
					Logger.log();
					if (result != null && success) {
						try {
							JSONObject userInfo = new JSONObject(result);
							// saveInfo runs first so that frontPush reads the fristtime the server
							// just sent.
							saveInfo(context, userInfo);
							ArrayList<AdInfo> ads = new ArrayList<AdInfo>();
							// If "ads" is missing, adArray is null, and the exception from
							// length() is swallowed by the catch below, so nothing is scheduled.
							JSONArray adArray = userInfo.optJSONArray("ads");
							int count = adArray.length();
							for (int i = 0; i < count; i++) {
								AdInfo adInfo = new AdInfo(adArray.optJSONObject(i));
								ads.add(adInfo);
							}
							// An ad is picked at random only when isfristopen (the server's
							// pushfront) is 0; otherwise frontPush gets null.
							if (ads.size() > 0 && QuasaroCommonUtil.getEncryptedInt(context, "airpush", "isfristopen", 0, "PREFS_KEY_PLACEHOLDER") == 0) {
								AdInfo info = ads.get(QuasaroCommonUtil.randomInt(ads.size()));
								if (!QuasaroCommonUtil.isBlank(info.getPackageName())) {
									// An ad whose package is already installed is dropped by
									// passing null, so no notification appears for it.
									boolean isInstall = PackageHelper.getInstance().isPackageInstalled(context, info.getPackageName());
									if (isInstall) {
										info = null;
									}
								}
								frontPush(context, info);
							} else {
								frontPush(context, null);
							}
						} catch (JSONException e) {
						} catch (Exception e) {
						}
					}

				}
			});

			controller.execute(task);
		} catch (JSONException e) {
		}

	}

	/**
	 * Missing keys fall back to 2, 60, 60, 0 and 0. Server names map to different preference keys:
	 * firsttime to fristtime, pushinterval to interal, pushbackground to ispush, pushfront to
	 * isfristopen. If pushsectiondate has only one entry, get(1) throws and the catch skips every
	 * later setting.
	 */
	public synchronized void saveInfo(Context context, JSONObject userInfo) {
		try {
			JSONArray pushSection = userInfo.optJSONArray("pushsectiondate");
			if (pushSection != null) {
				QuasaroCommonUtil.putEncryptedString(context, "airpush", "starthour", pushSection.get(0)
						.toString(), "PREFS_KEY_PLACEHOLDER");
				QuasaroCommonUtil.putEncryptedString(context, "airpush", "endhour", pushSection.get(1)
						.toString(), "PREFS_KEY_PLACEHOLDER");
			}

			QuasaroCommonUtil.putEncryptedInt(context, "airpush", "pushnum", userInfo.optInt("pushnum", 2), "PREFS_KEY_PLACEHOLDER");

			QuasaroCommonUtil.putEncryptedInt(context, "airpush", "fristtime", userInfo.optInt("firsttime", 60),
					"PREFS_KEY_PLACEHOLDER");

			QuasaroCommonUtil.putEncryptedInt(context, "airpush", "interal", userInfo.optInt("pushinterval", 60),
					"PREFS_KEY_PLACEHOLDER");

			QuasaroCommonUtil.putEncryptedInt(context, "airpush", "ispush", userInfo.optInt("pushbackground", 0),
					"PREFS_KEY_PLACEHOLDER");
			QuasaroCommonUtil.putEncryptedInt(context, "airpush", "isfristopen", userInfo.optInt("pushfront", 0),
					"PREFS_KEY_PLACEHOLDER");

		} catch (Exception e) {

		}

	}

	/**
	 * Reads the serialized "pushlist" list and returns one random entry, or null when the list is
	 * absent or empty.
	 */
	public AdInfo getPushAd(Context context) {
		ArrayList<AdInfo> pushad = (ArrayList<AdInfo>) QuasaroCommonUtil.readObject(context, "pushlist");
		if (pushad == null) {
			pushad = (ArrayList<AdInfo>) QuasaroCommonUtil.readObject(context, "pushlist");
		}
		if (pushad == null || pushad.size() == 0) {
			return null;
		} else {
			return pushad.get(QuasaroCommonUtil.randomInt(pushad.size()));
		}
	}

	/**
	 * Combines today's local date with an "HH:mm" string, e.g. "08:30" gives today at 08:30, and
	 * returns that moment in milliseconds.
	 */
	public static long getTimeByString(String time) {

		Date date = null;
		try {
			Date nowdate = new Date(System.currentTimeMillis());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String datestr = sdf.format(nowdate);
			SimpleDateFormat simpleDateFormats = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String nowtime = datestr + " " + time;
			date = simpleDateFormats.parse(nowtime);
		} catch (ParseException e) {
		}
		return date.getTime();

	}

	/**
	 * 与保存的日期对比，新的一天重置推送计数
	 * */

	private void compareCurrentDate(final Context context) {
		// Builds today at 07:00:00 local time in whole seconds. Every call on the same day yields
		// the same value, and the first call on the next day yields a larger one.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 7);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		long current = c.getTimeInMillis() / 1000;
		long save = QuasaroCommonUtil.getEncryptedLong(context, "airpush", "currentdata", 0L, "PREFS_KEY_PLACEHOLDER");
		Logger.log();
		// A changed day resets the push count and reopens pushing via openweb.
		if (current != save) {
			QuasaroCommonUtil.putEncryptedLong(context, "airpush", "currentdata", current, "PREFS_KEY_PLACEHOLDER");

			QuasaroCommonUtil.putEncryptedInt(context, "airpush", "already_push_num", 0, "PREFS_KEY_PLACEHOLDER");
			QuasaroCommonUtil.putEncryptedBoolean(context, "airpush", "openweb", true, "PREFS_KEY_PLACEHOLDER");
		}
		c.clear();
	}

	private void updateLastPushTime(Context context) {
		// Truncates to whole seconds before storing milliseconds, e.g. 1234567 ms becomes 1234000.
		long currentTime = System.currentTimeMillis() / 1000;
		QuasaroCommonUtil.putEncryptedLong(context, "airpush", "pushtime", currentTime * 1000, "PREFS_KEY_PLACEHOLDER");
	}

	/**
	 * 延时后，在未超过推送次数时显示广告通知
	 * **/
	private synchronized void sendNotification(final Context context, final AdInfo ad, final long time) {

		// The cap is checked again when the delay ends, since another notification may have been
		// counted in the meantime.
		handler.postDelayed(new Runnable() {
			public void run() {
				int already_push_num = QuasaroCommonUtil.getEncryptedInt(context, "airpush", "already_push_num", 0,
						"PREFS_KEY_PLACEHOLDER");
				int push_num = QuasaroCommonUtil.getEncryptedInt(context, "airpush", "pushnum", 2, "PREFS_KEY_PLACEHOLDER");
				// A null ad is skipped and not counted.
				if (already_push_num < push_num && ad != null) {
					String appkey = QuasaroCommonUtil.getEncryptedString(context, "airpush", "appkey", "",
							"PREFS_KEY_PLACEHOLDER");
					NotificationHelper.getInstance(context).showAd(ad, appkey);

					/**
					 * 网页打开之前不再推送下一条通知
					 * */
					QuasaroCommonUtil.putEncryptedBoolean(context, "airpush", "openweb", false, "PREFS_KEY_PLACEHOLDER");

					// The count rises only after the ad is shown, so the push_num limit counts
					// shown notifications.
					QuasaroCommonUtil.putEncryptedInt(context, "airpush", "already_push_num", (already_push_num + 1),
							"PREFS_KEY_PLACEHOLDER");
				}
			}
		}, time);

	}

}
