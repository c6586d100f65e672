// Stand-in for the IAB Open Measurement SDK (partner build); only the members this project calls.
// It measures nothing and reports nothing.
package com.iab.omid.library.ixtenix.adsession;

import android.view.View;

public final class AdSession {
    private AdSession() {
    }

    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        return new AdSession();
    }

    public void registerAdView(View view) {
        // nothing is measured
    }

    public void addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose, String detailedReason) {
        // nothing is measured
    }

    public void removeAllFriendlyObstructions() {
        // nothing is measured
    }

    public void start() {
        // nothing is measured
    }

    public void finish() {
        // nothing is measured
    }
}
