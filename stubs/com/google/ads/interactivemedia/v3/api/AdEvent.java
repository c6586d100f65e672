// Stand-in for the Google IMA SDK (interactive media ads); only the members this project calls.
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {
    enum AdEventType { ALL_ADS_COMPLETED }

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }

    AdEventType getType();
}
