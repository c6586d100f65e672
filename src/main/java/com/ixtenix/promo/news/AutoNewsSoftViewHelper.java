package com.ixtenix.promo.news;

import android.app.Activity;

/**
 * Soft view of the auto news pager; showing it is logged as a news view of that kind.
 */
public abstract class AutoNewsSoftViewHelper extends NewsSoftViewHelper {

    public AutoNewsSoftViewHelper(Activity activity, int containerId) {
        super(activity, containerId);
    }

    @Override
    protected void showInternal() {
        super.showInternal();
        logEvent("News", "shown", "auto");
    }
}
