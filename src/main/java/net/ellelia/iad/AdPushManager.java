package net.ellelia.iad;

import android.content.Context;

import net.ellelia.iad.request.InitRequest;
import net.ellelia.iad.scheme.PrefsStore;
import net.ellelia.iad.scheme.SdkContext;

/**
 * 对外工具总接口
 */
public class AdPushManager {
	/**
	 * Guards initialized so the first-time setup runs only once across threads.
	 */
	private static Object lock = new Object();
	public static boolean initialized = false;// 是否已初始化

	/** 推送SDK版本号 **/
	public static String getSdkVersion() {
		return "android_v10.2.2";
	}

	/**
	 * 初始化接口
	 * 
	 * @param context
	 *            Context
	 * @param appKey
	 *            申请应用的appkey
	 * @param appSecret
	 *            申请应用的appsecret
	 * @param debugLog
	 *            是否开启debug动作，true：开启动作，false：关闭动作
	 */
	public static void init(Context context, String appKey, String appSecret, boolean debugLog) {
		synchronized (lock) {
			// A repeat init only sends a new InitRequest; the keys and debug flag given in this
			// call are not stored.
			if (initialized) {
				InitRequest initRequest = new InitRequest(context, null);
				initRequest.send(false);
				return;
			}
			// The flag is set before the stores and SdkContext init, so an exception there still
			// leaves it true.
			initialized = true;
			PrefsStore.putAppKey(context, appKey);
			PrefsStore.putAppSecret(context, appSecret);
			PrefsStore.putDebug(context, debugLog);
			// SDK上下文
			SdkContext.getInstance().init(context, appKey, appSecret, debugLog);
			InitRequest initRequest = new InitRequest(context, null);
			initRequest.send(false);
		}
	}
}
