package com.ironsource.adapters.custom.kidoz.utils;

/**
 * One banner step posted to the UI thread by BannerLifecycleHandler: 0 shows the loaded banner,
 * 1 hides and releases it, 2 creates and loads it.
 */
class BannerAction implements Runnable {
    private final BannerLifecycleHandler handler;
    private final int action;

    BannerAction(BannerLifecycleHandler handler, int action) {
        this.handler = handler;
        this.action = action;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                BannerLifecycleHandler.invokeOnAdLoaded(handler);
                break;
            case 1:
                BannerLifecycleHandler.invokeCloseAd(handler);
                break;
            case 2:
                BannerLifecycleHandler.invokeLoadAd(handler);
                break;
            default:
                throw new IllegalArgumentException("Unknown banner action " + action);
        }
    }
}
