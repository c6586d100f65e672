package com.ixtenix.inventory.navidad.adapters.kidoz;

import factorytype.AdFactoryType;

import java.util.HashSet;

/**
 * Factory implementations supported by the Kidoz ad network factory.
 */
public final class KidozFactoryImplementations extends HashSet<AdFactoryType> {
    { //initializer block
        // Only DEFAULT is listed, and no other factory type is offered.
        add(AdFactoryType.DEFAULT);
    }
}
