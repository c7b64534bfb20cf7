package com.quasaro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quasaro.main.PushAdsManager;
import com.quasaro.main.WebViewActivity;
import com.quasaro.model.AdInfo;
import com.quasaro.stub.PushServer;
import com.quasaro.util.QuasaroCommonUtil;
import com.quasaro.util.io.RequestExecutor;
import com.quasaro.util.location.LocationTracker;
import com.quasaro.util.notification.NotificationHelper;

import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushAdsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private PushServer server;

	@Before
	public void setUp() throws Exception {
		server = new PushServer();
		// these singletons outlive each test's application
		clear(PushAdsManager.class, "manager");
		clear(NotificationHelper.class, "instance");
		clear(LocationTracker.class, "instance");
	}

	private static void clear(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static JSONObject ad(int id, String name, String pkg, boolean reported) throws Exception {
		return new JSONObject().put("id", id).put("adid", 100 + id).put("name", name).put("info", "about " + name)
				.put("url", "http://ads.example/" + id).put("packagename", pkg).put("reported", reported);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private void install(String name) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private static WebViewActivity open(Intent intent) {
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	private static WebView webView(WebViewActivity a) {
		return (WebView) ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	@Test
	public void pushShowsOneAdNotInstalled() throws Exception {
		install("com.example.installed");
		server.ads = new JSONArray().put(ad(1, "Installed", "com.example.installed", false));
		PushAdsManager.getInit().receivePushMessage(app, "KEY", "1.0", "ch");
		assertEquals("KEY", server.received("/clientinfo", 1).getString("appkey"));
		assertEquals("KEY", server.received("/init", 1).getString("appkey"));
		// the answer's settings are saved (first push after 1 s); its only ad is installed
		await(() -> QuasaroCommonUtil.getEncryptedInt(app, "airpush", "fristtime", 60, "PREFS_KEY_PLACEHOLDER") == 1);
		idle();
		assertEquals(0, notifications().size());

		server.ads = new JSONArray().put(ad(2, "Second", "com.example.new", false));
		Thread.sleep(1100); // the next push is due 1 s of wall-clock time after the last
		PushAdsManager.getInit().receivePushMessage(app, "KEY", "1.0", "ch");
		await(() -> {
			idle();
			return notifications().size() == 1;
		});
		assertEquals("Second", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));

		// unopened: no request, no push; and no broadcast
		server.ads = new JSONArray().put(ad(3, "Third", "", false));
		Thread.sleep(1100);
		PushAdsManager.getInit().receivePushMessage(app, "KEY", "1.0", "ch", true, false);
		Thread.sleep(300);
		idle();
		assertEquals(1, notifications().size());
		assertEquals(2, server.bodies("/init").size());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(2, sent.size());
		assertEquals(app.getPackageName(), sent.get(1).getAction());
		assertEquals("KEY", sent.get(1).getStringExtra("appkey"));

		// the client info carries the position the network provider reports
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(31.25);
		here.setLongitude(121.5);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		idle();
		assertEquals(31.25, QuasaroCommonUtil.buildInitParams(app, "KEY", "1.0").getDouble("latitude"), 0);
	}

	@Test
	public void notificationOpensPageAndReportsClick() throws Exception {
		NotificationHelper.getInstance(app).showAd(new AdInfo(ad(4, "Page", "", false)), "KEY");
		ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class,
				shadowOf(notifications().get(0).contentIntent).getSavedIntent()).setup();
		WebViewActivity a = page.get();
		assertEquals("http://ads.example/4", shadowOf(webView(a)).getLastLoadedUrl());
		assertEquals(1, notifications().size());
		assertEquals(Notification.FLAG_AUTO_CANCEL, notifications().get(0).flags);
		assertEquals("4", server.received("/adcpm", 1).getString("adid"));
		// leaving the page and coming back keeps one page and reports no second click
		page.pause().stop().restart().start().resume();
		assertEquals(1, ((ViewGroup) webView(a).getParent()).getChildCount());

		Intent reported = new Intent(app, WebViewActivity.class).putExtra("adentity", new AdInfo(ad(5, "Told", "", true)))
				.putExtra("appkey", "KEY");
		open(reported);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		open(reported);
		assertEquals("当前无网络，请先连接网络", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		Thread.sleep(300);
		assertEquals(1, server.bodies("/adcpm").size());
	}

	@Test
	public void pageObjectDownloadsAndInstalls() throws Exception {
		install("com.example.installed");
		WebViewActivity a = open(new Intent(app, WebViewActivity.class).putExtra("adentity", new AdInfo(ad(6, "App", "", true))));
		WebViewActivity.LocalMethod js = (WebViewActivity.LocalMethod) shadowOf(webView(a)).getJavascriptInterface("android");
		assertTrue(js.isInstall("com.example.installed"));
		assertFalse(js.isInstall("com.example.unknown"));

		byte[] apk = new byte[20000];
		apk[7] = 7;
		server.files.put("/app.apk", apk);
		js.downloadApk(7, "", "App", "http://api.pushservice.example/app.apk");
		assertEquals("开始下载...", ShadowToast.getTextOfLatestToast());
		await(() -> {
			idle();
			return shadowOf(a).peekNextStartedActivity() != null;
		});
		Intent installer = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.packageinstaller", installer.getComponent().getPackageName());
		assertArrayEquals(apk, Files.readAllBytes(Paths.get(installer.getData().getPath())));
		assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7));
	}

	@Test
	public void pushAdFromSavedListAndTimeOfDay() throws Exception {
		assertNull(PushAdsManager.getInit().getPushAd(app));
		ArrayList<AdInfo> list = new ArrayList<AdInfo>();
		list.add(new AdInfo(ad(8, "Saved", "", false)));
		ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput("pushlist", 0));
		out.writeObject(list);
		out.close();
		assertEquals("Saved", PushAdsManager.getInit().getPushAd(app).getName());

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.HOUR_OF_DAY, 7);
		c.set(Calendar.MINUTE, 30);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		assertEquals(c.getTimeInMillis(), PushAdsManager.getTimeByString("07:30"));
	}

	@Test
	public void failingRequestReachesCallback() {
		RequestExecutor.EncryptedPostTask task = new RequestExecutor.EncryptedPostTask();
		task.init(app, "http://api.pushservice.example/missing", "KEY", "{}");
		Object[] got = new Object[2];
		task.setCallback((ok, result) -> {
			got[0] = ok;
			got[1] = result;
		});
		task.run();
		assertEquals(false, got[0]);
		assertEquals("IOException", got[1]);
	}
}
