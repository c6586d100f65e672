// Stand-in for the SuperAwesome SDK's video (rewarded) ad, under the obfuscated class and member
// names the MAX adapter uses (real names not decoded here): d listener, e flag and f mode set
// before each load, c(placement, context) load, b(placement) has an ad, d(activity, placement)
// play. No network call: a load stores an ad at once and reports AD_LOADED; play shows a plain
// full-screen dialog, reports AD_SHOWN, and AD_ENDED then AD_CLOSED when it is dismissed.
package tv.superawesome.sdk.publisher;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import adconfig.AdMode;
import adsdk.AdEvent;
import tv.superawesome.lib.samodelspace.saad.SAAd;

public final class a_2 {
    public static SAInterface d;
    public static boolean e;
    public static AdMode f = AdMode.DEFAULT;
    private static final Map<Integer, SAAd> ads = new HashMap<>();

    private a_2() {
    }

    public static void c(int placementId, Context context) {
        ads.put(placementId, new SAAd(placementId));
        fire(placementId, AdEvent.AD_LOADED);
    }

    public static boolean b(int placementId) {
        return ads.containsKey(placementId);
    }

    public static void d(Activity activity, int placementId) {
        if (ads.remove(placementId) == null || activity == null) {
            fire(placementId, AdEvent.AD_FAILED_TO_SHOW);
            return;
        }
        AdDialog.show(activity, () -> {
            fire(placementId, AdEvent.AD_ENDED);
            fire(placementId, AdEvent.AD_CLOSED);
        });
        fire(placementId, AdEvent.AD_SHOWN);
    }

    private static void fire(int placementId, AdEvent event) {
        if (d != null) {
            d.onEvent(placementId, event);
        }
    }
}
