/*
 * Row view for the buy list that finds its child views once in bindItem and keeps the caption view
 * for later text and visibility changes. It also attaches its own touch listener, and enable and
 * disable only switch this row's enabled flag.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import wardrobeui.ItemTouchListener;

import ui.Enableable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.gingersbirthday.R;

import itemstate.ItemStateManager;

public class WardrobeBuyGCItemView extends RelativeLayout implements Enableable {
    /**
     * Set on the first bindItem, so later calls return at once and the lookups and touch listener
     * are set up a single time.
     */
    public boolean initialized = false;
    public TextView captionView;

    public WardrobeBuyGCItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void enable() {
        setEnabled(true);
    }

    @Override
    public final void disable() {
        setEnabled(false);
    }

    public final void bindItem(final ItemStateManager stateManager) {

        if (initialized) {
            return;
        }
        initialized = true;

        ImageView icon = findViewById(R.id.wardrobe_buy_gc_item_icon_image_view);
        TextView title = findViewById(R.id.wardrobe_buy_gc_item_title);
        TextView price = findViewById(R.id.wardrobe_buy_gc_item_price);
        final ImageView check = findViewById(R.id.wardrobe_buy_gc_item_check);
        captionView = findViewById(R.id.wardrobe_buy_gc_item_caption);

        setOnTouchListener(new ItemTouchListener(this, 2));
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            // The layout editor has no state manager, so the preview binds with null.
            bindItem(null);
        }
    }

    /**
     * captionView is null until bindItem has run, so both caption setters must be called after it.
     */
    public void setCaptionText(String text) {
        captionView.setText(text);
    }

    public void setCaptionVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden caption gives up its space in the layout.
        int visibility = visible ? VISIBLE : GONE;
        captionView.setVisibility(visibility);
    }
}
