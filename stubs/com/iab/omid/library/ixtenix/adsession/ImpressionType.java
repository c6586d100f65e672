// Stand-in for the IAB Open Measurement SDK (partner build); only the members this project calls.
// It measures nothing and reports nothing: sessions only keep their state.
package com.iab.omid.library.ixtenix.adsession;

public enum ImpressionType {
    BEGIN_TO_RENDER
}
