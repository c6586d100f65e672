/*
 * Enumerates five constants, each with a fixed hyphenated string id, plus an EnumEntries list
 * built once from values() in declaration order.
 */
package com.ixtenix.compliance.core.collector;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import androidx.annotation.Keep;

@Keep
public enum Initiator {
    PREFERENCE_SETTINGS("preference-settings"),
    INSTALL("fresh-install"),
    INCOMPLETE_COLLECTION("incomplete-collection"),
    LEGISLATION("new-legislation"),
    PREFERENCES_MIGRATION("preferences-migration")
    ;
    private static final EnumEntries<Initiator> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String id;

    Initiator(String id) {
        this.id = id;
    }

    public static EnumEntries<Initiator> getEntries() {
        return $ENTRIES;
    }

    /**
     * Returns the id field; the getter name differs from the field it reads.
     */
    public final String getTag(){
        return id;
    }
}
