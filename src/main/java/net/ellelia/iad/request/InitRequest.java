package net.ellelia.iad.request;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.quasaro.util.io.RequestExecutor;

import java.util.HashMap;
import java.util.Map;

import net.ellelia.iad.AdPushManager;
import net.ellelia.iad.scheme.SdkContext;

import org.json.JSONObject;

/**
 * 初始化请求
 */
public class InitRequest implements RequestExecutor.ResponseCallback {

	private final RequestExecutor.EncryptedPostTask task = new RequestExecutor.EncryptedPostTask();

	public InitRequest(Context context, Bundle extras) {
		SdkContext sdk = SdkContext.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appkey", sdk.appKey);
		map.put("appsecret", sdk.appSecret);
		map.put("sdkversion", AdPushManager.getSdkVersion());
		map.put("packagename", context.getPackageName());
		task.init(context, "http://iad.ellelia.example/sdk/init", sdk.appKey, new JSONObject(map).toString());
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
			Log.d("iad", "init " + success + " " + result);
		}
	}
}
