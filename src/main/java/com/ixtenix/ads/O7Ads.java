package com.ixtenix.ads;

/** Entry point of the O7 ads library. */
public class O7Ads {

    private static final O7Interstitials interstitials = new O7Interstitials();

    private O7Ads() {
    }

    public static O7Interstitials getInterstitials() {
        return interstitials;
    }
}
