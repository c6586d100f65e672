package com.ixtenix.inventory.navidad.adapters.rtb

import ht.g_2

// Inherits the default creative APIs implementation from the parent interface.
public interface RtbDataConsumerAdapter : g_2
