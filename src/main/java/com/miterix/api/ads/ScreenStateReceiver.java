package com.miterix.api.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * This class handles screen on/off events for the ad.<br>
 * 
 * When the screen is turned off, the auto refresh mechanism is disabled. Right after we return to the screen, we will resume the auto refresh mechanism.
 */
class ScreenStateReceiver extends BroadcastReceiver {

    final MiterixAd	ad;

    ScreenStateReceiver(MiterixAd adParam) {
	super();
	ad = adParam;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

	if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
	    
	    // store the current auto-refresh setting
	    if (ad.isInForeground && ad.adView != null) {
		ad.previousAutorefreshSetting = ad.adView.isAutorefreshEnabled();
		// disable the auto-refresh
		ad.adView.setRefreshInterval(-22, false);
	    }
	    
	} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)|| intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
	    
	    // restore the auto-refresh
	    if (ad.isInForeground && ad.adView != null) {
		ad.adView.setAutorefreshEnabled(ad.previousAutorefreshSetting);
		// if it should have been on and the time to refresh has arrived
		if ((ad.adView.refreshTask != null && !ad.adView.refreshTask.getIsBusy() && !ad.adView.ismIsRefreshingFlag())) {
		    ad.adView.setRefreshInterval(1, true);
		}
	    }
	    
	}

    }
}
