package com.w3i.offerwall.listeners;

/**
 * Told when a non-incented interstitial has been downloaded and cached (or could not be).
 */
public interface OnInterstitialDownloadComplete
{
	void onInterstitialDownloadComplete( boolean success );
}
