package com.ixtenix.talkingfriends.billing.impl;

/**
 * Store settings of the Play billing front end, filled by
 * {@link com.ixtenix.talkingfriends.billing.BillingConfigurator} from the app's resources.
 */
public class BillingPreferences {

    /** The app's base64 licence key for the store; checked by the store helper. */
    public String publicKey;

    /** Subscriptions count as renewed only after the server verified them. */
    public boolean mustVerify;

    /** Consumable items are consumed as soon as they are bought or found in the inventory. */
    public boolean autoConsume;
}
