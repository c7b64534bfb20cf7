package net.ellelia.iad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.quasaro.stub.PushServer;

import java.lang.reflect.Field;

import net.ellelia.iad.scheme.SdkContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Each test starts a fresh PushServer and clears the SDK's init flag and singleton, so keys, icon
 * and requests from one test cannot reach the next.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPushTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private PushServer server;

	@Before
	public void setUp() throws Exception {
		// The server points http.proxyHost and http.proxyPort at itself, so it must exist before
		// any init sends a request.
		server = new PushServer();
		// the SDK's state outlives each test's application
		AdPushManager.initialized = false;
		// The field name must match SdkContext's private static field, or getDeclaredField throws
		// and every test fails in setUp.
		Field f = SdkContext.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	@After
	public void tearDown() {
		// Stopping also clears the proxy properties, so later tests do not send requests to a
		// closed port.
		server.stop();
	}

	@Test
	public void initStoresKeysAndSendsInit() throws Exception {
		AdPushManager.init(app, "EKEY", "ESECRET", true);
		SharedPreferences prefs = app.getSharedPreferences("ellelia_iad", 0);
		assertEquals("EKEY", prefs.getString("appkey", null));
		assertEquals("ESECRET", prefs.getString("appsecret", null));
		JSONObject body = server.received("/sdk/init", 1);
		assertEquals("EKEY", body.getString("appkey"));
		assertEquals("ESECRET", body.getString("appsecret"));
		assertEquals("android_v10.2.2", body.getString("sdkversion"));

		// A second init still sends /sdk/init, but with the first keys; the stored keys are not
		// overwritten.
		AdPushManager.init(app, "OTHER", "OTHER", false);
		assertEquals("EKEY", server.received("/sdk/init", 2).getString("appkey"));
		assertEquals("EKEY", prefs.getString("appkey", null));
	}

	@Test
	public void pushAdShownWithIcon() throws Exception {
		AdPushManager.init(app, "EKEY", "ESECRET", false);
		AdPush.setPushAdIcon(android.R.drawable.star_on);
		server.ads = new JSONArray().put(new JSONObject().put("id", 3).put("title", "Title").put("content", "Text")
				.put("url", "http://ads.example/e"));
		AdPush.getPushAd();
		assertEquals(0, server.received("/sdk/pushad", 1).getInt("GetPushAdsMode"));
		ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// The notification is posted off the test thread; poll up to 250 × 20 ms = 5 s for it.
		for (int i = 0; i < 250 && nm.size() == 0; i++) {
			Thread.sleep(20);
		}
		// The notification id is the ad's id, 3.
		Notification n = nm.getNotification(3);
		assertEquals(android.R.drawable.star_on, n.icon);
		assertEquals("Title", n.extras.getString(Notification.EXTRA_TITLE));
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://ads.example/e", open.getDataString());
	}

	@Test
	public void beforeInitNothingIsSent() throws Exception {
		AdPush.getPushAd();
		AdPush.setPushAdIcon(android.R.drawable.star_on);
		assertEquals(android.R.drawable.ic_menu_share, SdkContext.getInstance().icon);
		// Gives any stray request 300 ms to arrive before asserting that none came.
		Thread.sleep(300);
		assertTrue(server.received.isEmpty());
	}
}
