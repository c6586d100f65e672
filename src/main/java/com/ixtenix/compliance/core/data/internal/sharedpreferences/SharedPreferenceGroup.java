package com.ixtenix.compliance.core.data.internal.sharedpreferences;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import androidx.annotation.Keep;

/**
 * A list of supported shared preference groups.
 */

@Keep
public enum SharedPreferenceGroup {
    /**
     * keyStart is matched as a prefix. O7Compliance has no separator, so any key starting with
     * those letters falls in this group.
     */
    O7COMPLIANCE("O7Compliance-GROUP_KEY", "O7Compliance"),
    IAB_TCF("IABTCF-GROUP_KEY", "IABTCF_"), // IAB TCF standard
    /**
     * Its keyStart is a whole key name, so it matches that key and any longer one beginning with
     * it.
     */
    IAB_US_PRIVACY_STRING("IABUSPrivacyString-GROUP_KEY", "IABUSPrivacy_String"); // IAB US privacy standard

    private static final EnumEntries<SharedPreferenceGroup> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String key; // Shared preference group key
    private final String keyStart; // Prefix of the preference keys belonging to this group

    SharedPreferenceGroup(String key, String keyStart) {
        this.key = key;
        this.keyStart = keyStart;
    }

    public static EnumEntries<SharedPreferenceGroup> getEntries() {
        return $ENTRIES;
    }

    public final String getKey() {
        return key;
    }

    public final String getKeyStart() {
        return keyStart;
    }
}
