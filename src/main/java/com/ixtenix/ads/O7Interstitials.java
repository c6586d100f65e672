package com.ixtenix.ads;

import android.app.Activity;

/**
 * Full-screen ads of the O7 ads library. The ads come from a {@link Source} (the mediation engine)
 * attached with {@link #setSource}; without one nothing is ever loaded.
 */
public class O7Interstitials {

    /** Where interstitials come from. */
    public interface Source {
        boolean isLoaded();

        /** @return whether an ad is now shown */
        boolean show(Activity activity);
    }

    private volatile Source source;

    public void setSource(Source source) {
        this.source = source;
    }

    public boolean isLoaded() {
        Source s = source;
        return s != null && s.isLoaded();
    }

    public boolean show(Activity activity) {
        Source s = source;
        return s != null && s.isLoaded() && s.show(activity);
    }
}
