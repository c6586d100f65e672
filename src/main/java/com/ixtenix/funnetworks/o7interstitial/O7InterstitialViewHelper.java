package com.ixtenix.funnetworks.o7interstitial;

import android.app.Activity;

import com.ixtenix.funnetworks.ui.WebSoftViewHelper;

/**
 * The in-house full-screen interstitial (an HTML page from the backend), shown as a soft view once
 * its url is set.
 */
public class O7InterstitialViewHelper extends WebSoftViewHelper {

    public O7InterstitialViewHelper(Activity activity, int containerId) {
        super(activity, containerId);
    }
}
