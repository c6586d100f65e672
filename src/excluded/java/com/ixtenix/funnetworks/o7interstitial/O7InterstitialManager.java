/*
 * Fetches a full-screen interstitial description from a REST endpoint on a background thread,
 * decides whether it may be shown, and hands it to the view helper on the UI thread.
 * preloadInterstitialAsync must be called on the UI thread and starts a thread that runs
 * showInterstitial, which calls fetchInterstitialData. It then skips the ad if its app is
 * installed or the device is offline, and optionally rewrites the URL through the static news
 * manager shared by every instance. Finally it posts a runnable that appends device flags to the
 * URL before loading. The callback is read only when that runnable runs, so setCallback should
 * precede preloading.
 */
package com.ixtenix.funnetworks.o7interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.news.SoftNewsManager;
import com.ixtenix.funnetworks.util.RESTClient;
import com.ixtenix.funnetworks.util.Util;

import java.io.File;

import org.json.JSONObject;

public class O7InterstitialManager {
	
	private static final String TAG = O7InterstitialManager.class.getName();
	
	private final Activity activity;
	
	private final O7InterstitialViewHelper viewHelper;
	
	private O7InterstitialLoadedCallback callback;
	
	private static SoftNewsManager newsManager;

	public O7InterstitialManager(Activity activity, O7InterstitialViewHelper viewHelper) {
		this.activity = activity;
		this.viewHelper = viewHelper;
	}

	public void preloadInterstitialAsync(final String placement, final String variant) {
		Util.ensureUiThread();
		
		new Thread() {
			@Override
			public void run() {
				showInterstitial(placement, variant);
			}
		}.start();
	}
	
	/**
	 * Synchronized, so overlapping preloads on one manager fetch and post one at a time. Returns
	 * true only when a load was posted to the UI thread, but the caller ignores the result.
	 */
	private synchronized boolean showInterstitial(String placement, String variant) {
		Util.ensureNotUiThread();
		
		boolean result = false;
		
		final O7InterstitialData interstitial = fetchInterstitialData(placement, variant);
		
		if(interstitial != null) {
			boolean canShow = true;
			
			// An ad that promotes an app the device already has is dropped.
			if(interstitial.appId != null && Util.isAppInstalled(activity, interstitial.appId)) {
				new StringBuilder().append("App is already installed; appId=").append(interstitial.appId);
				canShow = false;
			}
			
			// A URL, a view helper and connectivity are all required; if any is missing, nothing
			// is posted and false is returned.
			if(canShow && interstitial.url != null && viewHelper != null && Util.isOnline(activity)) {
				String url = interstitial.url;
				
				if(O7InterstitialManager.newsManager != null) {
					url = O7InterstitialManager.newsManager.a(url, interstitial.newsContainerSha1);
				}
				
				final String url2 = url;
				
				activity.runOnUiThread(new Runnable() {
					public void run() {
						String usedUrl = url2;
						
						// The rooted flag is true if an su binary exists in either system path, so
						// jb becomes "true" or "false".
						boolean deviceRooted = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
						usedUrl += "&jb=" + deviceRooted;
						
						usedUrl += "&cwifi=" + Util.isWifi(activity);
						
						usedUrl += "&crpx=" + FunNetworks.a((Context) activity);
						
						// The final URL is written back into the data object because the view
						// helper receives that object, not the local string.
						interstitial.url = usedUrl;
						new StringBuilder().append("url = ").append(usedUrl);

						viewHelper.loadIntersitial(interstitial, callback);
					}
				});
				
				result = true;
			}
		}
		
		
		return result;
	}

	public void setCallback(O7InterstitialLoadedCallback callback) {
		this.callback = callback;
	}

	/**
	 * Builds the request from the placement and the last grid download time, then maps the JSON
	 * reply onto a new data object. Any exception, whether from the network, parsing or a missing
	 * required key, is printed and turned into null.
	 */
	private O7InterstitialData fetchInterstitialData(String placement, String variant) {
		
		SharedPreferences prefs = activity.getSharedPreferences("prefs", 
				Context.MODE_PRIVATE);
		// Defaults to 0 when no grid download time has been stored yet.
		long lastGridDownload = prefs.getLong("lastGridDownload", 0);
		
		String url = FunNetworks.a(placement, activity, FunNetworks.a((Context) activity), lastGridDownload);
		O7InterstitialData o7InterstitialData = null;
		
		try {
			new StringBuilder().append("REST: ").append(url);
			JSONObject jsonObject = RESTClient.getJSONObject(url, null, false, FunNetworks.getUserAgent());
			o7InterstitialData = new O7InterstitialData();
			
			// getString throws when the key is absent, so this URL is required; the optString
			// fields below fall back to null.
			o7InterstitialData.url = jsonObject.getString("fullScreenNewsHtmlUrl");
			o7InterstitialData.appId = jsonObject.optString("appId", null);
			o7InterstitialData.closeUrl = jsonObject.optString("closeUrl", null);
			o7InterstitialData.newsContainerSha1 = jsonObject.optString("newsContainerSha1", null);
			o7InterstitialData.variant = variant;
			
		} catch (Exception e) {
			e.printStackTrace();
			o7InterstitialData = null;
		}
		return o7InterstitialData;
	}

	public static void setNewsManager(SoftNewsManager newsManager) {
		O7InterstitialManager.newsManager = newsManager;
	}

}
