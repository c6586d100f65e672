/*
 * Sizes an offer row's icon to the content container's background, so the icon fills the area
 * inside that drawable's padding. Children are cached in onFinishInflate, and the size is
 * recomputed on every measure pass.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.offers.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtenix.gingersbirthday.R;

import ui.Enableable;

public class WardrobeOfferItemView extends LinearLayout implements Enableable {

    public ViewGroup contentContainer;
    public ImageView iconView;
    /**
     * Reused on every measure to receive the background's padding, so onMeasure allocates no Rect.
     */
    public final Rect paddingRect = new Rect();

    public WardrobeOfferItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        contentContainer = (ViewGroup) findViewById(R.id.wardrobeOfferItemContent);
        iconView = (ImageView) findViewById(R.id.wardrobeOfferItemIcon);
        
    }
    
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Drawable normalBackground = contentContainer.getBackground();
        normalBackground.getPadding(paddingRect);
        // A 100x80 background with 10 px left and right padding and 5 px top and bottom padding
        // gives an 80x70 icon.
        final int iconWidth = normalBackground.getIntrinsicWidth() - paddingRect.left - paddingRect.right;
        final int iconHeight = normalBackground.getIntrinsicHeight() - paddingRect.top - paddingRect.bottom;

        // size the icon to the content background minus its padding
        iconView.getLayoutParams().width = iconWidth;
        iconView.getLayoutParams().height = iconHeight;

        // The layout params are changed before the superclass measures, so the new icon size takes
        // effect in this same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void enable() {
        setEnabled(true);
    }

    @Override
    public final void disable() {
        setEnabled(false);
    }
}
