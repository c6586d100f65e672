package com.ixtenix.promo.news;

import android.app.Activity;

/**
 * Soft view of the manual news pager; showing it is logged as a news view of that kind.
 */
public abstract class ManualNewsSoftViewHelper extends NewsSoftViewHelper {

    public ManualNewsSoftViewHelper(Activity activity, int containerId) {
        super(activity, containerId);
    }

    @Override
    protected void showInternal() {
        super.showInternal();
        logEvent("News", "shown", "manual");
    }
}
