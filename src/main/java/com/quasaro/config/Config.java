package com.quasaro.config;

/**
 * SDK运行配置
 */
public final class Config {

	// 屏幕尺寸，如 "320x470"
	public static String screenSize;
}
