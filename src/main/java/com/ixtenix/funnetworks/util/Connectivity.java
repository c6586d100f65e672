package com.ixtenix.funnetworks.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Connection quality checks for downloads that are worth doing only on a good connection.
 */
public final class Connectivity {
    /** Downstream bandwidth from which a mobile connection counts as fast (3G HSPA and better). */
    static final int FAST_DOWNSTREAM_KBPS = 1000;

    private Connectivity() {
    }

    /** Connected over Wi-Fi or Ethernet, or over a mobile network with enough bandwidth. */
    public static boolean isConnectedFast(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager == null ? null : manager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return false;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return true;
        }
        return capabilities.getLinkDownstreamBandwidthKbps() >= FAST_DOWNSTREAM_KBPS;
    }
}
