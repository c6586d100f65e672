package com.miterix.api.ads;

/**
 * Essentials the values to define optional parameters keys.<br>
 * The following table lists the optional parameters keys that can be used and the values that can be applied to them.<br>
 * <table border="1">
 * <tr>
 * <th>Optional Parameters Keys</th>
 * <th>Optional Values</th>
 * </tr>
 * <tr>
 * <td rowspan="3">{@link #Key_Age}</td>
 * <td>"15-20"</td>
 * </tr>
 * <tr>
 * <td>"20-25"</td>
 * </tr>
 * <tr>
 * <td>"etc"</td>
 * </tr>
 * <tr>
 * <td rowspan="4">{@link #Key_Gender}</td>
 * <td>"M"</td>
 * </tr>
 * <tr>
 * <td>"F"</td>
 * </tr>
 * <tr>
 * <td>"MALE"</td>
 * </tr>
 * <tr>
 * <td>"FEMALE"</td>
 * </tr>
 * <tr>
 * <td>{@link #Key_Keywords}</td>
 * <td>String(Keywords)</td>
 * </tr>
 * <tr>
 * <td>{@link #Key_Distribution_Id}</td>
 * <td>String(DistributionId)</td>
 * </tr>
 * </table>
 */
public enum MiterixAd$IaOptionalParams {
	/**
     * The Optional Parameter key is the String value describing the target audience age range
     */
	Key_Age, 
 /**
     * The Optional Parameter key is the value describing the distribution id used by Miterix
     */
	Key_Distribution_Id, 
 /**
     * The Optional Parameter key is the String value describing the target audience gender
     */
	Key_Gender,
	/**
     * The Optional Parameter key String value for the ad request keywords
     */
	Key_Keywords,
	/**
     * The Optional Parameter key byte value for the ad Interstitial screen alignment(default next to the caller activity)
     */
	Key_Alignment,
	/**
     * This value will be checked by publishers using expandable interstitial to only get expandables of the required width and height.<br>
     * This only applies to that. So only in publishers requesting expandable(rich_media+expandable) interstitial that this should be used
     */
	Key_RequiredAdWidth, 
	/**
     * This value will be checked by publishers using expandable interstitial to only get expandables of the required width and height.<br>
     * This only applies to that. So only in publishers requesting expandable(rich_media+expandable) interstitial that this should be used
     */
	Key_RequiredAdHeight, 
	/**
     * This value will be checked by publishers using expandable interstitial to only get expandables of the required width and height.<br>
     * This only applies to that. So only in publishers requesting expandable(rich_media+expandable) interstitial that this should be used
     */
	Key_OptionalAdWidth, 
	/**
     * This value will be checked by publishers using expandable interstitial to only get expandables of the required width and height.<br>
     * This only applies to that. So only in publishers requesting expandable(rich_media+expandable) interstitial that this should be used
     */
	Key_OptionalAdHeight,
	/**
     * This is a test mode String
     * <ul>
     * <li>"0": Disable Test Mode - The default value</li>
     * <li>"1": Enable Test Mode</li>
     * </ul>
     * For test mode, a valid AppId is required in order to fetch an ad.
     */
	Key_TestMode;
}
