/*
 * Translates ad network error codes into the library's request and show error types. Load errors
 * resolve the code by name through AdAdapterLoadErrors.getEnumForName. Show errors ignore the code
 * and are always reported as OTHER, and messages pass through unchanged.
 */
package com.ixtenix.inventory.navidad.adapters.external;

import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdAdapterShowErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdRequestError;
import com.ixtenix.inventory.navidad.core.common.AdShowError;

import javax.inject.Inject;

public class ExternalAdapterErrorMapper implements AdAdapterErrorMapper, AdAdapterShowErrorMapper {
    @Inject
    public ExternalAdapterErrorMapper() {
    }

    @Override
    public AdRequestError mapError(String errorCode, String errorMessage) {
        return new AdRequestError(
                AdAdapterLoadErrors.getEnumForName(errorCode), errorMessage
        );
    }

    @Override
    public AdShowError mapShowError(String errorCode, String errorMessage) {
        return new AdShowError(
                AdAdapterShowErrors.OTHER, errorMessage
        );
    }
}
