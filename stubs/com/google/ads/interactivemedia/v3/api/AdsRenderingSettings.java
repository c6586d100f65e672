// Stand-in for the Google IMA SDK (interactive media ads); only the members this project calls.
package com.google.ads.interactivemedia.v3.api;

/** How the ads manager renders ads; the player here sets nothing of it. */
public interface AdsRenderingSettings {
}
