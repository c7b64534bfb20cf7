package com.quasaro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.quasaro.config.Config;
import com.quasaro.util.crypt.CryptUtil;
import com.quasaro.util.location.LocationTracker;
import com.quasaro.util.phoneinfo.PackageHelper;
import com.quasaro.util.phoneinfo.entity.ScreenSize;

import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共工具类
 */
public final class QuasaroCommonUtil {

	private static QuasaroCommonUtil instance;
	private static final Random random = new Random();

	public static QuasaroCommonUtil getInstance() {
		if (null == instance) {
			instance = new QuasaroCommonUtil();
		}
		return instance;
	}

	/**
	 * 外部存储根目录 + dir，不存在时创建
	 */
	public String getStoragePath(Context context, String dir) {
		String path = Environment.getExternalStorageDirectory() + dir;
		new File(path).mkdirs();
		return path;
	}

	public static ScreenSize getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		ScreenSize size = new ScreenSize();
		size.setWidth(dm.widthPixels);
		size.setHeight(dm.heightPixels);
		return size;
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static int randomInt(int n) {
		return random.nextInt(n);
	}

	public static String toSafeFileName(String url) {
		return url.replaceAll("[^\\w.-]", "_");
	}

	/**
	 * 0：无连接的网络；12：经系统默认代理的移动网络；1：其他
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_MOBILE && android.net.Proxy.getDefaultHost() != null ? 12 : 1;
	}

	public static void putEncryptedString(Context context, String prefs, String key, String value, String password) {
		context.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putString(key, CryptUtil.crypt(value, CryptUtil.getKey(password), false)).commit();
	}

	public static void putEncryptedInt(Context context, String prefs, String key, int value, String password) {
		putEncryptedString(context, prefs, key, String.valueOf(value), password);
	}

	public static void putEncryptedLong(Context context, String prefs, String key, long value, String password) {
		putEncryptedString(context, prefs, key, String.valueOf(value), password);
	}

	public static void putEncryptedBoolean(Context context, String prefs, String key, boolean value, String password) {
		putEncryptedString(context, prefs, key, String.valueOf(value), password);
	}

	public static String getEncryptedString(Context context, String prefs, String key, String value, String password) {
		String text = context.getSharedPreferences(prefs, Context.MODE_PRIVATE).getString(key, null);
		return text == null ? value : CryptUtil.crypt(text, CryptUtil.getKey(password));
	}

	public static int getEncryptedInt(Context context, String prefs, String key, int value, String password) {
		return Integer.parseInt(getEncryptedString(context, prefs, key, String.valueOf(value), password));
	}

	public static long getEncryptedLong(Context context, String prefs, String key, long value, String password) {
		return Long.parseLong(getEncryptedString(context, prefs, key, String.valueOf(value), password));
	}

	public static boolean getEncryptedBoolean(Context context, String prefs, String key, boolean value, String password) {
		return Boolean.parseBoolean(getEncryptedString(context, prefs, key, String.valueOf(value), password));
	}

	/**
	 * 读取应用私有文件中序列化的对象，没有时返回null
	 */
	public static Object readObject(Context context, String name) {
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(name));
			Object object = in.readObject();
			in.close();
			return object;
		} catch (Exception e) {
			return null;
		}
	}

	public static Bitmap getImageBitmap(Context context, String url) {
		try {
			InputStream in = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 客户端信息
	 */
	public static JSONObject buildInitParams(Context context, String appKey, String sdkVersion) {
		LocationTracker tracker = LocationTracker.getInstance(context);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appkey", appKey);
		map.put("sdkversion", sdkVersion);
		map.put("packagename", context.getPackageName());
		map.put("screensize", Config.screenSize);
		map.put("packages", PackageHelper.getNonSystemPackages(context, false));
		map.put("latitude", tracker.getLatitude());
		map.put("longitude", tracker.getLongitude());
		return new JSONObject(map);
	}

	public static JSONObject buildAdParams(Context context) throws JSONException {
		return new JSONObject().put("appkey", getEncryptedString(context, "airpush", "appkey", "", "PREFS_KEY_PLACEHOLDER"))
				.put("channel", getEncryptedString(context, "airpush", "airpushchannelid", "", "PREFS_KEY_PLACEHOLDER"))
				.put("version", getEncryptedString(context, "airpush", "airpushversion", "", "PREFS_KEY_PLACEHOLDER"))
				.put("packagename", context.getPackageName()).put("screensize", Config.screenSize)
				.put("networktype", getNetworkType(context));
	}

	public static JSONObject buildAdClickParams(Context context, String adId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appkey", getEncryptedString(context, "airpush", "appkey", "", "PREFS_KEY_PLACEHOLDER"));
		map.put("adid", adId);
		return new JSONObject(map);
	}
}
