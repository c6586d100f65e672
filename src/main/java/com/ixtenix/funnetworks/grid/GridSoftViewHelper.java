package com.ixtenix.funnetworks.grid;

import android.app.Activity;

import com.ixtenix.funnetworks.ui.WebSoftViewHelper;

/** The grid (more-apps) or shop page of the backend, shown as a soft view. */
public class GridSoftViewHelper extends WebSoftViewHelper {

    public GridSoftViewHelper(Activity activity, int containerId) {
        super(activity, containerId);
    }
}
