/*
 * Adds the win-only parts to the shared popup. Once the base class has found the window, text and
 * OK button, inflation also finds the currency row and the custom icon. The two show methods then
 * switch between these two displays. All lookups happen in onFinishInflate, so the setters and
 * show methods work only on an inflated popup.
 */
package com.ixtenix.talkingfriends.view.roulette.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.talkingfriendslib.roulette.R;

/**
 * The popup shown for a won slice: the amount with the currency icon, or the won item's icon.
 */
public class PopupWinView extends PopupView {

    private View currencyLayout;
    private TextView currencyText;
    private ImageView currencyIcon;
    private ImageView customIcon;

    public PopupWinView(Context context) {
        super(context);
    }

    public PopupWinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopupWinView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Calling super first keeps the base lookups and the OK button wiring in place before the
     * win-only views are found.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        currencyLayout = findViewById(R.id.roulettePopupCurrencyLayout);
        currencyText = (TextView) findViewById(R.id.roulettePopupCurrencyText);
        currencyIcon = (ImageView) findViewById(R.id.roulettePopupCurrencyIcon);
        customIcon = (ImageView) findViewById(R.id.roulettePopupCustomIcon);
    }

    public void setPopupCurrencyTextColor(int color) {
        currencyText.setTextColor(color);
    }

    public void setPopupCurrencyTextTypeface(Typeface typeface) {
        if (typeface != null) {
            currencyText.setTypeface(typeface);
        }
    }

    /** The won amount followed by the currency icon. */
    public void showCurrencyTextWithIcon(String text, int iconRID) {
        currencyText.setText(text);
        currencyIcon.setImageResource(iconRID);
        currencyLayout.setVisibility(View.VISIBLE);
        customIcon.setVisibility(View.GONE);
    }

    /** The won item's icon (nothing shown when it is missing). */
    public void showCustomIcon(Bitmap icon) {
        // With a null icon, the custom icon keeps whatever image and visibility it had before;
        // only the currency row is hidden.
        currencyLayout.setVisibility(View.GONE);
        if (icon != null) {
            customIcon.setImageBitmap(icon);
            customIcon.setVisibility(View.VISIBLE);
        }
    }
}
