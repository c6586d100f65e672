package com.ixtenix.util;

import android.content.Context;

import java.util.Locale;

/**
 * Country lists for pickers: the ISO 3166 two-letter codes the platform knows, and their names in
 * the language of the app's current configuration. Both arrays have the same order and length.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static String[] getCountryCodes(Context context) {
        return Locale.getISOCountries();
    }

    public static String[] getCountryNames(Context context) {
        Locale displayLocale = context.getResources().getConfiguration().getLocales().get(0);
        String[] codes = getCountryCodes(context);
        String[] names = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            names[i] = new Locale("", codes[i]).getDisplayCountry(displayLocale);
        }
        return names;
    }
}
