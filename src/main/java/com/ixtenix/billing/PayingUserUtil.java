package com.ixtenix.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.event.EventBus;

/**
 * Keeps the paying-user flag "iPU" in the "prefs" preferences. A started purchase sets it at once
 * and blocks grid responses from overwriting it until verification ends and a new grid request
 * arrives.
 */
public class PayingUserUtil {

    public static final String PAYING_USER_CAN_OVERRIDE = "ipau_canOverride";
    public static final String PAYING_USER_VERIFICATION_PENDING  = "iapu_verifPending";

    /**
     * Guards the multi-key read and write steps so a grid response cannot interleave with a buy.
     */
    private static Object lock = new Object();

    /**
     * Re-enables override for the next grid response only when no purchase verification is
     * pending, so a response cannot clear a flag set by a buy.
     */
    public static void onGridRequest(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        synchronized (lock) {
            if(!sharedPreferences.getBoolean(PAYING_USER_VERIFICATION_PENDING, false)) {
                sharedPreferences.edit().putBoolean(PAYING_USER_CAN_OVERRIDE, true).apply();
            }
            // else => we will pass subsequent grid response - purchase verification is still pending
        }
    }

    public static void onGridResponse(Boolean paid, EventBus eventBus, Activity activity) {
        // nothing to do with no value
        if (paid == null) {
            return;
        }

        // Read before the write so the change check compares against the stored state.
        boolean previouslyPaid = PayingUserUtil.isPaidUser(activity);

        synchronized (lock) {
            SharedPreferences sharedPreferences = getSharedPreferences(activity);
            // Defaults to true, so with no buy recorded every response applies; removing both keys
            // restores that default.
            if(sharedPreferences.getBoolean(PAYING_USER_CAN_OVERRIDE, true)){
                // store new value
                sharedPreferences.edit().putBoolean("iPU", paid).remove(PAYING_USER_VERIFICATION_PENDING).remove(PAYING_USER_CAN_OVERRIDE).apply();
            }
        }

        if (previouslyPaid != paid) {
            // notify about paying user state change, outside of synchronization
            notifyPaidUserChange(paid, eventBus);
        }
    }

    /**
     * Marks the user paid before verification and turns override off until
     * onLastPurchaseVerification and a later onGridRequest.
     */
    public static void onBuyStart(EventBus eventBus, Context context){
        boolean previouslyPaid = isPaidUser(context);
        synchronized (lock) {
            // paying user status changed by buy process
            // => ignore any grid fetch responses
            getSharedPreferences(context)
                    .edit()
                    .putBoolean("iPU", true)
                    .putBoolean(PAYING_USER_VERIFICATION_PENDING, true)
                    .putBoolean(PAYING_USER_CAN_OVERRIDE, false)
                    .apply();
        }
        // notify about paying user state change, outside of synchronization
        if(!previouslyPaid) {
            notifyPaidUserChange(true, eventBus);
        }
    }

    /**
     * Leaves override off; it is turned back on only by the next onGridRequest.
     */
    public static void onLastPurchaseVerification(Context context){
        synchronized (lock) {
            // verification is done => save it for next app run
            getSharedPreferences(context).edit().putBoolean(PAYING_USER_VERIFICATION_PENDING, false).apply();
        }
    }


    public static boolean isPaidUser(Context context) {
        synchronized (lock) {
            return getSharedPreferences(context).getBoolean("iPU", false);
        }
    }

    private static SharedPreferences getSharedPreferences(Context context){
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    private static void notifyPaidUserChange(final Boolean paid, final EventBus eventBus) {
        // The event is always fired on the UI thread.
        Util.runOnUiThread(() -> eventBus.fireEvent(-210, paid));
    }
}
