package com.a11.compliance.core.data.internal.persistence.model;

import Bk.a_2;
import Bk.b_2;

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
     * Built once at class load from values(), in declaration order.
     */
    private static final a_2 $ENTRIES = b_2.a(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
