package com.ixtenix.promo.news.manual;

/**
 * Gives the picture of the grid button that opens the manual news.
 */
public interface ManualNewsButtonHandler {
    /** The button picture's encoded bytes, or null while it is not (or could not be) loaded. */
    byte[] getButtonImageData();
}
