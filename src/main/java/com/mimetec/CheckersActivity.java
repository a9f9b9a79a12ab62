/*
 * Runs an HTML5 checkers game from the app's assets in a WebView, picking the page by screen size,
 * and shows banner and interstitial ads around it. The page calls native code through the
 * JavaScriptInterface bound as "Android". Asking for saved state through FromHtmlLoad or
 * SaveSPfromHTML always ends in LoadPreferences pushing a caret-separated string back into the
 * page's loadsharedpref function. Native-to-page calls go through webview.loadUrl with a
 * javascript: URL on the UI thread, as the menu and back keys also do. The activity and the
 * interface share the fields width, counter, showWelcome and myMem.
 */
package com.mimetec;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class CheckersActivity extends Activity {

	final Context myApp = this;
	private InterstitialAd interstitial;
	
	/**
	 * myMem holds the stored status string and, after LoadPreferences, that string plus the
	 * network and welcome flags; showWelcome lives only in memory, so it is "yes" again whenever
	 * the activity is created anew.
	 */
	String  myMem = "", network = "", net = "", showWelcome = "yes";
	/**
	 * Counts showInterstitalAdd calls so that only every second call shows an ad.
	 */
	int counter = 0;
	WebView webview;
	int width, height;
	Context context;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
	
		// Pixel sizes; getScale divides by width, so width must be set before any getScale call
		// below.
		width = displayMetrics.widthPixels; 
		height = displayMetrics.heightPixels;
		
		webview = findViewById(R.id.webview);
		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		
		//** start with a clean cache, history and form data
		webview.clearCache(true);
		webview.clearHistory();
		webview.clearFormData();
		
		// set the webview to allow javascript
		webview.getSettings().setJavaScriptEnabled(true);
		
		webview.setWebViewClient(new WebViewClient() {
		/* links are rendered inside this webview instead of the standard browser */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
    
            }
        });
		
		// pick the page layout by screen height, and for tall screens by aspect ratio
		if (height <= 320){			
			// Heights are in pixels, so 800 picks index.html; only heights over 854 get zero
			// padding and an initial scale.
			webview.loadUrl("file:///android_asset/www/index_QVGA.html");
			
		}else if (height > 320 && height <= 480){
			webview.loadUrl("file:///android_asset/www/index_HVGA.html");
			
		}else if (height > 480 && height <= 854){
			webview.loadUrl("file:///android_asset/www/index.html");
			
		}else if (height > 854){
			
			// For example, 1080x1920 gives 0.5625, which falls in the first branch and loads
			// indexxx.html.
			float ratio = (float)width / height;
			
			if (ratio <= .57){
				
				webview.setPadding(0, 0, 0, 0);
				// With a 1080-pixel width, getScale(360.0) returns 300, so a page 360 units wide
				// fills the screen at 300 percent.
				webview.setInitialScale(getScale(360.0));
				webview.loadUrl("file:///android_asset/www/indexxx.html");
				
			}else if (ratio > .57 && ratio <= .626){
				
				webview.setPadding(0, 0, 0, 0);
				webview.setInitialScale(getScale(360.0));
				webview.loadUrl("file:///android_asset/www/indexx.html");
				
			}else if (ratio > .626 && ratio <= .70){
				
				webview.setPadding(0, 0, 0, 0);
				webview.setInitialScale(getScale(360.0));
				webview.loadUrl("file:///android_asset/www/indexxs.html");
				
			}else{
				
				webview.setPadding(0, 0, 0, 0);
				webview.setInitialScale(getScale(360.0));
				webview.loadUrl("file:///android_asset/www/indexxss.html");
			}
		}
		
		//*** expose the native functions to the page's javascript as "Android" **/
		webview.addJavascriptInterface(new JavaScriptInterface(this), "Android");
		
	    //** Show adds in app **/
		AdView adView = findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    
	    adView.loadAd(adRequest);
	    
	    // Create the interstitial and its ad request
	    interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	    AdRequest adRequestInterstitial = new AdRequest.Builder().build();
	    interstitial.loadAd(adRequestInterstitial);
	    

		}		

		public void displayInterstitial() {
			// If no ad has finished loading, nothing is shown and no retry is scheduled.
			if (interstitial.isLoaded()) {
				interstitial.show();
			}
		}		
		
	    //*** it checks for the network if its on or off returns true on / false on off **/
		private boolean isNetworkAvailable() {
	        ConnectivityManager cm = 	(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	        // Returns false both when there is no active network and when one exists but isn't
	        // connected.
	        return networkInfo != null && networkInfo.isConnected();
	    }
		
		// initial scale in percent that fits originSize to the screen width
		private int getScale(Double originSize){
			
			// Screen width over page width as a percentage, truncated by intValue; for example,
			// 720 / 360 * 100 gives 200.
			Double val = width / originSize * 100d;
			return val.intValue();
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		    
			// Menu and back are consumed by returning true and handed to the page's showMenu and
			// exitPopup; back never closes the activity here, only the page's ExitGame or
			// exitFLGameSmall does.
			if ((keyCode == KeyEvent.KEYCODE_MENU)) {
		    	
		    	runOnUiThread(new Runnable() {
					@Override
					public void run() {
						webview.loadUrl("javascript:showMenu()");
					}
				});

		        return true;
		    
		    }else if ((keyCode == KeyEvent.KEYCODE_BACK)) {		    	
		    	
		    	runOnUiThread(new Runnable() {
					@Override
					public void run() {
		    		
						 webview.loadUrl("javascript:exitPopup()");
								
					}
				});
		    	
		     	return true;	
		    }else{		    	
		    	return super.onKeyDown(keyCode, event);
		    }
		}
		
		//****** save preferences *******/
		private void SavePreferences(String key,String value){
			SharedPreferences settings = getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			
			editor.putString(key, value);
			// commit writes before it returns, so the LoadPreferences that follows in
			// SaveSPfromHTML reads the new value.
			editor.commit();
		}	
		
		//**** load preference and pass it to the page
		private void LoadPreferences(){
			
			SharedPreferences settings = getPreferences(MODE_PRIVATE);
			// The empty default marks that nothing has been saved yet.
			myMem = settings.getString("status", "");							
			
			net = String.valueOf(isNetworkAvailable()); 				
			//if there is internet connection or not the output is
			if (net == "true"){
				network = "on";
			}else{
				network = "off";
			}
			
			//** default shared preferences
			if (myMem.equals("")){
				
				// Used when nothing is stored; it already ends in privacyon, so the check below
				// neither appends nor saves it.
				myMem = "00:00^-^-^00:00^-^-^00:00^-^-^00:00^-^-^00:00^-^-^00^00^-^00^00^-^00^00^-^on^on^privacyon";
			}
			
			// A stored string with neither privacy marker gets "^privacyon" added and written
			// back, so this happens at most once for such a string.
			if (myMem.indexOf("privacyon") == -1 && myMem.indexOf("privacyoff") == -1){
				
				myMem = myMem + "^privacyon";
				
				SavePreferences("status", myMem);
			}
			
			// The network and welcome flags are added after any save, so they are never persisted;
			// the page always gets them as the last two caret fields.
			myMem = myMem + '^' +  network + '^' + showWelcome;
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The string is placed inside single quotes of a JavaScript call, and it is
					// posted to the UI thread because WebView calls must run there while this is
					// reached from the JavaScript bridge.
					webview.loadUrl("javascript:loadsharedpref('" + myMem +  "')");					
				}
			});
		}

		@Override
        public void onResume() {
				super.onResume();
				
				AdRequest adRequestInterstitial = new AdRequest.Builder().build();
				// A new interstitial is requested on every resume, so an ad that was shown is
				// replaced when the user comes back.
				interstitial.loadAd(adRequestInterstitial);
	    	    
				
        }
		
		@Override
		protected void onDestroy() {
			// Child views are removed and the WebView destroyed before the activity's own
			// teardown.
			webview.removeAllViews();
			webview.destroy();
			super.onDestroy();
		}
		
		/*******************************************************************

		Java script interface that handles the functions called from the HTML / Java script page.

		********************************************************************/
					public class JavaScriptInterface {

		        Context mContext;

		        /** Instantiate the interface and set the context */
		        JavaScriptInterface(Context cn) {
		            // mContext is used below for the package query and to start the share
		            // activity.
		            mContext = cn;
		        }

		        //** Function that gets called from Html and loades the preferences directly from shared preferences **//
		        @JavascriptInterface
		        public void FromHtmlLoad(){

		        	// The page gets its state back asynchronously through loadsharedpref, not as a
		        	// return value.
		        	LoadPreferences();
		        }
		        
		        //**** exit the game func from html5  ****/
		        @JavascriptInterface
		        public void ExitGame() {

		        	// Both exit methods simply finish this activity.
		        	finish();
		        }
		        
		        //**** exit the game func from html5  ****/
		        @JavascriptInterface
		        public void exitFLGameSmall(){

		        	finish();
		        }
		        
		        
		        //*** link to privacy screen ****/
		        @JavascriptInterface
		        public void linkToPrivacy(){
		         
		        	Intent privacyIntent = new Intent(Intent.ACTION_VIEW, 
		        			Uri.parse("http://www.appmaker.example/privacy_policy.html"));
		        	
		        	// Opens the policy page with whatever app handles ACTION_VIEW for that URL.
		        	startActivity(privacyIntent);
		        }
		        
		        @JavascriptInterface
		        public void ToastShow(String besedilo){
		        	
					   Context context = getApplicationContext();
					   CharSequence text = besedilo;
					   int duration = Toast.LENGTH_SHORT;

					   // A short toast centered on screen that shows the text given by the page.
					   Toast toast = Toast.makeText(context, text, duration);
					   toast.setGravity(Gravity.CENTER, 0, 0);
					   toast.show();
				}	
		        	        
		       @JavascriptInterface
		       public void MyFunctioMarket( String besedilo){
				    
				    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
				    // Whatever URI string the page passes is opened with ACTION_VIEW.
				    marketIntent.setData(Uri.parse(besedilo));
				    startActivity(marketIntent);
				}
		        
		        //*** shows the interstitial on every second call
		        @JavascriptInterface
		        public void showInterstitalAdd(){
		        	
			    	counter++;
			    	// The first call makes counter 1 and does nothing; the second makes it 2 and
			    	// schedules the ad; so calls 2, 4, 6 and so on show it after 1.5 seconds, if
			    	// one is loaded.
			    	if(counter%2 == 0){  
				        Handler handler = new Handler();
				        handler.postDelayed(new Runnable() {
				              @Override
				              public void run() {
				            	  // The delayed runnable moves to the UI thread before it touches
				            	  // the interstitial.
				            	  runOnUiThread(new Runnable() {
										@Override
										public void run() {
											 displayInterstitial(); 
									}
									});
				              }
				        }, 1500);
			    	}
		        }
		        
		        
		        //*** share to facebook wrapper function***/
		        @JavascriptInterface
		        public void shareToFaceBook() {
		        	
		        	Intent shareIntent = new Intent(Intent.ACTION_SEND);
		        	shareIntent.setType("text/plain");
		        	shareIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=com.mimetec");

		        	PackageManager pm = mContext.getPackageManager();
		        	// Lists every activity that accepts a plain-text ACTION_SEND.
		        	List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
		        	int fbTest=0;

		        	for (ResolveInfo app : activityList) {

		        		// Takes the first activity whose class name contains "facebook" and
		        		// targets it directly; because of the break, fbTest is at most 1 and acts
		        		// as a found flag.
		        		if ((app.activityInfo.name).contains("facebook")) {

		        			fbTest++;
		        			final ActivityInfo activity = app.activityInfo;
		        			final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
		        			shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		        			// FLAG_ACTIVITY_NEW_TASK lets the share start from mContext in its own
		        			// task.
		        			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		        			shareIntent.setComponent(name);
		        			mContext.startActivity(shareIntent);
		        			break;
		        		}
		        	}

		        	if(fbTest == 0){
		        		Toast noFaceBookToast = Toast.makeText(mContext, "Sorry! No Facebook application detected.", Toast.LENGTH_LONG);
		        		noFaceBookToast.setGravity(Gravity.CENTER, 0, 0);
		        		noFaceBookToast.show();
		        	}		        	
		        }
		        
		      //****** save preferences and reload them into the page *******/
		        @JavascriptInterface
		        public void SaveSPfromHTML(String besediloX){
		        	
					// Saves and then reloads, so the page gets its saved string back with the
					// current network and welcome flags added.
					SavePreferences("status", besediloX);
					LoadPreferences();					
				}
		        
		        @JavascriptInterface
		        public void StopWelcome(){
		        	
		        	// Only changes the string built by the next LoadPreferences call.
		        	showWelcome = "no";
		        }
		        
		        @JavascriptInterface
		        public void runTheScript(String mojaHtmlFunkcija){
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {							
							// The page's argument is run as JavaScript in this same page, on the
							// UI thread.
							webview.loadUrl("javascript:" + mojaHtmlFunkcija);					
						}
					});
				}

		    }

}
