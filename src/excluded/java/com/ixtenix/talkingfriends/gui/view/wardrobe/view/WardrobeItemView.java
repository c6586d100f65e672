/*
 * List row for one wardrobe item whose enable and disable set the enabled flag on both the row and
 * its buttons line. Under the layout editor, onFinishInflate also fetches the icon and loading
 * spinner and gives the buttons line a null event bus and state manager. It also swaps the row
 * background for a bitmap copy and attaches the row's touch listener.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import wardrobeui.ItemTouchListener;

import bitmaps.BitmapHelper;

import ui.Enableable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixtenix.gingersbirthday.R;

import widgets.RoundedDrawable;

import wardrobeitems.WardrobeItem;

/**
 * Wardrobe list item. Its buttons line is looked up in onFinishInflate; its other fields are assigned only in
 * the layout-editor branch of onFinishInflate.
 */
public class WardrobeItemView extends RelativeLayout implements Enableable {
    /**
     * Keeps the editor setup in onFinishInflate to one run per view.
     */
    public boolean initialized = false;
    public ProgressBar loadingProgress;
    public WardrobeItemButtonsLineView buttonsLineView;

    public WardrobeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * buttonsLineView is only set in onFinishInflate, so enable and disable must come after
     * inflation.
     */
    @Override
    public final void enable() {
        setEnabled(true);
        buttonsLineView.setEnabled(true);
    }

    @Override
    public final void disable() {
        setEnabled(false);
        buttonsLineView.setEnabled(false);
    }

    public WardrobeItemButtonsLineView getButtonsLineView() {
        return buttonsLineView;
    }

    private void setIcon(Bitmap bmp) {

        loadingProgress.clearAnimation();
        loadingProgress.setVisibility(GONE);

        RoundedDrawable rb = new RoundedDrawable(getResources(), bmp);
        iconView.setImageDrawable(rb);
    }

    public WardrobeItem getWardrobeItem() {

        return null;
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        Resources resources = getResources();
        boolean gc = resources.getBoolean(R.bool.isGC);
        // Found before the editor guard, so the running app also gets the buttons line.
        buttonsLineView = findViewById(R.id.wardrobe_item_buttons_line);

        if (isInEditMode() && !initialized) {
            initialized = true;

            iconView = findViewById(R.id.view_wardrobe_item_icon_image_view);
            loadingProgress = findViewById(R.id.view_wardrobe_item_loading_progress);
            findViewById(R.id.view_wardrobe_item_title_text_view);
            buttonsLineView = findViewById(R.id.wardrobe_item_buttons_line);

            // The null check lets the editor preview a layout that has no buttons line.
            if (buttonsLineView != null) {
                buttonsLineView.setEventBus(null);
                buttonsLineView.setStateManager(null);
            }
            ImageView imageView = findViewById(R.id.wardrobe_item_icon_background);
            // The current background is drawn into a bitmap and set back as a BitmapDrawable.
            Bitmap bmp = BitmapHelper.toBitmap(getBackground());
            setBackgroundDrawable(new BitmapDrawable(getResources(), bmp));
            setOnTouchListener(new ItemTouchListener(this, 3));
        }
    }

    public ImageView iconView;
}
