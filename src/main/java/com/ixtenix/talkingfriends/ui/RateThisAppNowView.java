/*
 * Provides the content and button handling of the rate-this-app prompt and acts as its
 * O7DialogInterface. onFinishInflate finds the title and three buttons. init, called once by
 * RateThisAppNowDialog, styles them and installs touch handlers that report 'rate-it', 'not-now'
 * or 'dont-like', update SharedPreferences and dismiss the dialog passed to init. The preference
 * keys written here are the same strings RateThisAppNowDialog reads in canShow, and getStoreUrl
 * supplies both the canShow check and the market link.
 */
package com.ixtenix.talkingfriends.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.funnetworks.ui.dialog.O7DialogInterface;
import com.ixtenix.funnetworks.ui.event.ButtonOnActionTouchListener;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.R;

public class RateThisAppNowView extends RelativeLayout implements O7DialogInterface, NonObfuscatable {

    private Dialog dialog;

    private TextView titleText;

    private TextView rateItNowButton;
    private TextView notNowButton;
    private TextView notLikeItButton;

    private SharedPreferences settings;

    private ViewGroup mainLayout;

    private boolean initialised = false;

    private RateThisAppNowDialog.OnDismissReasonListener onDismissReasonListener;

    public RateThisAppNowView(Context context) {
        super(context);
    }

    public RateThisAppNowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RateThisAppNowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All four children are looked up inside rateNowMainLayout. If that layout is missing,
        // this line throws; if a child is missing, init fails later when it uses the null field.
        mainLayout = findViewById(R.id.rateNowMainLayout);
        titleText = mainLayout.findViewById(R.id.rateItNowTitleText);
        rateItNowButton = mainLayout.findViewById(R.id.rateItNowButton);
        notNowButton = mainLayout.findViewById(R.id.notNowButton);
        notLikeItButton = mainLayout.findViewById(R.id.notLikeButton);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void dismiss() {
        // Clears only this field; the touch handlers keep using the dialog passed to init, which
        // they captured.
        dialog = null;
    }

    public View getDialogView() {
        return this;
    }

    public void init(final Dialog dialog, String message){
        // Preferences are fetched here, so neverShowAgain and the not-now handler require init to
        // have run first.
        settings = Util.getGridSharedPreferences(getContext());

        String fontName = getContext().getString(com.ixtenix.funnetworks.R.string.info_web_screen_extra_bold_typeface);
        Typeface typefaceExtraBold = Util.loadCustomFont(fontName, getContext().getAssets());

        fontName = getContext().getString(com.ixtenix.funnetworks.R.string.info_web_screen_semi_bold_typeface);
        Typeface typefaceSemiBold = Util.loadCustomFont(fontName, getContext().getAssets());

        // Only the extra-bold font's load is checked; when it fails, the labels keep their
        // inflated case and typeface.
        if(typefaceExtraBold != null){
            titleText.setTypeface(typefaceSemiBold);
            rateItNowButton.setText(rateItNowButton.getText().toString().toUpperCase());
            notNowButton.setText(notNowButton.getText().toString().toUpperCase());
            notLikeItButton.setText(notLikeItButton.getText().toString().toUpperCase());

            rateItNowButton.setTypeface(typefaceExtraBold);
            notNowButton.setTypeface(typefaceExtraBold);
            notLikeItButton.setTypeface(typefaceExtraBold);
        }

        // getIdentifier turns a drawable name read from a string resource into an id, returning 0
        // when no drawable by that name exists.
        int rateNowBtnBackground =
                getResources().getIdentifier(
                        getContext().getString(com.ixtenix.funnetworks.R.string.rate_this_app_now_light_button_background),
                        "drawable",
                        getContext().getPackageName()
                );
        // Both secondary buttons resolve the same dark background name.
        int notNowBtnBackground = getResources().getIdentifier(
                getContext().getString(com.ixtenix.funnetworks.R.string.rate_this_app_now_dark_button_background),
                "drawable",
                getContext().getPackageName()
        );
        int notLikeItBtnBackground = getResources().getIdentifier(
                getContext().getString(com.ixtenix.funnetworks.R.string.rate_this_app_now_dark_button_background),
                "drawable",
                getContext().getPackageName()
        );

        rateItNowButton.setBackgroundDrawable(Util.displayNinePatch(rateNowBtnBackground, getContext()));
        notNowButton.setBackgroundDrawable(Util.displayNinePatch(notNowBtnBackground, getContext()));
        notLikeItButton.setBackgroundDrawable(Util.displayNinePatch(notLikeItBtnBackground, getContext()));

        // Reports the reason first, then opens the store and disables future prompts, then
        // dismisses.
        rateItNowButton.setOnTouchListener(new ButtonOnActionTouchListener(){
            @Override
            public void onRelease(View view, MotionEvent event) {
                super.onRelease(view, event);
                if(onDismissReasonListener != null){
                    onDismissReasonListener.onDismissReason("rate-it");
                }
                rateOnMarket();
                if(dialog != null)
                    dialog.dismiss();
            }
        });
        notNowButton.setOnTouchListener(new ButtonOnActionTouchListener(){
            @Override
            public void onRelease(View view, MotionEvent event) {
                super.onRelease(view, event);
                if(onDismissReasonListener != null){
                    onDismissReasonListener.onDismissReason("not-now");
                }
                // Same key as PN_DISPLAYED_TIMESTAMP, so canShow then waits the display interval
                // from this moment before the prompt may return.
                settings
                    .edit()
                    .putLong("rateDialogLastDisplayedTimestamp", System.currentTimeMillis())
                    .apply();
                if(dialog != null)
                    dialog.dismiss();
            }
        });
        notLikeItButton.setOnTouchListener(new ButtonOnActionTouchListener(){
            @Override
            public void onRelease(View view, MotionEvent event) {
                super.onRelease(view, event);
                if(onDismissReasonListener != null){
                    onDismissReasonListener.onDismissReason("dont-like");
                }
                // dont-like disables future prompts only when a dialog was supplied to init.
                if(dialog != null) {
                    neverShowAgain();
                    dialog.dismiss();
                }
            }
        });
        initialised = true;
    }

    private void rateOnMarket() {
        // canShow refuses to show without a stored URL, so this button only appears when a URL
        // existed at show time.
        Uri uri = Uri.parse(getStoreUrl());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(uri);
        getContext().startActivity(goToMarket);
        // Written after startActivity, so if no app can handle the URL and startActivity throws,
        // the flag is not set.
        neverShowAgain();
    }

    private void neverShowAgain() {
        // Same key as PN_CAN_DISPLAY_AGAIN; while it is false, canShow returns false.
        settings
            .edit()
            .putBoolean("rateDialogCanShowAgain" , false)
            .apply();
    }

    public String getStoreUrl(){
        // Returns null when no rateAppUrl has been saved.
        return Util.getGridSharedPreferences(getContext()).getString("rateAppUrl", null);
    }

    public boolean isInitialised(){
        return this.initialised;
    }

    public void setOnDismissReasonListener(RateThisAppNowDialog.OnDismissReasonListener onDismissReasonListener) {
        this.onDismissReasonListener = onDismissReasonListener;
    }
}
