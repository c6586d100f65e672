/*
 * Holds an empty static method that only carries the PropertyMarker annotation for the enabled
 * property.
 */
package com.ixtenix.inventory.navidad;

import markers.PropertyMarker;

public final class AdType$AutoNews$DefaultImpls {
    @PropertyMarker
    public static void getEnabled$annotations() {
    }
}
