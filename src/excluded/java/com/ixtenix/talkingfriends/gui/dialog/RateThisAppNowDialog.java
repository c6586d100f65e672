/*
 * Shows a dialog asking the user to rate the app, but only when a rating message and store URL
 * exist, the device is online, the saved "can show again" flag is still true and at least the
 * display interval has passed since the saved timestamp. show() runs these checks, initialises the
 * view once with this dialog, then displays it. The Back key saves the current time and reports
 * "not-now" through the dismiss-reason listener, which the setter also hands to the view. The
 * state lives in the grid shared preferences under the two key constants.
 */
package com.ixtenix.talkingfriends.gui.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.R;

public class RateThisAppNowDialog extends TalkingFriendsDialog {
    private static final String TAG = RateThisAppNowDialog.class.getSimpleName();
    public static final long RATE_DIALOG_DISPLAY_INTERVAL_DEBUG = 0;
    /**
     * Long arithmetic of 5 × 24 × 60 × 60 × 1000 gives 432,000,000 ms, which is five days.
     */
    public static final long RATE_DIALOG_DISPLAY_INTERVAL = 5L * 24 * 60 * 60 * 1000L;

    public static final String PN_DISPLAYED_TIMESTAMP = "rateDialogLastDisplayedTimestamp";
    public static final String PN_CAN_DISPLAY_AGAIN = "rateDialogCanShowAgain";

    private final String rateMarketMessage;
    private final RateThisAppNowView rateThisAppNowView;
    /**
     * May stay null; the Back handler checks for null before calling it.
     */
    private OnDismissReasonListener onDismissReasonListener;

    public RateThisAppNowDialog(Context context, String rateMarketMessage) {
        super((RateThisAppNowView) View.inflate(context, R.layout.rate_this_app_now, null));

        this.rateMarketMessage = rateMarketMessage;
        rateThisAppNowView = (RateThisAppNowView) getDialogInterface().getDialogView();

        // Every key is consumed; only Back, on release, reports "not-now" and dismisses.
        setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (onDismissReasonListener != null) {
                    onDismissReasonListener.onDismissReason("not-now");
                }
                // as the not-now button: canShow waits RATE_DIALOG_DISPLAY_INTERVAL from now
                Util.getGridSharedPreferences(getContext()).edit().putLong(PN_DISPLAYED_TIMESTAMP, System.currentTimeMillis()).apply();
                dismiss();
            }
            return true;
        });
    }

    @Override
    public void show() {
        // When the checks fail, dismiss() is called in place of super.show(), so the dialog stays
        // hidden.
        if (!canShow()) {
            Logger.debug(TAG, "Can't show Rate this app dialog. At least one of the conditions is false");
            dismiss();
            return;
        }

        // The view is initialised lazily, only on the first show that passes canShow, and the
        // view's own flag stops a second init.
        if (!rateThisAppNowView.isInitialised()) {
            init();
        }

        super.show();
    }

    /**
     * Returns false at the first failing condition, so the preferences are read only when the
     * message, connection and store URL are all present.
     */
    public boolean canShow() {
        if (rateMarketMessage == null) {
            return false;
        }

        if (!Util.isOnline(getContext())) {
            return false;
        }

        if (rateThisAppNowView.getStoreUrl() == null) {
            return false;
        }

        SharedPreferences preferences = Util.getGridSharedPreferences(getContext());
        // Defaults to true, so the dialog is allowed until something writes false under this key.
        boolean canShowAgain = preferences.getBoolean(PN_CAN_DISPLAY_AGAIN, true);
        if (!canShowAgain) {
            return false;
        }

        // A missing timestamp reads as 0, so the difference is the whole epoch time and the
        // interval is passed. For example, a timestamp saved four days ago gives 345,600,000 <
        // 432,000,000, so the dialog is refused.
        long dialogDisplayedTimestamp = preferences.getLong(PN_DISPLAYED_TIMESTAMP, 0);
        boolean allowDisplaying = System.currentTimeMillis() - dialogDisplayedTimestamp >= RATE_DIALOG_DISPLAY_INTERVAL;
        return allowDisplaying;
    }

    private void init() {
        rateThisAppNowView.init(this);
    }

    public String getRateMarketMessage() {
        return rateMarketMessage;
    }

    public RateThisAppNowView getRateThisAppView() {
        return rateThisAppNowView;
    }

    public void setOnDismissReasonListener(OnDismissReasonListener onDismissReasonListener) {
        this.onDismissReasonListener = onDismissReasonListener;
        // Passes the same listener to the view so that reasons reported from there reach it too;
        // each call replaces the listener in both places.
        rateThisAppNowView.setOnDismissReasonListener(onDismissReasonListener);
    }

    public interface OnDismissReasonListener {
        void onDismissReason(String reason);
    }
}
