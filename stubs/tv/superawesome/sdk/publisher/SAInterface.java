// Stand-in for the SuperAwesome SDK's ad listener; only the members this project calls.
package tv.superawesome.sdk.publisher;

import adsdk.AdEvent;

public interface SAInterface {
    void onEvent(int placementId, AdEvent event);
}
