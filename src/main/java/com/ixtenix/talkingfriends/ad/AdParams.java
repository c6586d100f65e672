package com.ixtenix.talkingfriends.ad;

/** Ad network ids of the app, set by the app's ad setup before ads are requested. */
public class AdParams {

    private AdParams() {
    }

    public static class AdMarvel {
        public static String partnerId;
        public static String bannerSiteId;
        public static String bannerSiteIdTablet;
        public static String testPartnerId;
        public static String testBannerSiteId;
    }
}
