package com.ixtenix.inventory.navidad.adapters.mytarget;

import factorytype.AdFactoryType;

import java.util.HashSet;

/**
 * Factory implementations supported by the MyTarget ad network factory.
 */
public final class MytargetFactoryImplementations extends HashSet<AdFactoryType> {
    { //initializer block
        // Only DEFAULT is listed, and no other factory type is offered.
        add(AdFactoryType.DEFAULT);
    }
}
