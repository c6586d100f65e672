package com.a11.compliance.core.data.internal.persistence.model;

import Bk.a_2;
import Bk.b_2;

import androidx.annotation.Keep;

/**
 * A list of evaluators.
 */

@Keep
public enum Evaluators {
    /**
     * The order declared here is the order values() and getEntries() return.
     */
    AGE,
    TCF_VENDOR_CONSENT,
    CCPA_PRIVACY,
    GADSME_INIT;

    private static final a_2 $ENTRIES = b_2.a(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
