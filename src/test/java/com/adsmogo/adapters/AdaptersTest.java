package com.adsmogo.adapters;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adchina.android.ads.AdEngine;
import com.adchina.android.ads.AdManager;
import com.adchina.android.ads.views.AdView;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoCoreListener;
import com.adsmogo.model.obj.Extra;
import com.adsmogo.model.obj.Ration;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.tortebex.surcat.R;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
	private final List<String> calls = new ArrayList<>();
	private final List<ViewGroup> views = new ArrayList<>();
	private AdsMogoLayout layout;

	// The host: an Activity, a layout with the ad type and a listener that records each result.
	private AdsMogoLayout layout(int adType) {
		layout = new AdsMogoLayout(Robolectric.buildActivity(Activity.class).setup().get());
		layout.configCenter.adType = adType;
		layout.adsMogoCoreListener = new AdsMogoCoreListener() {
			public void requestAdSuccess(ViewGroup v, int type) {
				calls.add("success " + type);
				views.add(v);
			}

			public void requestAdFail(ViewGroup v) {
				calls.add("fail");
				views.add(v);
			}
		};
		return layout;
	}

	private static Ration ration(String key) {
		Ration r = new Ration();
		r.key = key;
		return r;
	}

	private static void handle(AdsMogoAdapter a) {
		a.handle();
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void adChinaBanner() {
		AdChinaAdapter a = new AdChinaAdapter(layout(0), ration("space"));
		handle(a);
		AdView v = (AdView) layout.getChildAt(0);
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) v.getLayoutParams();
		assertEquals(RelativeLayout.TRUE, p.getRule(RelativeLayout.CENTER_IN_PARENT));
		a.onRefreshAd(v);
		assertEquals(List.of("success 21"), calls);
		assertSame(v, views.get(0));
	}

	@Test
	public void adChinaFullScreen() {
		handle(new AdChinaAdapter(layout(128), ration("space")));
		assertEquals(List.of("success 21"), calls);
		assertNull(views.get(0));
		assertEquals(0, layout.getChildCount());
		assertEquals(R.drawable.c2, AdManager.loadingImg);
		assertTrue(AdEngine.getAdEngine().fullScreenShown);
	}

	@Test
	public void adChinaNoAd() {
		handle(new AdChinaAdapter(layout(0), ration("")));
		handle(new AdChinaAdapter(layout(128), ration("")));
		// a video failure on the full-screen path, where there is no banner view
		AdChinaAdapter video = new AdChinaAdapter(layout(128), ration("space"));
		video.handle();
		video.onFailedToReceiveVideoAd();
		assertEquals(List.of("fail", "fail", "fail"), calls);
	}

	@Test
	public void baiduWrapperTakesExtraColours() throws Exception {
		Extra e = new Extra();
		e.bgRed = 1; e.bgGreen = 2; e.bgBlue = 3; e.fgRed = 4; e.fgGreen = 5; e.fgBlue = 6;
		layout(0).configCenter.adsMogoConfigDataList.curConfigData.extra = e;
		handle(new BaiduJsonAdapter(layout, ration("{\"AppID\":\"id\",\"AppSEC\":\"sec\"}")));
		ViewGroup wrapper = (ViewGroup) layout.getChildAt(0);
		com.baidu.mobads.AdView v = (com.baidu.mobads.AdView) wrapper.getChildAt(0);
		assertEquals(Color.rgb(1, 2, 3), ((ColorDrawable) v.getBackground()).getColor());
		assertEquals(Color.rgb(4, 5, 6), v.getCurrentTextColor());
		handle(new BaiduJsonAdapter(layout(0), ration("AppID=id")));
		assertEquals(List.of("success 44", "fail"), calls);
		assertSame(wrapper, views.get(0));
	}

	@Test
	public void finishAndClick() throws Exception {
		Ration r = ration("space");
		AdChinaAdapter a = new AdChinaAdapter(layout(0), r);
		a.handle();
		a.finish();
		BaiduJsonAdapter b = new BaiduJsonAdapter(layout(0), ration("{\"AppID\":\"id\",\"AppSEC\":\"sec\"}"));
		b.handle();
		b.finish();
		shadowOf(getMainLooper()).idle();
		assertEquals(0, a.adMogoLayoutReference.get().getChildCount());
		assertEquals(List.of(), calls);
		assertSame(r, a.click());
		assertSame(b.getRation(), b.click());
	}
}
