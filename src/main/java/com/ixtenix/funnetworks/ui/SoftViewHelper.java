package com.ixtenix.funnetworks.ui;

/**
 * A screen shown inside the main activity's layout (not a separate activity or dialog).
 */
public interface SoftViewHelper {

    boolean canShow();

    void show();

    void hide();

    /** Closes the view without the normal hide handling. */
    void cancel();

    /** Returns true when the back press was used by the view. */
    boolean onBackPressed();
}
