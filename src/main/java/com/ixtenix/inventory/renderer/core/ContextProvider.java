package com.ixtenix.inventory.renderer.core;

import android.app.Activity;

/**
 * Gives renderer plugins the activity the ad is shown in.
 */
public interface ContextProvider {
    Activity getActivity();
}
