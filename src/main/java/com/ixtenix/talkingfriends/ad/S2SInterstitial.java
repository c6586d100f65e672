package com.ixtenix.talkingfriends.ad;

/**
 * A server-to-server interstitial: the ad server sends the ad markup, a subclass renders it.
 * Subclasses report the outcome of {@link #loadActualAd} with {@link #adLoaded()} or
 * {@link #adFailed(int)}.
 */
public abstract class S2SInterstitial {

    protected final Interstitial interstitial;
    /** Ad placement id at the provider. */
    protected final String adProvider;
    /** Provider (network) id. */
    protected final String version;
    /** Extra parameters from the server, passed on as given. */
    protected final String params;

    public S2SInterstitial(Interstitial interstitial, String adProvider, String version, String params) {
        this.interstitial = interstitial;
        this.adProvider = adProvider;
        this.version = version;
        this.params = params;
    }

    /** A fresh ad of the same kind and placement, for the next load. */
    public abstract S2SInterstitial newInstance();

    protected abstract void loadActualAd(String html);

    /** @return whether the ad is being shown */
    public abstract boolean showAd();

    protected void adLoaded() {
        interstitial.adLoaded(this);
    }

    protected void adFailed(int errorCode) {
        interstitial.adFailed(this, errorCode);
    }
}
