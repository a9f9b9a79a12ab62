/*
 * Robolectric tests of CheckersActivity that call its "Android" JavaScript interface in Java, as
 * the page's script would, and check what comes back: the javascript: URLs loaded into the
 * WebView, the saved "status" preference, started intents and toasts. Each test calls start first,
 * which builds a new activity and sets the shared fields again. A test that finishes an activity
 * calls start again before going on. The ad classes come from stubs, so "loaded" only means that
 * loadAd ran and show has not yet used it up.
 */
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
import android.webkit.JavascriptInterface;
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
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckersActivityTest {

	/**
	 * This is the status the bridge sends when nothing is saved under "status". On load the bridge
	 * adds two flags after it: "on" or "off" for an active network, then "yes", or "no" once
	 * StopWelcome has run.
	 */
	static final String DEFAULT_STATUS = "00:00^-^-^00:00^-^-^00:00^-^-^00:00^-^-^00:00^-^-^00^00^-^00^00^-^00^00^-^on^on^privacyon";

	ActivityController<CheckersActivity> controller;
	CheckersActivity activity;
	WebView webview;
	/**
	 * This is the interface object read from the WebView's shadow, so tests call its methods
	 * directly, as the page would through the bridge.
	 */
	CheckersActivity.JavaScriptInterface bridge;

	void start() {
		// setup() runs create, start, resume and visible, so the page URL and both ads are in
		// place when it returns.
		controller = Robolectric.buildActivity(CheckersActivity.class).setup();
		activity = controller.get();
		webview = activity.findViewById(R.id.webview);
		// This is null if the activity registered no interface under the name "Android", and the
		// first test asserts that it is set.
		bridge = (CheckersActivity.JavaScriptInterface) shadowOf(webview).getJavascriptInterface("Android");
	}

	String lastUrl() {
		// Queued work on the main looper is run first, so the URL read here is the last one loaded
		// after the bridge call.
		ShadowLooper.idleMainLooper();
		return shadowOf(webview).getLastLoadedUrl();
	}

	SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE: the activity's own preferences, where the bridge keeps "status".
		return activity.getPreferences(0);
	}

	InterstitialAd interstitial() throws Exception {
		// The field is private and read by name, so renaming it in CheckersActivity breaks these
		// tests when they run, not when they compile.
		Field field = CheckersActivity.class.getDeclaredField("interstitial");
		field.setAccessible(true);
		return (InterstitialAd) field.get(activity);
	}

	@Test
	public void startLoadsThePageOfTheScreenWithBridgeAndAds() throws Exception {
		// Each pair is a Robolectric qualifier and the asset page the activity must choose for it.
		// For example, w360dp-h640dp-xhdpi gives indexxx.html but w360dp-h600dp-xhdpi gives
		// indexx.html, so height alone tells those two apart.
		String[][] screens = {
			{"w240dp-h320dp-mdpi", "index_QVGA.html"}, {"w320dp-h470dp-mdpi", "index_HVGA.html"},
			{"w480dp-h800dp-mdpi", "index.html"}, {"w360dp-h640dp-xhdpi", "indexxx.html"},
			{"w360dp-h600dp-xhdpi", "indexx.html"}, {"w400dp-h600dp-xhdpi", "indexxs.html"},
			{"w600dp-h800dp-xhdpi", "indexxss.html"}};
		for (String[] screen : screens) {
			// The qualifiers have to be set before start, or the activity is created for the
			// previous screen.
			RuntimeEnvironment.setQualifiers(screen[0]);
			start();
			assertEquals(screen[0], "file:///android_asset/www/" + screen[1], shadowOf(webview).getLastLoadedUrl());
			// Opening the asset throws IOException if the chosen page is missing from assets,
			// which loading the file URL would not show here.
			activity.getAssets().open("www/" + screen[1]).close();
			assertNotNull(bridge);
			assertTrue(((AdView) activity.findViewById(R.id.adView)).isLoaded());
			assertTrue(interstitial().isLoaded());
			assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// from SDK 17 on, the page reaches only the bridge's annotated methods
		for (Method method : bridge.getClass().getDeclaredMethods()) {
			// This fails, naming the method, both for a public method without the annotation and
			// for an annotated method that is not public.
			assertEquals(method.getName(), Modifier.isPublic(method.getModifiers()), method.isAnnotationPresent(JavascriptInterface.class));
		}
	}

	@Test
	public void menuAndBackRunThePageAndOtherKeysGoOn() {
		start();
		// A true result means the activity took the key, so it gets no default handling.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertEquals("javascript:showMenu()", lastUrl());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("javascript:exitPopup()", lastUrl());
		// A false result lets keys the activity does not use go on to the default handling.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
	}

	@Test
	public void loadSendsStatusNetworkAndWelcome() {
		start();
		bridge.FromHtmlLoad();
		assertEquals("javascript:loadsharedpref('" + DEFAULT_STATUS + "^on^yes')", lastUrl());
		// The saved status has no privacy field, so the next load adds "^privacyon" and writes
		// that back. With no active network, the network flag becomes "off".
		prefs().edit().putString("status", "01:02^-^-").commit();
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		bridge.FromHtmlLoad();
		assertEquals("javascript:loadsharedpref('01:02^-^-^privacyon^off^yes')", lastUrl());
		assertEquals("01:02^-^-^privacyon", prefs().getString("status", null));
	}

	@Test
	public void saveSendsBackAndWelcomeStops() {
		start();
		bridge.StopWelcome();
		// The string is stored as given and sent back with the flags. After StopWelcome the last
		// flag is "no".
		bridge.SaveSPfromHTML("01:02^privacyoff");
		assertEquals("01:02^privacyoff", prefs().getString("status", null));
		assertEquals("javascript:loadsharedpref('01:02^privacyoff^on^no')", lastUrl());
	}

	@Test
	public void exitFinishes() {
		start();
		bridge.ExitGame();
		assertTrue(activity.isFinishing());
		// The first activity is finishing, so a new one is built and the fields are bound to it
		// before the second exit call.
		start();
		bridge.exitFLGameSmall();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void linksOpenInAViewer() {
		start();
		bridge.linkToPrivacy();
		Intent privacy = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, privacy.getAction());
		assertEquals("http://www.appmaker.example/privacy_policy.html", privacy.getDataString());
		// The market link goes through unchanged as the view intent's data.
		bridge.MyFunctioMarket("market://details?id=com.mimetec");
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.mimetec", market.getDataString());
	}

	@Test
	public void toastShowsTextInTheCentre() {
		start();
		bridge.ToastShow("Your move");
		assertEquals("Your move", ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
	}

	@Test
	public void everySecondCallShowsTheInterstitialLaterAndResumeLoadsTheNext() throws Exception {
		start();
		// The first call shows nothing: after 2 s the ad is still loaded. The second call shows it
		// after a delay of more than 1400 ms and at most 1500 ms.
		bridge.showInterstitalAdd();
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(interstitial().isLoaded());
		bridge.showInterstitalAdd();
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertTrue(interstitial().isLoaded());
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(interstitial().isLoaded());
		// The resume loads the next interstitial, so show followed by resume leaves it ready
		// again.
		controller.pause().resume();
		assertTrue(interstitial().isLoaded());
	}

	@Test
	public void shareGoesToFacebookOrSaysThereIsNone() {
		start();
		// No activity is registered for a plain-text send, so the bridge only shows a toast.
		bridge.shareToFaceBook();
		assertEquals("Sorry! No Facebook application detected.", ShadowToast.getTextOfLatestToast());
		ResolveInfo facebook = new ResolveInfo();
		facebook.activityInfo = new ActivityInfo();
		facebook.activityInfo.name = "com.facebook.composer.ShareActivity";
		facebook.activityInfo.applicationInfo = new ApplicationInfo();
		facebook.activityInfo.applicationInfo.packageName = "com.facebook.katana";
		// The match is registered for ACTION_SEND with type text/plain, so the activity finds it
		// only if it queries with that action and type.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
		bridge.shareToFaceBook();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.facebook.composer.ShareActivity", share.getComponent().getClassName());
		assertEquals("http://play.google.com/store/apps/details?id=com.mimetec", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void scriptRunsInThePageAndCloseDestroysTheWebView() {
		start();
		// The script is loaded as a javascript: URL, the same way the key handlers run showMenu.
		bridge.runTheScript("showMenu()");
		assertEquals("javascript:showMenu()", lastUrl());
		// destroy() runs onDestroy, which has to call destroy on the WebView.
		controller.destroy();
		assertTrue(shadowOf(webview).wasDestroyCalled());
	}
}
