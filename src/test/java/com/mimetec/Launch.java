/*
 * Starts the app the way a device launcher does: it asks the package manager for the launch intent
 * and builds whatever activity that intent names. It prints the screen size and the page loaded,
 * then makes the page's on-load bridge call and prints the reply URL. It asserts nothing and only
 * reports.
 */
package com.mimetec;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The start: does the launcher's part and prints what the app shows. Run it with mvn -q test -Dtest=Launch. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		// This is null if no activity in the manifest is MAIN/LAUNCHER, and then the next line
		// throws NullPointerException.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.mimetec");
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, launch).setup().get();
		DisplayMetrics screen = activity.getResources().getDisplayMetrics();
		WebView page = activity.findViewById(R.id.webview);
		System.out.println("screen: " + screen.widthPixels + "x" + screen.heightPixels);
		System.out.println("page: " + shadowOf(page).getLastLoadedUrl());
		// the page's call of Android.FromHtmlLoad() when it has loaded
		Object bridge = shadowOf(page).getJavascriptInterface("Android");
		// The bridge is held as Object, so the call goes by reflection. A missing or non-public
		// FromHtmlLoad throws NoSuchMethodException.
		bridge.getClass().getMethod("FromHtmlLoad").invoke(bridge);
		// The looper is run so that a reply posted to it is loaded before the last URL is printed.
		shadowOf(activity.getMainLooper()).idle();
		System.out.println("sent: " + shadowOf(page).getLastLoadedUrl());
	}
}
