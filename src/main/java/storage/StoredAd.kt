package storage

import adapter.AdAdapter

/** A loaded ad and where it is in its life. */
class StoredAd(val adapter: AdAdapter?, @Volatile var state: AdState = AdState.READY)
