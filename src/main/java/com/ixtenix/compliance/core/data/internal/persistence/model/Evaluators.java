/*
 * Enumerates four field-less evaluator constants and exposes them as an EnumEntries list, built
 * once from values(), in declaration order.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import androidx.annotation.Keep;

/**
 * A list of evaluators.
 */

@Keep
public enum Evaluators {
    AGE,
    TCF_VENDOR_CONSENT,
    CCPA_PRIVACY,
    GADSME_INIT;

    private static final EnumEntries<Evaluators> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<Evaluators> getEntries() {
        return $ENTRIES;
    }
}
