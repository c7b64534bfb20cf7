package com.quasaro.util.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quasaro.main.WebViewActivity;
import com.quasaro.model.AdInfo;
import com.quasaro.util.QuasaroCommonUtil;

/**
 * 通知显示帮助类
 * 
 */
public final class NotificationHelper {

	private static NotificationHelper instance = null;
	private NotificationManager notificationManager = null;
	private static Context context;

	/**
	 * The service is taken from the first context passed in and kept for later calls.
	 */
	private NotificationHelper(Context context) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}

	/**
	 * 创建实例
	 * 
	 * @param cxt
	 * @return
	 */
	public static NotificationHelper getInstance(Context cxt) {

		// Each call replaces the shared context, so later notifications use the latest one given.
		context = cxt;

		if (null == instance) {
			instance = new NotificationHelper(context);
		}

		return instance;
	}

	/**
	 * 显示信息到通知栏
	 * 
	 * @param id
	 *            唯一标识 {@link int}
	 * @param icon
	 *            图标 {@link int}
	 * @param tickerText
	 *            提示标题 {@link String}
	 * @param contentTitle
	 *            内容标题 {@link String}
	 * @param contentText
	 *            内容内容 {@link String}
	 * @param intent
	 *            跳转目标 {@link Intent}
	 * @param defaults
	 * @param url
	 *            图片Url地址
	 */
	public final void show(int id, int icon, String tickerText, String contentTitle, String contentText, Intent intent, int defaults, String url) {

		Notification notification = new Notification();

		// The icon is always the platform share icon, whatever icon argument is passed.
		notification.icon = android.R.drawable.ic_menu_share;
		notification.tickerText = tickerText;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// Request code 0 with FLAG_UPDATE_CURRENT means a matching pending intent gets this call's
		// extras.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(context, contentTitle, contentText, pi);
		showNotification(id, url, notification);
	}

	/**
	 * 显示实际使用时的通知
	 * 
	 * @param id
	 * @param url
	 * @param notification
	 */
	private void showNotification(int id, String url, Notification notification) {

		// Any failure while adding the image is swallowed, and the notification is still posted
		// without it.
		try {
			if (null != url && url.length() > 0 && null != notification) {
				// The layout is inflated only to find an ImageView id, which is then used on the
				// notification's RemoteViews.
				View view = View.inflate(context, notification.contentView.getLayoutId(), null);
				ImageView image = findImageView(view);
				final Bitmap bitmap = QuasaroCommonUtil.getImageBitmap(context, url);
				if (bitmap != null) {
					notification.contentView.setImageViewBitmap(image.getId(), bitmap);
				}
			}
		} catch (Exception e) {
		}
		notificationManager.notify(id, notification);
	}

	/**
	 * 查找所有图片ImageView控件，可能有多个，目前只返回第一个找到的
	 * 
	 * @param view
	 * @return
	 */
	private ImageView findImageView(View view) {

		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are searched from last to first, so the ImageView found is the deepest-last
			// one in that order.
			for (int i = group.getChildCount(); i > 0; i--) {
				ImageView child = findImageView(group.getChildAt(i - 1));
				if (child != null) {
					return child;
				}
			}
			return null;
		}

		return (ImageView) (view instanceof ImageView ? view : null);
	}

	/**
	 * 显示广告通知，点击后跳转到广告页面
	 * 
	 * @param adInfo
	 * @param appKey
	 */
	public final void showAd(AdInfo adInfo, String appKey) {
		// FLAG_NO_CLEAR keeps the notification from being removed by a clear-all action.
		showAd(adInfo, appKey, Notification.FLAG_NO_CLEAR);
	}

	/**
	 * 
	 * @param adInfo
	 * @param appKey
	 * @param flag
	 */
	public final void showAd(AdInfo adInfo, String appKey, int flag) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("adentity", adInfo);
		intent.putExtra("appkey", appKey);
		// A time-based data URI makes each intent distinct, so pending intents with request code 0
		// are not merged.
		intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
		Notification notification = new Notification();

		notification.icon = android.R.drawable.ic_menu_share;
		notification.tickerText = adInfo.getName();
		// flag replaces all notification flags instead of being added to them.
		notification.flags = flag;

		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
		notification.setLatestEventInfo(context, adInfo.getName(), adInfo.getInfo(), pi);
		// The ad id is the notification id, so showing the same ad again replaces its
		// notification.
		showNotification(adInfo.getAdId(), adInfo.getAppIcon(), notification);
	}

	/**
	 * 显示精品推荐
	 * 
	 * @param adInfo
	 * @param appKey
	 * @param flag
	 */
	public final void showAppAd(AdInfo adInfo, String appKey, int flag) {
		String packageName = context.getPackageName();
		PackageInfo info = null;
		String applicationName = "";
		try {
			info = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the package lookup fails, info stays null and this line throws.
		applicationName = context.getPackageManager().getApplicationLabel(info.applicationInfo).toString();

		Intent intent = new Intent(context, WebViewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("adentity", adInfo);
		intent.putExtra("appkey", appKey);
		intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
		Notification notification = new Notification();

		notification.icon = android.R.drawable.ic_menu_share;
		notification.tickerText = adInfo.getName();
		notification.flags = flag;

		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
		// With a blank app label the title is an empty string, otherwise the label plus a suffix.
		String contentTitle = QuasaroCommonUtil.isBlank(applicationName) ? "" : applicationName + "  精品推荐";
		String contentText = adInfo.getName() + " " + adInfo.getInfo();
		notification.setLatestEventInfo(context, contentTitle, contentText, pi);

		showNotification(adInfo.getAdId(), adInfo.getAppIcon(), notification);
	}
}
