package com.quasaro.util.phoneinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.quasaro.util.QuasaroCommonUtil;

import java.util.List;

/** 
 * @description  已安装包处理类
 * 
 */
public final class PackageHelper {

	private static PackageHelper instance;

	private PackageHelper() {
	}

	public static PackageHelper getInstance() {

		if (null == instance) {
			instance = new PackageHelper();
		}
		return instance;
	}

	/**
	 * 获取用户安装包列表
	 * @param context
	 * @return
	 */
	public static String getNonSystemPackages(final Context context, boolean isTest) {

		// Each name is preceded by a comma, and substring(1) removes the first one: a, b gives
		// "a,b".
		final StringBuffer packages = new StringBuffer();
		
		final PackageManager manager = context.getPackageManager();
		//获得系统安装包列表
		final List<PackageInfo> installedPackages = manager.getInstalledPackages(0);
		for (int i = 0; i < installedPackages.size(); i++) {
			
			//获得每个包的信息
			final PackageInfo installedPackage = installedPackages.get(i);
			//判断为非系统和预装应用
			if ((installedPackage.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				
				packages.append(",");
				packages.append(installedPackage.packageName);
			}
		}
		return  packages.toString().substring(1);
	}
	
	/**
	 * 某包名是否已安装
	 * @param context 上下文
	 * @param packageName 包名
	 * @return
	 */
	public static boolean isPackageInstalled(Context context,String packageName){
		// A blank name counts as not installed and makes no package lookup.
		if(!QuasaroCommonUtil.isBlank(packageName)){
			try {
				context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		return false;
	}
}
