/*
 * Shows the rate-this-app prompt only when all of these hold: a market message exists, the device
 * is online, a store URL is stored, rating has not been switched off, and the display interval has
 * passed since the stored timestamp. show checks canShow, initialises the RateThisAppNowView on
 * first use, then displays the dialog. The view's buttons and this dialog's back-key handler write
 * the same SharedPreferences keys and report a reason string to one OnDismissReasonListener.
 */
package com.ixtenix.talkingfriends.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;

import com.ixtenix.talkingfriends.gui.O7Dialog;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.R;

public class RateThisAppNowDialog extends O7Dialog {
    private static final String TAG = RateThisAppNowDialog.class.getSimpleName();
    private final RateThisAppNowView rateThisAppNowView;
    private String rateMarketMessage;

    private OnDismissReasonListener onDismissReasonListener;

    public RateThisAppNowDialog(Context context, String rateMarketMessage) {
        // The rate_this_app_now layout root must be a RateThisAppNowView; it serves as both the
        // content view and the O7DialogInterface passed to O7Dialog.
        super((RateThisAppNowView)View.inflate(context, R.layout.rate_this_app_now, null));
        this.rateMarketMessage = rateMarketMessage;
        this.rateThisAppNowView = (RateThisAppNowView)getDialogInterface().getDialogView();

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts on key release only, so one back press reports once. Returning true for
                // every key also stops the default back handling from cancelling the dialog.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
                    if(onDismissReasonListener != null){
                        onDismissReasonListener.onDismissReason("not-now");
                    }
                    // as the not-now button: canShow waits RATE_DIALOG_DISPLAY_INTERVAL from now
                    Util.getGridSharedPreferences(getContext()).edit().putLong(PN_DISPLAYED_TIMESTAMP, System.currentTimeMillis()).apply();
                    dismiss();
                }
                return true;
            }
        });
    }

    /*5 days in milliseconds*/
    public static final long RATE_DIALOG_DISPLAY_INTERVAL = 432000000L;
    public static final long RATE_DIALOG_DISPLAY_INTERVAL_DEBUG = 0;

    public static final String PN_CAN_DISPLAY_AGAIN = "rateDialogCanShowAgain";
    public static final String PN_DISPLAYED_TIMESTAMP = "rateDialogLastDisplayedTimestamp";

    @Override
    public void show() {
        // Dismissing here also runs the view's dismiss and any added dismiss listeners, even
        // though the dialog was never shown.
        if(!canShow()){
            Logger.debug(TAG, "Can't show Rate this app dialog. At least one of the conditions is false");
            dismiss();
            return;
        }

        // Init runs once, on the first show that passes canShow, so fonts, backgrounds and button
        // handlers are set only for a dialog that will appear.
        if(!rateThisAppNowView.isInitialised()){
            init();
        }

        super.show();
    }

    public boolean canShow(){
        if(rateMarketMessage == null){
            return false;
        }

        if(!Util.isOnline(getContext())){
            return false;
        }

        if(rateThisAppNowView.getStoreUrl() == null){
            return false;
        }

        SharedPreferences sharedPreferences = Util.getGridSharedPreferences(getContext());
        // A missing key defaults to true, so this check passes until the rate-it or dont-like
        // handling writes false.
        boolean canDisplayAgain = sharedPreferences.getBoolean(PN_CAN_DISPLAY_AGAIN, true);
        if(!canDisplayAgain){
            return false;
        }

        // A missing timestamp reads as 0, so the first check passes. After a not-now at time T, a
        // check at T plus 4 days gives a difference of 345600000, which is below 432000000, so
        // canShow returns false until T plus 5 days.
        long lastDisplayedTimestamp = sharedPreferences.getLong(PN_DISPLAYED_TIMESTAMP, 0);
        long difference = System.currentTimeMillis() - lastDisplayedTimestamp;
        if(difference < RATE_DIALOG_DISPLAY_INTERVAL) {
            return false;
        }

        return true;
    }

    private void init() {
        rateThisAppNowView.init(this, rateMarketMessage);
    }

    public String getRateMarketMessage() {
        return rateMarketMessage;
    }

    public RateThisAppNowView getRateThisAppView() {
        return rateThisAppNowView;
    }

    public void setOnDismissReasonListener(OnDismissReasonListener onDismissReasonListener) {
        // The dialog keeps the listener for the back key and passes it to the view for the three
        // buttons.
        this.onDismissReasonListener = onDismissReasonListener;
        this.rateThisAppNowView.setOnDismissReasonListener(onDismissReasonListener);
    }

    public interface OnDismissReasonListener{
        public void onDismissReason(String reason);
    }
}
