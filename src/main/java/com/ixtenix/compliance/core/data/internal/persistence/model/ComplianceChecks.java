/*
 * Enumerates thirteen compliance checks as field-less constants, read in declaration order through
 * getEntries.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import androidx.annotation.Keep;

/**
 * It contains compliance checks.
 */

@Keep
public enum ComplianceChecks {
    INTEREST_BASED_ADS,
    IN_APP_PURCHASES,
    RATE_APP,
    THIRD_PARTY_ANALYTICS,
    CONVERSION_TRACKING,
    NON_KIDS_CONTENT,
    THIRD_PARTY_USER_ACCOUNT,
    INTERNAL_USER_DATA_SHARING,
    AGE_LIMIT_PASSED,
    VENDOR_INITIALISATION,
    EXTERNAL_APP_REDIRECTION,
    ADVERTISING_ID_SHARING_ALLOWED,
    SCREEN_RECORDING;

    /**
     * Built once from values() when the class loads, so getEntries returns this same list rather
     * than a fresh array copy.
     */
    private static final EnumEntries<ComplianceChecks> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ComplianceChecks> getEntries() {
        return $ENTRIES;
    }
}
