package com.ixtenix.inventory.navidad.core.selection

import fv.b_2

/**
 * Ad selector; the default selection logic is inherited from the parent interface.
 */
public interface AdSelector : b_2
