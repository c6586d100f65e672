// Stand-in for the SuperAwesome SDK's interstitial ad, with the member names the MAX adapter uses
// (the SDK build it was written against exposes them obfuscated; their real names are not
// decoded here): j listener, l flag set before each load, i loaded ads by placement, b(placement,
// context) load, c(activity, placement) play. No network call: a load stores an ad at once and
// reports AD_LOADED; play shows a plain full-screen dialog, reports AD_SHOWN, and AD_CLOSED when it
// is dismissed.
package tv.superawesome.sdk.publisher;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import adsdk.AdEvent;
import tv.superawesome.lib.samodelspace.saad.SAAd;

public final class SAInterstitialAd {
    public static SAInterface j;
    public static boolean l;
    public static final Map<Integer, Object> i = new HashMap<>();

    private SAInterstitialAd() {
    }

    public static void b(int placementId, Context context) {
        i.put(placementId, new SAAd(placementId));
        fire(placementId, AdEvent.AD_LOADED);
    }

    public static void c(Activity activity, int placementId) {
        if (!(i.remove(placementId) instanceof SAAd) || activity == null) {
            fire(placementId, AdEvent.AD_FAILED_TO_SHOW);
            return;
        }
        AdDialog.show(activity, () -> fire(placementId, AdEvent.AD_CLOSED));
        fire(placementId, AdEvent.AD_SHOWN);
    }

    private static void fire(int placementId, AdEvent event) {
        if (j != null) {
            j.onEvent(placementId, event);
        }
    }
}
