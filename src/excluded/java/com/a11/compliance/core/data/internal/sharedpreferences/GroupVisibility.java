package com.a11.compliance.core.data.internal.sharedpreferences;

import Bk.b_2;

import androidx.annotation.Keep;

/**
 * A list of shared preference group visibility.
 */

@Keep
public enum GroupVisibility {
    PUBLIC,
    PRIVATE;

    /**
     * Filled once at class initialisation from values(), with PUBLIC first.
     */
    private static final Bk.a_2 $ENTRIES = b_2.a(values());

    public static Bk.a_2 getEntries() {
        return $ENTRIES;
    }
}
