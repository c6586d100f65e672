// Stand-in for the Google IMA SDK (interactive media ads); only the members this project calls.
package com.google.ads.interactivemedia.v3.api;

/** Position of an ad in its pod; the player here reads nothing of it. */
public interface AdPodInfo {
}
