// Stand-in for the mediation layer's ad layout; the host sets the ad type, the Extra and the listener.
package com.adsmogo.adview;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.adsmogo.controller.listener.AdsMogoCoreListener;
import com.adsmogo.model.obj.Extra;

import java.lang.ref.WeakReference;

public class AdsMogoLayout extends RelativeLayout {
	public final WeakReference<Activity> activityReference;
	public final ConfigCenter configCenter = new ConfigCenter();
	public AdsMogoCoreListener adsMogoCoreListener;

	public AdsMogoLayout(Activity activity) {
		super(activity);
		activityReference = new WeakReference<>(activity);
	}

	public static class ConfigCenter {
		public int adType;
		public final ConfigDataList adsMogoConfigDataList = new ConfigDataList();

		public int getAdType() {
			return adType;
		}
	}

	public static class ConfigDataList {
		public final ConfigData curConfigData = new ConfigData();

		public ConfigData getCurConfigData() {
			return curConfigData;
		}
	}

	public static class ConfigData {
		public Extra extra;

		public Extra getExtra() {
			return extra;
		}
	}
}
