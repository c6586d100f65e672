/*
 * Interface through which ad code obtains a Google Analytics Tracker from whoever implements it.
 */
package com.ixtenix.talkingfriends.ad;

import com.google.android.gms.analytics.Tracker;

public interface GACallback {
	
	public Tracker getTracker();
}
