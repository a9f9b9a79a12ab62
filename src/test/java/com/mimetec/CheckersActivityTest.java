package com.mimetec;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckersActivityTest {

	static final String DEFAULT_STATUS = "00:00^-^-^00:00^-^-^00:00^-^-^00:00^-^-^00:00^-^-^00^00^-^00^00^-^00^00^-^on^on^privacyon";

	ActivityController<CheckersActivity> controller;
	CheckersActivity activity;
	WebView webview;
	CheckersActivity.JavaScriptInterface bridge;

	void start() {
		controller = Robolectric.buildActivity(CheckersActivity.class).setup();
		activity = controller.get();
		webview = activity.findViewById(R.id.webview);
		bridge = (CheckersActivity.JavaScriptInterface) shadowOf(webview).getJavascriptInterface("Android");
	}

	String lastUrl() {
		ShadowLooper.idleMainLooper();
		return shadowOf(webview).getLastLoadedUrl();
	}

	SharedPreferences prefs() {
		return activity.getPreferences(0);
	}

	InterstitialAd interstitial() throws Exception {
		Field field = CheckersActivity.class.getDeclaredField("interstitial");
		field.setAccessible(true);
		return (InterstitialAd) field.get(activity);
	}

	@Test
	public void startLoadsThePageOfTheScreenWithBridgeAndAds() throws Exception {
		String[][] screens = {
			{"w240dp-h320dp-mdpi", "index_QVGA.html"}, {"w320dp-h470dp-mdpi", "index_HVGA.html"},
			{"w480dp-h800dp-mdpi", "index.html"}, {"w360dp-h640dp-xhdpi", "indexxx.html"},
			{"w360dp-h600dp-xhdpi", "indexx.html"}, {"w400dp-h600dp-xhdpi", "indexxs.html"},
			{"w600dp-h800dp-xhdpi", "indexxss.html"}};
		for (String[] screen : screens) {
			RuntimeEnvironment.setQualifiers(screen[0]);
			start();
			assertEquals(screen[0], "file:///android_asset/www/" + screen[1], shadowOf(webview).getLastLoadedUrl());
			activity.getAssets().open("www/" + screen[1]).close();
			assertNotNull(bridge);
			assertTrue(((AdView) activity.findViewById(R.id.adView)).isLoaded());
			assertTrue(interstitial().isLoaded());
			assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
}
