/*
 * Enumerates two field-less visibility values, PUBLIC and PRIVATE, which getEntries returns in
 * declaration order from a list built once.
 */
package com.ixtenix.compliance.core.data.internal.sharedpreferences;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import androidx.annotation.Keep;

/**
 * A list of shared preference group visibility.
 */

@Keep
public enum GroupVisibility {
    PUBLIC,
    PRIVATE;

    private static final EnumEntries<GroupVisibility> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<GroupVisibility> getEntries() {
        return $ENTRIES;
    }
}
