package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view of the app's popups. Its font, size and colours come from the layout; it exists so the
 * popup layouts and their bindings name one text type.
 */
public class O7TextView extends AppCompatTextView {

    public O7TextView(Context context) {
        super(context);
    }

    public O7TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public O7TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
