package com.ixtenix.talkingfriends.billing;

import android.content.Context;
import android.content.res.Resources;

import com.ixtenix.talkingfriends.billing.impl.BillingPreferences;

/**
 * Builds the billing settings from the app's resources: string {@code billing_public_key}, bools
 * {@code billing_must_verify} and {@code billing_auto_consume}. A resource the app does not define
 * leaves the field at its default (null / false).
 */
public class BillingConfigurator {

    private BillingConfigurator() {
    }

    public static <T extends BillingPreferences> T setUpBillingPreferences(Context context, Class<T> preferencesClass) {
        T preferences;
        try {
            preferences = preferencesClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + preferencesClass.getName(), e);
        }

        Resources res = context.getResources();
        String pkg = context.getPackageName();

        int id = res.getIdentifier("billing_public_key", "string", pkg);
        if (id != 0) {
            preferences.publicKey = res.getString(id);
        }
        id = res.getIdentifier("billing_must_verify", "bool", pkg);
        if (id != 0) {
            preferences.mustVerify = res.getBoolean(id);
        }
        id = res.getIdentifier("billing_auto_consume", "bool", pkg);
        if (id != 0) {
            preferences.autoConsume = res.getBoolean(id);
        }
        return preferences;
    }
}
