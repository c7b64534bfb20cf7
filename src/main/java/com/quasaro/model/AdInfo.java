package com.quasaro.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 广告，由服务端 "ads" 中的一个JSON对象构建
 */
public final class AdInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int adId;
	private String name;
	private String info;
	private String url;
	private String appIcon;
	private String packageName;
	private boolean reported;

	public AdInfo(JSONObject json) {
		id = json.optInt("id");
		adId = json.optInt("adid");
		name = json.optString("name");
		info = json.optString("info");
		url = json.optString("url");
		appIcon = json.optString("appicon");
		packageName = json.optString("packagename");
		reported = json.optBoolean("reported");
	}

	public int getId() {
		return id;
	}

	// 通知栏的id
	public int getAdId() {
		return adId;
	}

	public String getName() {
		return name;
	}

	public String getInfo() {
		return info;
	}

	public String getUrl() {
		return url;
	}

	// 图标url
	public String getAppIcon() {
		return appIcon;
	}

	public String getPackageName() {
		return packageName;
	}

	public boolean isReported() {
		return reported;
	}
}
