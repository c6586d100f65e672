/*
 * Relative-layout view for previewing wardrobe add-ons that also acts as a price target.
 * updatePrice shifts the given amount by the current safe-area margin and passes it to Notifier
 * with no anchor view. A comparator for add-on items is built on first use and cached in a public
 * field.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import ui.Enableable;

import flow.ValueHolder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.upstream.cache.b_2;
import com.ixtenix.gingersbirthday.GingersBirthdayApplication;

import widgets.PriceUpdatable;

import logging.Logger;

import notifications.Notifier;

import wardrobeitems.WardrobeAddOnItem;

import java.util.Comparator;
import java.util.List;

import components.AppComponent;
import components.ComponentLocator;
import components.SafeArea;

public class WardrobeAddOnPreviewView extends RelativeLayout implements Enableable, PriceUpdatable {
    /**
     * Cache read by getAddOnItemComparator; any non-null value already here, even one set from
     * outside, is returned as is.
     */
    public b_2 addOnItemComparator;

    public WardrobeAddOnPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void enable() {
        throw new NullPointerException();
    }

    @Override
    public final void disable() {
        throw new NullPointerException();
    }

    @Override
    public final void updatePrice(int addToTotal) {
        Logger logger = ComponentLocator.logger;
        // Adds the margin of the SafeArea held by the app component's safe-area state, e.g. 20
        // plus a margin of 12 gives 32; each cast in the chain fails with ClassCastException if
        // the held object has another type.
        int total = addToTotal + ((SafeArea) ((ValueHolder) ((AppComponent) ComponentLocator.get(GingersBirthdayApplication.instance)).safeAreaProvider.state).getValue()).margin;

        Notifier.show(total, null);
        throw new NullPointerException();
    }

    private Comparator<WardrobeAddOnItem> getAddOnItemComparator() {
        // The first call builds the comparator and every later call returns that same instance.
        if (addOnItemComparator == null) {
            addOnItemComparator = new b_2(6);
        }
        return addOnItemComparator;
    }

    public void setPriceLineClickable(boolean clickable) {

        throw new NullPointerException();
    }

    public List<WardrobeAddOnItem> getWardrobeAddOnItems() {

        return null;
    }
}
