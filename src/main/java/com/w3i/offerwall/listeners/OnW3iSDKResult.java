package com.w3i.offerwall.listeners;

/**
 * Told the outcome of every offer-wall service call, by request type (for example "CreateSession").
 */
public interface OnW3iSDKResult
{
	void onSDKResult( String requestType, boolean success, int statusCode );
}
