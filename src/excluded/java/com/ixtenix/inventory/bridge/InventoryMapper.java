/*
 * Translates configuration and SDK-facing values into inventory API enums: a rejection-reason code
 * string becomes an IbaRejectionReasons constant, and the app's build type selects the inventory
 * ImplementationMode. Both methods are stateless static lookups with no shared state, so they can
 * be called in any order.
 */
package com.ixtenix.inventory.bridge;

import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.inventory.api.o7.legislation.IbaRejectionReasons;
import com.ixtenix.inventory.api.provider.ImplementationMode;

public class InventoryMapper {
    public static IbaRejectionReasons getIbaRejectionReasons(String rejectionReason) {
        IbaRejectionReasons ibaRejectionReasons;
        // Switching on a String compares with equals, so codes must match exactly, including case.
        // A null rejectionReason throws NullPointerException here rather than reaching default.
        switch (rejectionReason) {
            //Age gate
            case "age-gate-failed":
                ibaRejectionReasons = IbaRejectionReasons.AGE_GATE_NOT_PASSED;
                break;
            //Failed age gate: other app
            case "failed-age-gate-other-app":
                ibaRejectionReasons = IbaRejectionReasons.AGE_GATE_NOT_PASSED_OTHER_APP;
                break;
            //Do not Sell: Phone Settings
            case "iba-opt-out-phone":
                ibaRejectionReasons = IbaRejectionReasons.OPT_OUT_SYSTEM;
                break;
            //No GDPR Consent
            case "no-consent":
                ibaRejectionReasons = IbaRejectionReasons.NO_GDPR_CONSENT;
                break;
            //Do not Sell: App Settings
            case "iba-opt-out-settings":
                ibaRejectionReasons = IbaRejectionReasons.OPT_OUT_APP;
                break;
            //Specific age gate limit hit
            case "specific-age-gate-limit":
                ibaRejectionReasons = IbaRejectionReasons.AGE_GATE_NOT_PASSED_SPECIFIC_LIMIT;
                break;
            // Any unrecognised code, including an empty string, falls back to OTHER instead of
            // failing.
            default:
                ibaRejectionReasons = IbaRejectionReasons.OTHER;
                break;
        }
        return ibaRejectionReasons;
    }

    static ImplementationMode getInventoryImplementationMode() {
        ImplementationMode implementationMode;
        // Build types of 1 or lower select DEBUG; for example, 1 gives DEBUG and 2 gives MAIN.
        if (AppConfig.getO7BuildType() <= 1) {
            implementationMode = ImplementationMode.DEBUG;
        } else {
            implementationMode = ImplementationMode.MAIN;
        }
        return implementationMode;
    }
}
