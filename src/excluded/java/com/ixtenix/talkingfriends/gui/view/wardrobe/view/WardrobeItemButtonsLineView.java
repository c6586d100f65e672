/*
 * Row of action controls for one wardrobe item: buy with price, preview, equip, sell, info,
 * upgrade, unlock, on and off buttons, an on-off icon and switch, a badge and a progress bar.
 * onFinishInflate finds them all and prepares either an editor preview or the progress bar's done
 * images. It hides the action views through resetViews, then attaches a touch or click listener to
 * each control, passing this view. The flags showOnOffButtonOnly and priceEnabled together decide
 * whether the on-off icon shows. onEvent handles one event id, which closes an open dialog.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import touch.ClickTouchListener;

import ui.Enableable;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import events.EventBus;
import events.EventListener;

import com.ixtenix.gingersbirthday.R;
import com.ixtenix.talkingfriends.gui.O7ProgressBar;

import clicks.ItemClickListener;

import buttons.ButtonTouchListener;
import buttons.PreviewTouchListener;

import itemstate.ItemStateManager;

public class WardrobeItemButtonsLineView extends RelativeLayout implements Enableable, EventListener {

    /**
     * Dialog closed by event -7; onEvent cancels it and sets the field to null, so a second event
     * does nothing.
     */
    public AlertDialog dialog;
    public EventBus eventBus;
    public ItemStateManager stateManager;
    public View buttonPreview;
    public ImageView onButton;
    public ImageView offButton;
    public View unlockButton;
    /**
     * Read together with priceEnabled by the visibility rules: the on-off icon shows only when
     * this is false and priceEnabled is true.
     */
    public boolean showOnOffButtonOnly = true;
    public boolean priceEnabled = true;
    public View buttonBuy;
    public TextView priceText;
    public View equipButton;
    public View sellButton;
    public View infoButton;
    public View upgradeButton;
    public ImageView onOffIcon;
    public ImageView onOffSwitch;
    public View badgeView;
    public O7ProgressBar progressBar;

    public WardrobeItemButtonsLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setButtonOn(boolean value) {

        if (value) {

            offButton.setVisibility(GONE);
            onButton.setVisibility(VISIBLE);
        } else {

            offButton.setVisibility(VISIBLE);
            onButton.setVisibility(GONE);
        }
    }

    /**
     * When showOnOffOnly is true, the icon and switch become INVISIBLE and keep their space.
     * Otherwise the switch is shown and the icon follows priceEnabled, e.g. false with
     * priceEnabled false shows the switch and hides the icon.
     */
    public void setShowOnOffButtonOnly(boolean showOnOffOnly) {

        showOnOffButtonOnly = showOnOffOnly;
        if (showOnOffOnly) {

            onOffIcon.setVisibility(INVISIBLE);
            onOffSwitch.setVisibility(INVISIBLE);
        } else {

            onOffSwitch.setVisibility(VISIBLE);
            if (priceEnabled) {
                onOffIcon.setVisibility(VISIBLE);
            } else {
                onOffIcon.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * A true argument hides the price text with GONE, and false shows it.
     */
    public void setShowPriceOnly(boolean showPriceOnly) {

        if (showPriceOnly) {

            priceText.setVisibility(GONE);
        } else {
            priceText.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides buy, preview, equip, sell, info, unlock, the on-off icon and switch, the badge and the
     * progress bar; upgrade, on, off and the price text keep their visibility. The progress bar
     * also loses its drawable and its three bitmap fields, so callers afterwards show only what an
     * item needs.
     */
    public final void resetViews() {

        buttonBuy.setVisibility(GONE);
        buttonPreview.setVisibility(GONE);
        equipButton.setVisibility(GONE);
        sellButton.setVisibility(GONE);
        infoButton.setVisibility(GONE);
        unlockButton.setVisibility(GONE);
        onOffIcon.setVisibility(GONE);
        badgeView.setVisibility(GONE);
        onOffSwitch.setVisibility(GONE);
        O7ProgressBar progressBar = this.progressBar;
        progressBar.setVisibility(GONE);
        progressBar.imageView.setImageDrawable(null);
        progressBar.baseAnchorBitmap = null;
        progressBar.buttonBitmap = null;
        progressBar.tickBitmap = null;
    }

    @Override
    public final void enable() {
        setEnabled(true);
    }

    @Override
    public final void disable() {
        setEnabled(false);
    }

    public void setEventBus(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public void setStateManager(ItemStateManager stateManager) {
        this.stateManager = stateManager;
    }

    /**
     * Only event -7 is handled, and a null dialog is skipped; any other id throws
     * IllegalStateException, so this listener must only receive -7.
     */
    @Override
    public final void onEvent(int eventId, Object param) {
        switch (eventId) {
            case -7:
                if (dialog != null) {
                    dialog.cancel();
                    dialog = null;
                }
                break;
            default:
                throw new IllegalStateException("Unknown eventId=" + eventId);
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

            buttonBuy = findViewById(R.id.view_fragment_wardrobe_button_buy);
            buttonPreview = findViewById(R.id.view_fragment_wardrobe_button_preview);
            TextView previewText = findViewById(R.id.view_fragment_wardrobe_button_preview_text);
            priceText = findViewById(R.id.view_fragment_wardrobe_button_buy_price_text);
            equipButton = findViewById(R.id.wardrobe_item_buttons_equip_button);
            sellButton = findViewById(R.id.wardrobe_item_buttons_sell_button);
            infoButton = findViewById(R.id.wardrobe_item_buttons_info_button);
            upgradeButton = findViewById(R.id.wardrobe_item_buttons_upgrade_button);
            unlockButton = findViewById(R.id.view_wardrobe_item_buttons_unlock_button);
            onOffIcon = findViewById(R.id.wardrobe_item_buttons_off_on_image_view);
            onOffSwitch = findViewById(R.id.wardrobe_item_buttons_switch);
            badgeView = findViewById(R.id.wardrobe_item_buttons_badge);
            onButton = findViewById(R.id.wardrobe_item_buttons_on);
            offButton = findViewById(R.id.wardrobe_item_buttons_off);
            progressBar = findViewById(R.id.wardrobe_item_buttons_progress);

            if (isInEditMode()) {

                // Forcing these flags makes the editor preview show both the switch and the icon.
                priceEnabled = true;
                showOnOffButtonOnly = false;

                // resetViews runs first, so only equip and unlock, plus the on-off controls below,
                // are shown over the hidden set.
                resetViews();
                equipButton.setVisibility(View.VISIBLE);
                unlockButton.setVisibility(View.VISIBLE);

                if (!showOnOffButtonOnly) {

                    onOffSwitch.setVisibility(VISIBLE);
                    if (priceEnabled) {
                        onOffIcon.setVisibility(VISIBLE);
                    } else {
                        onOffIcon.setVisibility(INVISIBLE);
                    }
                }
            } else {

                // The bar needs its resources and the three done-drawable ids before loadImages is
                // called; its image view is shown and its progress view hidden.
                O7ProgressBar progressBar = this.progressBar;
                progressBar.resources = getResources();
                progressBar.baseAnchorResId = R.drawable.wardrobe_items_listview_item_button_ing_done_base_anchor;
                progressBar.buttonResId = R.drawable.wardrobe_items_listview_item_button_ing_done_button;
                progressBar.tickResId = R.drawable.wardrobe_items_listview_item_button_ing_done_tick;
                progressBar.imageView.setVisibility(VISIBLE);
                progressBar.progressView.setVisibility(GONE);
                progressBar.loadImages();

                // In the running app, every action view then starts hidden.
                resetViews();
            }

            // Listeners are attached in both branches. ButtonTouchListener instances are told
            // apart by the index passed, 0 to 5 across preview, sell, upgrade, on, off and switch,
            // and the three-argument form is used for on, off and switch.
            buttonBuy.setOnClickListener(new ItemClickListener(this, 2));
            buttonPreview.setOnTouchListener(new ButtonTouchListener(this, 0));
            equipButton.setOnTouchListener(new ClickTouchListener(this));
            sellButton.setOnTouchListener(new ButtonTouchListener(this, 1));
            upgradeButton.setOnTouchListener(new ButtonTouchListener(this, 2));
            if (onOffIcon != null) {
                PreviewTouchListener touchListener = new PreviewTouchListener(this);
                onOffIcon.setOnTouchListener(touchListener);
            }
            onButton.setOnTouchListener(new ButtonTouchListener(this, 3, false));
            offButton.setOnTouchListener(new ButtonTouchListener(this, 4, false));
            if (onOffSwitch != null) {
                onOffSwitch.setOnTouchListener(new ButtonTouchListener(this, 5, false));
            }
            }
}
