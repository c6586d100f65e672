// Stand-in for the IAB Open Measurement SDK (partner build); only the members this project calls.
// It measures nothing and reports nothing.
package com.iab.omid.library.ixtenix.adsession.media;

public enum InteractionType {
    CLICK
}
