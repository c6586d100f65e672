package com.miterix.api.ads;

/**
 * Essentials the values to define the interstitial screen alignment. <br>
 */
public enum MiterixAd$IaAdAlignment {

	/**
     * TOP_LEFT
     */
	TOP_LEFT,
	/**
     * TOP_CENTER
     */
	TOP_CENTER,
	/**
     * TOP_RIGHT
     */
	TOP_RIGHT,
	/**
     * BOTTOM_LEFT
     */
	BOTTOM_LEFT,
	/**
     * BOTTOM_CENTER
     */
	BOTTOM_CENTER,
	/**
     * BOTTOM_RIGHT
     */
	BOTTOM_RIGHT,
	/**
     * CENTER_LEFT
     */
	CENTER_LEFT,
	/**
     * CENTER
     */
	CENTER,
	/**
     * CENTER_RIGHT
     */
	CENTER_RIGHT
}
