/*
 * Extra-large wardrobe main layout that combines a categories view, a header and a content
 * container, all found in onFinishInflate. Enable and disable go only to the categories view.
 * updatePrice adds the safe-area margin to the amount and shows it through Notifier anchored on
 * the content container.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import ui.Enableable;

import flow.ValueHolder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixtenix.gingersbirthday.GingersBirthdayApplication;
import com.ixtenix.gingersbirthday.R;
import com.ixtenix.talkingfriends.gui.view.wardrobe.offers.view.WardrobeHeaderView;

import widgets.PriceUpdatable;

import logging.Logger;

import notifications.Notifier;

import components.AppComponent;
import components.ComponentLocator;
import components.SafeArea;

public class WardrobeXlargeMainView extends LinearLayout implements Enableable, PriceUpdatable {

    public WardrobeXlargeMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void enable() {

        // The header and add-ons keep their state; categoriesView must be set by onFinishInflate
        // first.
        categoriesView.enable();
    }

    @Override
    public final void disable() {

        categoriesView.disable();
    }

    @Override
    public final void updatePrice(int addToTotal) {
        Logger logger = ComponentLocator.logger;
        // For example, an amount of 7 with a margin of 16 gives 23.
        int total = addToTotal + ((SafeArea) ((ValueHolder) ((AppComponent) ComponentLocator.get(GingersBirthdayApplication.instance)).safeAreaProvider.state).getValue()).margin;

        Notifier.show(total, contentContainer);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        categoriesView = findViewById(R.id.view_wardrobe_xlarge_fragment_categories_view);
        WardrobeAddOnsView addOnsView = findViewById(R.id.view_wardrobe_xlarge_fragment_add_ons);
        headerView = findViewById(R.id.view_fragment_wardrobe_xlarge_header);
        contentContainer = findViewById(R.id.wardrobe_main_content_container);
    }

    /**
     * Null until onFinishInflate has found the header.
     */
    public WardrobeHeaderView getHeaderView() {
        return headerView;
    }

    public WardrobeCategoriesView categoriesView;
    public WardrobeHeaderView headerView;
    public ViewGroup contentContainer;
}
