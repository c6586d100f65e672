/*
 * Enumerates regulation constants, ending with ROTW and DEFAULT, and exposes them in declaration
 * order through a shared EnumEntries list.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import androidx.annotation.Keep;

/**
 * A list of regulations.
 */

@Keep
public enum Regulations {
    PIPL,
    GDPR,
    LGPD,
    COPPA,
    CCPA,
    ROTW, // Rest of the world
    DEFAULT;

    /**
     * Created once at class load from values().
     */
    private static final EnumEntries<Regulations> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<Regulations> getEntries() {
        return $ENTRIES;
    }
}
