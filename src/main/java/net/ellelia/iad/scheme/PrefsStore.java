package net.ellelia.iad.scheme;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的SharedPreferences
 */
public final class PrefsStore {

	private static SharedPreferences.Editor edit(Context context) {
		return context.getSharedPreferences("ellelia_iad", Context.MODE_PRIVATE).edit();
	}

	public static void putAppKey(Context context, String appKey) {
		edit(context).putString("appkey", appKey).commit();
	}

	public static void putAppSecret(Context context, String appSecret) {
		edit(context).putString("appsecret", appSecret).commit();
	}

	public static void putDebug(Context context, boolean debug) {
		edit(context).putBoolean("debug", debug).commit();
	}
}
