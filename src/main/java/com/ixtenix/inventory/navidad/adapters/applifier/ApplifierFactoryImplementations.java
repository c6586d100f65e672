package com.ixtenix.inventory.navidad.adapters.applifier;

import factorytype.AdFactoryType;

import java.util.HashSet;

/**
 * Factory implementations supported by the Applifier ad network factory.
 */
public final class ApplifierFactoryImplementations extends HashSet<AdFactoryType> {
    { //initializer block
        // Only DEFAULT is listed, so this set holds exactly one entry.
        add(AdFactoryType.DEFAULT);
    }
}
