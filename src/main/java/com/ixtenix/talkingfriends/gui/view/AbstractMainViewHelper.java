package com.ixtenix.talkingfriends.gui.view;

import android.view.View;

import com.ixtenix.funnetworks.ui.ViewHelper;
import com.ixtenix.talkingfriends.MainProxy;

/**
 * A screen that lives in the main layout (found there by id) and is shown over the game. Showing
 * it soft-pauses the game and hiding it resumes it.
 */
public abstract class AbstractMainViewHelper implements ViewHelper {

    protected final MainProxy main;
    private final int viewId;
    private View view;
    private boolean shown;

    protected AbstractMainViewHelper(MainProxy main, int viewId) {
        this.main = main;
        this.viewId = viewId;
    }

    /** Called once, when the view is first looked up, to wire its controls. */
    protected abstract void onViewFound(View view);

    /** The view, or null when the layout does not hold it. */
    protected View getView() {
        if (view == null) {
            view = main.findViewById(viewId);
            if (view != null) {
                onViewFound(view);
            }
        }
        return view;
    }

    @Override
    public void showView() {
        showViewInternal();
    }

    @Override
    public void hideView() {
        hideViewInternal();
    }

    @Override
    public synchronized boolean isShown() {
        return shown;
    }

    /** True when the view was hidden and is now shown. */
    protected synchronized boolean showViewInternal() {
        if (shown || getView() == null) {
            return false;
        }
        view.setVisibility(View.VISIBLE);
        shown = true;
        main.softPause();
        return true;
    }

    /** True when the view was shown and is now hidden. */
    protected synchronized boolean hideViewInternal() {
        if (!shown) {
            return false;
        }
        view.setVisibility(View.GONE);
        shown = false;
        main.softResume();
        return true;
    }
}
