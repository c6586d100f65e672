package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Root of the reward and notification popups. It covers the screen while shown and consumes the
 * touches that miss its children, so the game below does not react to them.
 */
public class PopupView extends RelativeLayout {

    public PopupView(Context context) {
        super(context);
        init();
    }

    public PopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PopupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnTouchListener((v, event) -> true);
    }

    public void showView() {
        setVisibility(View.VISIBLE);
    }

    public void hideView() {
        setVisibility(View.GONE);
    }
}
