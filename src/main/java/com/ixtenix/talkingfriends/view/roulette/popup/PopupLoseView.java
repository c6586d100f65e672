package com.ixtenix.talkingfriends.view.roulette.popup;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The popup shown when the wheel stops on an empty slice.
 */
public class PopupLoseView extends PopupView {

    public PopupLoseView(Context context) {
        super(context);
    }

    public PopupLoseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopupLoseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
