package com.ixtenix.talkingfriends.vg;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.talkingfriends.Analytics;

/**
 * Reports the impressions of the video gallery button: each one is counted in the "vg"
 * preferences and logged as the analytics event "VideoGallery" with the running count and whether
 * the user sees ads. Built off the UI thread (it opens the preferences).
 */
public class VG {
	private static final String PREFS = "vg";
	private static final String KEY_IMPRESSIONS = "buttonImpressions";

	private final SharedPreferences prefs;
	private final boolean debug;
	private final boolean showsAds;

	public VG(Context context, boolean debug, boolean showsAds) {
		this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		this.debug = debug;
		this.showsAds = showsAds;
	}

	public synchronized void reportVGButtonImpression() {
		int impressions = prefs.getInt(KEY_IMPRESSIONS, 0) + 1;
		prefs.edit().putInt(KEY_IMPRESSIONS, impressions).apply();
		if (debug) {
			Logger.debug("VG", "video gallery button impression " + impressions);
		}
		Analytics.logEvent("VideoGallery", "buttonImpression", impressions, "ads", showsAds);
	}
}
