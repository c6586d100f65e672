package com.ixtenix.funnetworks.consent;

/**
 * Where the consent screens were opened from; the providers asked about depend on it.
 */
public enum ConsentFromSceneType {
    MAIN
}
