// Stand-in for the AdChina SDK's settings: the setters keep their values.
package com.adchina.android.ads;

public class AdManager {
	static boolean debugMode, logMode, showFullScreenTimer;
	static int refreshInterval, fullScreenTimerTextColor;
	public static int loadingImg;
	static String appName, contentTargeting, birthday, postalCode, telephoneNumber, fullScreenAdspaceId;

	public static void setDebugMode(boolean b) {
		debugMode = b;
	}

	public static void setLogMode(boolean b) {
		logMode = b;
	}

	public static void setRefershinterval(int i) {
		refreshInterval = i;
	}

	public static void setAppName(String s) {
		appName = s;
	}

	public static void setContentTargeting(String s) {
		contentTargeting = s;
	}

	public static void setBirthday(String s) {
		birthday = s;
	}

	public static void setPostalCode(String s) {
		postalCode = s;
	}

	public static void setTelephoneNumber(String s) {
		telephoneNumber = s;
	}

	public static void setLoadingImg(int id) {
		loadingImg = id;
	}

	public static void setFullScreenTimerTextColor(int c) {
		fullScreenTimerTextColor = c;
	}

	public static void setShowFullScreenTimer(boolean b) {
		showFullScreenTimer = b;
	}

	public static void setFullScreenAdspaceId(String s) {
		fullScreenAdspaceId = s;
	}
}
