package com.quasaro.model;

/**
 * 下载的应用
 */
public final class AppInfo {

	private int id;
	private String iconUrl;
	private String name;
	private String apkUrl;

	public AppInfo(int id, String iconUrl, String name, String apkUrl) {
		this.id = id;
		this.iconUrl = iconUrl;
		this.name = name;
		this.apkUrl = apkUrl;
	}

	public int getId() {
		return id;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getName() {
		return name;
	}

	public String getApkUrl() {
		return apkUrl;
	}
}
