/*
 * Holds a wardrobe offers screen made of a header, a list of offer rows, an empty-state view and a
 * footer, all looked up by id after inflation. Enabling or disabling the screen toggles the header
 * and every offer row currently in the list.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.offers.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ui.Enableable;

public class WardrobeOffersView extends RelativeLayout implements Enableable {

    public WardrobeHeaderView headerView;

    public ViewGroup containerView;
    public ListView offersList;
    public View emptyView;
    public LinearLayout footerLayout;

    public WardrobeOffersView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        headerView = (WardrobeHeaderView) findViewById(2131429484);
        offersList = (ListView) findViewById(2131429494);
        emptyView = findViewById(2131429495);
        TextView emptyViewText = (TextView) findViewById(2131429497);


        footerLayout = (LinearLayout) findViewById(2131429439);

    }
    public void setShouldHideEarnTextView(final boolean hide) {
    }

    @Override
    public final void enable() {
        headerView.setEnabled(true);
        // Reaches only the rows the ListView currently has attached; rows it creates later are not
        // touched here, and children that are not offer item views are skipped.
        for (int i = 0; i < offersList.getChildCount(); ++i) {
            View child = offersList.getChildAt(i);
            if (child instanceof WardrobeOfferItemView) {
                ((WardrobeOfferItemView) child).setEnabled(true);
            }
        }

    }

    @Override
    public final void disable() {
        // Mirrors enable, with the same limit to attached offer rows.
        headerView.setEnabled(false);
        for (int i = 0; i < offersList.getChildCount(); ++i) {
            View child = offersList.getChildAt(i);
            if (child instanceof WardrobeOfferItemView) {
                ((WardrobeOfferItemView) child).setEnabled(false);
            }
        }
    }
}
