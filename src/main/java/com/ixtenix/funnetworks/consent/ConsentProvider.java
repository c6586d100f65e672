package com.ixtenix.funnetworks.consent;

/**
 * One ad provider the user consents to or not, as the consent screens send it (id, displayName,
 * consentProvided) and as it is stored (also alreadyShown and consentTimestamp).
 */
public class ConsentProvider {
    private String id;
    private String displayName;
    private boolean consentProvided;
    private boolean alreadyShown;
    private long consentTimestamp = -1;

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean getConsentProvided() {
        return consentProvided;
    }

    public void setConsentProvided(boolean consentProvided) {
        this.consentProvided = consentProvided;
    }

    void decided(long timestamp) {
        alreadyShown = true;
        consentTimestamp = timestamp;
    }
}
