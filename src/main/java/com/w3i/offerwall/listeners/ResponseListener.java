package com.w3i.offerwall.listeners;

/**
 * Result of one offer-wall service call: the parsed result (balances list, featured offer) on
 * success, null on failure.
 */
public interface ResponseListener
{
	void onResponse( boolean success, Object result );
}
