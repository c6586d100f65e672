package com.ixtenix.gingersbirthday.food.buy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.funnetworks.ui.event.ButtonOnActionTouchListener;
import com.ixtenix.gingersbirthdayfree.R;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.gui.view.wardrobe.offers.WardrobeAction;
import com.ixtenix.talkingfriends.ui.state.UiStateManager;

import ui.Enableable;

/**
 * One food pack tile. A touch asks the callback to buy the bound item, unless the tile is disabled
 * or, for a paid pack, the offline or no-billing dialog opens instead.
 */
public class FoodBuyItemView extends RelativeLayout implements Enableable {
    public FoodBuyItem item;
    public boolean initialized = false;
    public ImageView iconView;
    public ImageView numberIconView;
    public TextView numberView;
    public TextView priceView;
    public TextView captionView;

    public FoodBuyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void disable() {
        setEnabled(false);
    }

    /**
     * Runs only once, so later calls keep the first callback. The child views are looked up here,
     * so the setters below need this to have run first.
     */
    public final void init(final UiStateManager callback) {
        if (initialized) {
            return;
        }
        initialized = true;

        iconView = (ImageView) findViewById(R.id.foodBuyItemIcon);
        priceView = (TextView) findViewById(R.id.foodBuyItemPrice);
        numberView = (TextView) findViewById(R.id.foodBuyItemNumber);
        captionView = (TextView) findViewById(R.id.foodBuyItemCaption);
        numberIconView = (ImageView) findViewById(R.id.foodBuyItemNumberIcon);

        setOnTouchListener(new ButtonOnActionTouchListener() {
            @Override
            public final void onRelease(View view, MotionEvent event) {

                super.onRelease(view, event);
                FoodBuyItemView itemView = FoodBuyItemView.this;
                // A disabled tile swallows the touch without buying anything.
                if (!itemView.isEnabled()) {
                    return;
                }

                // item must be set before the first touch. The casts below require the hosting
                // Context to be the MainProxy.
                switch (itemView.item.getPack()) {
                    case SMALL:
                    case MEDIUM:
                    case BIG:
                    case INFINITY:
                    case UNLOCK:
                        // Purchasable packs are blocked when dialog -11 (offline) or -14 (no billing) opens
                        if (((MainProxy) itemView.getContext()).checkAndOpenDialog(-11) != null) {
                            return;
                        }
                        if (((MainProxy) itemView.getContext()).checkAndOpenDialog(-14) != null) {
                            return;
                        }
                        break;

                    default:
                        break;
                }

                callback.fireAction(callback.getCurrentState(), WardrobeAction.BUY_GC_ITEM, itemView.item);
            }
        });
    }

    @Override
    public final void enable() {
        setEnabled(true);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor the children are looked up with no callback, so previews can show
        // them.
        if (isInEditMode()) {
            init(null);
        }
    }

    /**
     * Binds the row to buyItem: the amount (its text when given, else the number; hidden for rows
     * without one) and the price (hidden for free rows, which have none).
     */
    public void updateView(FoodBuyItem buyItem) {
        item = buyItem;
        String amount = buyItem.getAmountText() != null ? buyItem.getAmountText()
                : buyItem.getAmount() != null ? String.valueOf(buyItem.getAmount()) : null;
        numberView.setText(amount);
        numberView.setVisibility(amount != null ? VISIBLE : GONE);
        numberIconView.setVisibility(amount != null ? VISIBLE : GONE);
        priceView.setText(buyItem.getPrice());
        priceView.setVisibility(buyItem.getPrice() != null ? VISIBLE : GONE);
        setCaptionVisible(false);
    }

    /** Rows take touches only while their page is the active one. */
    public void onActivate() {
        enable();
    }

    public void onDeactivate() {
        disable();
    }

    /**
     * captionView stays null until init has run.
     */
    public void setCaptionText(String text) {
        captionView.setText(text);
    }

    public void setCaptionVisible(boolean visible) {
        captionView.setVisibility(visible ? VISIBLE : GONE);
    }
}
