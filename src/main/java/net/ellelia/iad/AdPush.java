package net.ellelia.iad;

import android.app.AlertDialog;
import android.os.Bundle;

import net.ellelia.iad.request.AdRequest;
import net.ellelia.iad.scheme.SdkContext;

public class AdPush {

	/**
	 * Any failure creating or showing the dialog is ignored, so this never throws.
	 */
	private static void showDialog(String title, String message) {
		try {
			AlertDialog dialog = new AlertDialog.Builder(SdkContext.getInstance().getContext()).setTitle(title).setMessage(message).create();
			dialog.show();
		} catch (Exception e) {
		}
		
	}


	/**
	 * 获取推送广告.
	 */
	public static void getPushAd(){
		// Each entry point checks the initialized flag first and only shows a dialog if init has
		// not been called.
		if (!AdPushManager.initialized) {
			showDialog("Error", "没有调用初始化接口AdHelper.init()!");
			return ;
		}else{
			Bundle extras = new Bundle();
			// GetPushAdsMode 0 is passed to AdRequest in the extras bundle.
			extras.putInt("GetPushAdsMode", 0);
			new AdRequest(SdkContext.getInstance().getContext(), extras).send(false);
		}
	}

	/**
	 * 设置推送广告图标
	 * @param icon  代表要设置通知栏小图标的资源 Id
	 * */
	public static void setPushAdIcon(int icon) {
		if (!AdPushManager.initialized) {
			showDialog("Error", "没有调用初始化接口AdHelper.init()!");
		}else{
			SdkContext.getInstance().icon=icon;
		}
	}
	
	
}
