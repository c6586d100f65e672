package com.ixtenix.funnetworks.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.funnetworks.FunNetworks;

import java.util.Locale;

/**
 * The user's country: a country the user picked in the options overrides the one the backend
 * placed the client in (last grid answer), which overrides the device's region. Picking a
 * country is offered in development and test builds.
 */
public final class CountryManager {
    public static final String KEY_USER_COUNTRY_CODE_OVERRIDE = "userCountryCodeOverride";

    private CountryManager() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FunNetworks.GRID_PREFS, Context.MODE_PRIVATE);
    }

    /** Upper-case two-letter code, or null when none is known. */
    public static String getCountryCode(Context context) {
        String code = prefs(context).getString(KEY_USER_COUNTRY_CODE_OVERRIDE, null);
        if (TextUtils.isEmpty(code)) {
            code = FunNetworks.getClientCountryCode(context);
        }
        if (TextUtils.isEmpty(code)) {
            code = Locale.getDefault().getCountry();
        }
        return TextUtils.isEmpty(code) ? null : code.toUpperCase(Locale.ROOT);
    }

    /** Stores the country the user picked; null drops the override. */
    public static void setUserCountryCodeOverride(Context context, String countryCode) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (countryCode == null) {
            editor.remove(KEY_USER_COUNTRY_CODE_OVERRIDE);
        } else {
            editor.putString(KEY_USER_COUNTRY_CODE_OVERRIDE, countryCode);
        }
        editor.apply();
    }

    public static boolean isCountryCodeOverrideEnabled(Context context) {
        return AppConfig.getO7BuildType() != AppConfig.BUILD_TYPE_RELEASE;
    }
}
