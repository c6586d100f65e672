package com.miterix.api.ads;

/**
 * Essentials the values to define the ad type. <br>
 */
public enum MiterixAd$IaAdType {

	/**
     * Banner
     */
	Banner,
	/**
     * Text
     */
	Text,
	/**
     * Interstitial
     */
	Interstitial,
	/**
     * Rectangle
     */
	Rectangle
}
