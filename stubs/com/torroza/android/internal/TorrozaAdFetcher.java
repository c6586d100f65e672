// Stand-in for the Torroza SDK's TorrozaAdFetcher; only the member this project calls.
package com.torroza.android.internal;

public class TorrozaAdFetcher {
    /**
     * Tells waiting ad fetchers that rules arrived. This build has no ad fetchers, so there is
     * nobody to tell.
     */
    public static void nudgeAllFetchers() {
    }
}
