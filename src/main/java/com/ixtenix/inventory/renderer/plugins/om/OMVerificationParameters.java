package com.ixtenix.inventory.renderer.plugins.om;

import java.net.URL;

/**
 * One verification script a VAST ad asks Open Measurement to run: the vendor, the script's URL and
 * the vendor's parameters (null when none).
 */
public class OMVerificationParameters {
    private final String vendorKey;
    private final URL javascriptResourceUrl;
    private final String verificationParameters;

    public OMVerificationParameters(String vendorKey, URL javascriptResourceUrl, String verificationParameters) {
        this.vendorKey = vendorKey;
        this.javascriptResourceUrl = javascriptResourceUrl;
        this.verificationParameters = verificationParameters;
    }

    public String getVendorKey() {
        return vendorKey;
    }

    public URL getJavascriptResourceUrl() {
        return javascriptResourceUrl;
    }

    public String getVerificationParameters() {
        return verificationParameters;
    }
}
