/*
 * Initialises the AdMarvel SDK at most once on the UI thread and records when it did, so callers
 * can test whether eight seconds have passed since then.
 */
package com.ixtenix.talkingfriends;

import android.app.Activity;

import com.admarvel.android.ads.AdMarvelUtils;
import com.ixtenix.talkingfriends.ad.AdManager;

import java.util.HashMap;

public class AdMarvelManager {
	
	private static final String TAG = "AdMarvelManager";
	private static volatile long lastInitTimeMillis = -1;
	private static final long waitMilis = 8 * 1000;
	
	
	public static void init(final AdManager.AdManagerCallback callback) {
		final Activity activity = callback.getActivity();
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
				
				// -1 means not yet initialised; the check and the assignment both run on the UI
				// thread, so repeated init calls cannot initialise twice.
				if (lastInitTimeMillis == -1) {
					
					HashMap<AdMarvelUtils.SDKAdNetwork, String> mediationIdMap = new HashMap<AdMarvelUtils.SDKAdNetwork, String>();
					AdMarvelUtils.initialize(activity, mediationIdMap);
					
					AdMarvelUtils.enableLogging(callback.isInDebugMode());
					lastInitTimeMillis = System.currentTimeMillis();
				} 
			}
		});
	}
	
	public synchronized static boolean isWaitTimeElapsed() {
		long now = System.currentTimeMillis();
		// Before initialisation lastInitTimeMillis is -1, so the threshold is 7999 ms and any real
		// current time exceeds it, giving true.
		return (now > lastInitTimeMillis + waitMilis);
	}
}
