// Stand-in for the SuperAwesome SDK's initialisation entry, under the renamed package the MAX
// adapter imports; only the members this project calls. No network call.
package adsdk;

import android.app.Activity;

public final class SaSetup {
    private static boolean setUp;

    private SaSetup() {
    }

    public static void setup(Activity activity) {
        setUp = true;
    }

    static boolean isSetUp() {
        return setUp;
    }
}
