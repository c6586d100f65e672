/*
 * Buy list screen holding a header, a ListView of item rows, an empty view and a root layout.
 * Enable and disable switch the header and each WardrobeBuyGCItemView row currently attached to
 * the list, skipping other children. updatePrice adds the safe-area margin and shows the result
 * through Notifier anchored on the root layout. Under the layout editor, onFinishInflate also
 * binds the header with null, hides its buttons and fills the list from an ItemAdapter.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import wardrobeui.ItemAdapter;

import ui.Enableable;

import flow.ValueHolder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixtenix.gingersbirthday.GingersBirthdayApplication;
import com.ixtenix.gingersbirthday.R;
import com.ixtenix.talkingfriends.gui.view.wardrobe.offers.view.WardrobeHeaderView;

import widgets.PriceUpdatable;

import logging.Logger;

import notifications.Notifier;

import components.AppComponent;
import components.ComponentLocator;
import components.SafeArea;

/**
 * Buy list screen. Its view fields are looked up in onFinishInflate.
 */
public class WardrobeBuyGCView extends RelativeLayout implements Enableable, PriceUpdatable {
    /**
     * Keeps the editor setup in onFinishInflate to one run per view.
     */
    public boolean initialized = false;

    public WardrobeBuyGCView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void enable() {

        headerView.setEnabled(true);
        // getChildCount covers only the rows the ListView holds as children at this moment, so
        // rows attached later keep their own enabled state.
        for (int i = 0; i < itemList.getChildCount(); i++) {

            View childView = itemList.getChildAt(i);
            if (childView instanceof WardrobeBuyGCItemView) {

                WardrobeBuyGCItemView gcItemView = (WardrobeBuyGCItemView) childView;
                gcItemView.setEnabled(true);
            }

        }
    }

    @Override
    public final void disable() {

        headerView.setEnabled(false);
        for (int i = 0; i < itemList.getChildCount(); i++) {

            View childView = itemList.getChildAt(i);
            if (childView instanceof WardrobeBuyGCItemView) {

                WardrobeBuyGCItemView gcItemView = (WardrobeBuyGCItemView) childView;
                gcItemView.setEnabled(false);
            }

        }
    }

    @Override
    public final void updatePrice(int addToTotal) {
        Logger logger = ComponentLocator.logger;
        int total = addToTotal + ((SafeArea) ((ValueHolder) ((AppComponent) ComponentLocator.get(GingersBirthdayApplication.instance)).safeAreaProvider.state).getValue()).margin;

        // rootLayout must already be set by onFinishInflate; e.g. an amount of 3 with a margin of
        // 8 shows 11.
        Notifier.show(total, rootLayout);
    }

    public void setShowOnlyPaidItems(boolean showOnlyPaidItems) {

    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        // These lookups run before the editor guard, so the running app gets these fields as well.
        headerView = findViewById(R.id.fragment_wardrobe_buy_gc_header);
        itemList = findViewById(R.id.fragment_wardrobe_buy_gc_item_list);
        emptyView = findViewById(R.id.fragment_wardrobe_buy_gc_empty);
        rootLayout = findViewById(R.id.wardrobe_main_content_container);

        if (isInEditMode() && !initialized) {
            initialized = true;

            headerView.bind(null);
            headerView.setButtonsVisible(false);
            headerView.setPriceLineClickable(false);
            // Resource id 0 removes the background.
            rootLayout.setBackgroundResource(0);
            ItemAdapter adapter = new ItemAdapter(this, getContext(), 1);
            itemList.setAdapter(adapter);
            // The ListView shows emptyView in place of the rows while the adapter holds no items.
            itemList.setEmptyView(emptyView);
        }
    }

    public WardrobeHeaderView headerView;
    public ListView itemList;
    public View emptyView;
    public LinearLayout rootLayout;
}
