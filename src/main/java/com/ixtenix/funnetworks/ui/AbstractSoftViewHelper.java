package com.ixtenix.funnetworks.ui;

import android.app.Activity;

import com.ixtenix.funnetworks.Analytics;

/**
 * Keeps the shown state of a soft view and calls the subclass's *Internal methods only for real
 * changes: show when hidden, hide and cancel when shown, back presses while shown.
 */
public abstract class AbstractSoftViewHelper implements SoftViewHelper {

    /** Activity whose layout holds the view, when it is not the one the subclass was built with. */
    protected Activity host;

    protected volatile boolean showing;

    public AbstractSoftViewHelper() {
    }

    public void setHost(Activity host) {
        this.host = host;
    }

    @Override
    public boolean canShow() {
        return !showing && canShowInternal();
    }

    @Override
    public void show() {
        if (showing) {
            return;
        }
        showing = true;
        showInternal();
    }

    @Override
    public void hide() {
        if (!showing) {
            return;
        }
        showing = false;
        hideInternal();
    }

    @Override
    public void cancel() {
        if (!showing) {
            return;
        }
        showing = false;
        cancelInternal();
    }

    @Override
    public boolean onBackPressed() {
        return showing && onBackPressedInternal();
    }

    public boolean isShown() {
        return showing;
    }

    /** Called when the banner above or below the view changes height. */
    public void onBannerHeightChange(int bannerHeightInPx) {
    }

    protected void logEvent(String category, String action, String label) {
        Analytics.logEvent(category, action, label);
    }

    protected abstract boolean canShowInternal();

    protected abstract void showInternal();

    protected abstract void hideInternal();

    protected abstract void cancelInternal();

    protected abstract boolean onBackPressedInternal();
}
