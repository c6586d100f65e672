package com.a11.compliance.core.collector;

import Bk.a_2;
import Bk.b_2;

import androidx.annotation.Keep;

@Keep
public enum Initiator {
    /**
     * Each constant carries its own tag string, which differs from its name; INSTALL, for example,
     * reports fresh-install.
     */
    PREFERENCE_SETTINGS("preference-settings"),
    INSTALL("fresh-install"),
    INCOMPLETE_COLLECTION("incomplete-collection"),
    LEGISLATION("new-legislation"),
    PREFERENCES_MIGRATION("preferences-migration")
    ;
    private static final a_2 $ENTRIES = b_2.a(values());
    private final String id;

    Initiator(String id) {
        this.id = id;
    }

    public static a_2 getEntries() {
        return $ENTRIES;
    }

    public final String getTag(){
        return id;
    }
}
