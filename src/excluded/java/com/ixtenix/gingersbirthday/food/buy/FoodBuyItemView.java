package com.ixtenix.gingersbirthday.food.buy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.gingersbirthdayfree.R;
import com.ixtenix.talkingfriends.gui.view.wardrobe.offers.WardrobeAction;

import ah.FoodPackItem;

import jg.TouchHandler;
import jg.Togglable;

import mn.PurchaseCallback;

import um.ProductLookup;

/**
 * One food pack tile. A touch asks the callback to buy the bound item, unless the tile is disabled
 * or one of two products is present.
 */
public class FoodBuyItemView extends RelativeLayout implements Togglable {
    public FoodPackItem item;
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
    public final void bindListeners(final PurchaseCallback callback) {
        if (initialized) {
            return;
        }
        initialized = true;

        iconView = (ImageView) findViewById(R.id.foodBuyItemIcon);
        priceView = (TextView) findViewById(R.id.foodBuyItemPrice);
        numberView = (TextView) findViewById(R.id.foodBuyItemNumber);
        captionView = (TextView) findViewById(R.id.foodBuyItemCaption);
        numberIconView = (ImageView) findViewById(R.id.foodBuyItemNumberIcon);

        setOnTouchListener(new TouchHandler(null) {
            @Override
            public final void handleTouch(MotionEvent event, View view) {

                super.handleTouch(event, view);
                FoodBuyItemView itemView = FoodBuyItemView.this;
                // A disabled tile swallows the touch without buying anything.
                if (!itemView.isEnabled()) {
                    return;
                }

                // item must be set before the first touch. The casts below require the hosting
                // Context to implement ProductLookup.
                switch (itemView.item.pack) {
                    case SMALL:
                    case MEDIUM:
                    case BIG:
                    case INFINITY:
                    case UNLOCK:
                        // Purchasable packs are blocked while product -11 or -14 is present
                        if (((ProductLookup) itemView.getContext()).findProduct(-11) != null) {
                            return;
                        }
                        if (((ProductLookup) itemView.getContext()).findProduct(-14) != null) {
                            return;
                        }
                        break;

                    default:
                        break;
                }

                callback.purchase(WardrobeAction.BUY_GC_ITEM, itemView.item);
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
            bindListeners(null);
        }
    }

    /**
     * captionView stays null until bindListeners has run.
     */
    public void setCaptionText(String text) {
        captionView.setText(text);
    }

    public void setCaptionVisible(boolean visible) {
        captionView.setVisibility(visible ? VISIBLE : GONE);
    }
}
