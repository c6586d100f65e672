/*
 * Relative-layout page that previews one wardrobe add-on, with getters for the item, its buttons
 * line, its info text view and its preview drawable. Enable and disable are forwarded to the
 * buttons line returned by getButtonsLineView, so the page's own enabled flag stays as it was.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import ui.Enableable;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wardrobeitems.WardrobeAddOnItem;

public class WardrobeAddOnPreviewPageView extends RelativeLayout implements Enableable {

    /**
     * This two-argument constructor is the form used when the view is inflated from XML.
     */
    public WardrobeAddOnPreviewPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void enable() {

        getButtonsLineView().enable();
    }

    @Override
    public final void disable() {

        getButtonsLineView().disable();
    }

    public WardrobeAddOnItem getWardrobeAddOnItem() {

        return null;
    }

    public WardrobeItemButtonsLineView getButtonsLineView() {

        return null;
    }

    public TextView getItemInfoTextView() {
        return null;
    }

    public BitmapDrawable getPreviewDrawable() {
        return null;
    }

    private void setImage(BitmapDrawable image) {

        throw new NullPointerException();
    }
}
