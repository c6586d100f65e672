/*
 * Header of a wardrobe-style page (the food-buy screen's buy and offers pages): a back button, a
 * title and a price line with a number and a gold-coin icon. Once init has the page's state
 * manager, back fires WardrobeAction.BACK and a tap on a clickable price line fires OPEN_OFFERS;
 * both only while the header is active.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.offers.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.funnetworks.ui.event.ActivateListener;
import com.ixtenix.funnetworks.ui.event.ButtonOnActionTouchListener;
import com.ixtenix.gingersbirthday.R;
import com.ixtenix.talkingfriends.gui.view.wardrobe.offers.WardrobeAction;
import com.ixtenix.talkingfriends.ui.state.UiStateManager;

import java.text.NumberFormat;

public class WardrobeHeaderView extends RelativeLayout implements ActivateListener {

    private View backButton;
    private TextView headerText;
    private View priceLineView;
    private TextView goldCoinsText;
    private View goldCoinsIcon;

    private UiStateManager stateManager;
    private boolean priceLineClickable = true;
    private boolean active = true;

    public WardrobeHeaderView(Context context) {
        super(context);
    }

    public WardrobeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backButton = findViewById(R.id.wardrobeHeaderBackButton);
        headerText = (TextView) findViewById(R.id.wardrobeHeaderText);
        priceLineView = findViewById(R.id.wardrobeHeaderPriceLine);
        goldCoinsText = (TextView) findViewById(R.id.wardrobeHeaderGoldCoinsText);
        goldCoinsIcon = findViewById(R.id.wardrobeHeaderGoldCoinsIcon);
    }

    /** Wires the buttons to the page's state manager; the actions go to its current state. */
    public void init(final UiStateManager stateManager) {
        this.stateManager = stateManager;
        backButton.setOnTouchListener(new ButtonOnActionTouchListener(true) {
            @Override
            public void onRelease(View v, MotionEvent m) {
                super.onRelease(v, m);
                fire(WardrobeAction.BACK);
            }
        });
        priceLineView.setOnTouchListener(new ButtonOnActionTouchListener() {
            @Override
            public void onRelease(View v, MotionEvent m) {
                super.onRelease(v, m);
                if (priceLineClickable) {
                    fire(WardrobeAction.OPEN_OFFERS);
                }
            }
        });
    }

    /** The current state gets the action as its own (the food-buy states check the caller). */
    private void fire(WardrobeAction action) {
        if (active && stateManager != null) {
            stateManager.fireAction(stateManager.getCurrentState(), action, null);
        }
    }

    /**
     * Whether the number in the price line is the player's gold coins (with the coin icon) or
     * another count the page shows there without it.
     */
    public void showCurrentGoldCoinsBalance(boolean show) {
        goldCoinsIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The number in the price line, grouped the locale's way (1,500,000 in the US). */
    public void setCurrentGoldCoinsBalance(int currentGoldCoinsBalance) {
        goldCoinsText.setText(NumberFormat.getInstance().format(currentGoldCoinsBalance));
    }

    public void setHeaderText(String text) {
        headerText.setText(text);
    }

    public void setPriceLineClickable(boolean isClickable) {
        priceLineClickable = isClickable;
        priceLineView.setClickable(isClickable);
    }

    @Override
    public void onActivate() {
        active = true;
        backButton.setEnabled(true);
        priceLineView.setEnabled(true);
    }

    @Override
    public void onDeactivate() {
        active = false;
        backButton.setEnabled(false);
        priceLineView.setEnabled(false);
    }
}
