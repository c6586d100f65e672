/*
 * Ad adapter for full-screen ads, shown on a given Activity with show options.
 */
package com.ixtenix.inventory.navidad.core.adapters;

import adapter.AdAdapter;
import adapter.AdShowOptions;

import android.app.Activity;

public interface FullpageAdAdapter extends AdAdapter {
    void show(Activity activity, AdShowOptions options);
}
