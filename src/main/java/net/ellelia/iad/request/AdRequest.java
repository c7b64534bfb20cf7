package net.ellelia.iad.request;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.quasaro.util.io.RequestExecutor;

import java.util.HashMap;
import java.util.Map;

import net.ellelia.iad.scheme.SdkContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送广告请求，应答中的每条广告显示为通知
 */
public class AdRequest implements RequestExecutor.ResponseCallback {

	private final Context context;
	private final RequestExecutor.EncryptedPostTask task = new RequestExecutor.EncryptedPostTask();

	public AdRequest(Context context, Bundle extras) {
		this.context = context;
		SdkContext sdk = SdkContext.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		for (String key : extras.keySet()) {
			map.put(key, extras.get(key));
		}
		map.put("appkey", sdk.appKey);
		map.put("appsecret", sdk.appSecret);
		task.init(context, "http://iad.ellelia.example/sdk/pushad", sdk.appKey, new JSONObject(map).toString());
		task.setCallback(this);
	}

	/**
	 * sync 为 true 时在当前线程执行，否则交给线程池
	 */
	public void send(boolean sync) {
		if (sync) {
			task.run();
		} else {
			RequestExecutor.getInstance().execute(task);
		}
	}

	@Override
	public void onFetch(boolean success, String result) {
		if (SdkContext.getInstance().debugLog) {
			Log.d("iad", "pushad " + success + " " + result);
		}
		if (!success) {
			return;
		}
		try {
			JSONArray ads = new JSONObject(result).getJSONArray("ads");
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			for (int i = 0; i < ads.length(); i++) {
				JSONObject ad = ads.getJSONObject(i);
				String title = ad.getString("title");
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getString("url")));
				Notification notification = new Notification(SdkContext.getInstance().icon, title, System.currentTimeMillis());
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.setLatestEventInfo(context, title, ad.getString("content"), PendingIntent.getActivity(context, 0, intent, 0));
				manager.notify(ad.getInt("id"), notification);
			}
		} catch (JSONException e) {
		}
	}
}
