package com.quasaro.util.logger;

import android.util.Log;

/**
 * 调试日志：只记录调用位置
 */
public final class Logger {

	public static void log() {
		StackTraceElement e = new Throwable().getStackTrace()[1];
		Log.d("quasaro", e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber());
	}
}
