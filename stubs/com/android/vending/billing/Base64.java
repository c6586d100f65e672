// Stand-in for the Base64 class of the Google Play in-app billing v3 helper sources; only the
// member this project calls.
package com.android.vending.billing;

/** URL- and filename-safe Base64. */
public class Base64 {
    private Base64() {
    }

    public static String encodeWebSafe(byte[] source, boolean doPadding) {
        java.util.Base64.Encoder encoder = java.util.Base64.getUrlEncoder();
        return (doPadding ? encoder : encoder.withoutPadding()).encodeToString(source);
    }
}
