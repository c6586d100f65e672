// Stand-in for Flurry's FlurryAgent; only the member this project calls.
package com.flurry.android;

public class FlurryAgent {
    private static final AppCircle appCircle = new AppCircle();

    public static AppCircle getAppCircle() {
        return appCircle;
    }
}
