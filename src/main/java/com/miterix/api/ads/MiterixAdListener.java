package com.miterix.api.ads;

/**
 * Told what happens to a banner (inline) ad.
 */
public interface MiterixAdListener {
    void onIaAdReceived();

    void onIaDefaultAdReceived();

    void onIaAdFailed();

    void onIaAdResize();

    void onIaAdResizeClosed();

    void onIaAdExpand();

    void onIaAdExpandClosed();
}
