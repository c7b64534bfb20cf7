package net.ellelia.iad.scheme;

import android.content.Context;

/**
 * SDK上下文
 */
public final class SdkContext {

	private static SdkContext instance;

	private Context context;
	public String appKey;
	public String appSecret;
	public boolean debugLog;
	// 推送通知的小图标
	public int icon = android.R.drawable.ic_menu_share;

	public static SdkContext getInstance() {
		if (null == instance) {
			instance = new SdkContext();
		}
		return instance;
	}

	public void init(Context context, String appKey, String appSecret, boolean debugLog) {
		this.context = context;
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.debugLog = debugLog;
	}

	public Context getContext() {
		return context;
	}
}
