// Stand-in for the Torroza SDK's MacroSub; only the member this project calls.
package com.torroza.android.v2.provider;

public class MacroSub {
    /** Version of the macro substitution the rules may use. */
    public static String getMsvVersion() {
        return "2";
    }
}
