package com.ixtenix.funnetworks.ui;

/**
 * Shows and hides one view of a screen.
 */
public interface ViewHelper {

    void showView();

    void hideView();

    boolean isShown();
}
