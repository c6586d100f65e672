/*
 * Base for Kidoz SDK factories: subclasses supply the adapter creation and the ad format, while
 * this class reports the SDK id "Kidoz", the implementation id "DEFAULT" and static integration as
 * true.
 */
package com.ixtenix.inventory.navidad.adapters.kidoz;

import androidx.annotation.Keep;

import java.util.Map;

import sdk.KidozAdapter;
import sdk.SdkFactory;

import format.AdFormat;

@Keep
public abstract class KidozFactory implements SdkFactory {

    /**
     * These three final fields are constants, so every subclass reports the same values.
     */
    private final boolean isStaticIntegration = true;
    private final String sdkId = "Kidoz";
    private final String implementationId = "DEFAULT";

    @Override
    public abstract KidozAdapter create(Map<String, Object> payloadParams,
                                           Map<String, Object> adapterParams,
                                           boolean consentRequiredForIdfa);

    @Override
    public abstract AdFormat getAdType();

    @Override
    public boolean isStaticIntegration() {
        return isStaticIntegration;
    }

    @Override
    public String getSdkId() {
        return sdkId;
    }

    @Override
    public String getImplementationId() {
        return implementationId;
    }
}
