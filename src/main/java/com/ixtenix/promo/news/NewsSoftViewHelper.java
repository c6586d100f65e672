package com.ixtenix.promo.news;

import android.app.Activity;
import android.view.View;

import com.ixtenix.funnetworks.ui.AbstractSoftViewHelper;

/**
 * Soft view of a news pager, shown in the activity's container with the given id. The host opens
 * the pager when the view shows and closes it in hideImpl, which hiding, cancelling and back all
 * lead to.
 */
public abstract class NewsSoftViewHelper extends AbstractSoftViewHelper {

    protected final Activity activity;
    protected final int containerId;

    protected NewsSoftViewHelper(Activity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    /** Closes the pager shown by this soft view. */
    public abstract void hideImpl();

    @Override
    protected boolean canShowInternal() {
        return activity.findViewById(containerId) != null;
    }

    @Override
    protected void showInternal() {
        View container = activity.findViewById(containerId);
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void hideInternal() {
        hideImpl();
    }

    @Override
    protected void cancelInternal() {
        hideImpl();
    }

    @Override
    protected boolean onBackPressedInternal() {
        hide();
        return true;
    }
}
