package com.w3i.offerwall.manager;

import android.content.Context;

import com.w3i.offerwall.ApplicationInputs;
import com.w3i.offerwall.W3iListener;

/**
 * Data shared by the offer-wall classes: the application context and inputs of the current
 * publisher, and the currency listener (which outlives a publisher's release()).
 */
public final class PublisherSharedDataManager
{
	private static Context context;
	private static ApplicationInputs applicationInputs;
	private static W3iListener currencyListener;

	private PublisherSharedDataManager()
	{
	}

	public static Context getContext()
	{
		return context;
	}

	public static void setContext( Context aContext )
	{
		context = aContext == null ? null : aContext.getApplicationContext();
	}

	public static ApplicationInputs getApplicationInputs()
	{
		return applicationInputs;
	}

	public static void setApplicationInputs( ApplicationInputs aInputs )
	{
		applicationInputs = aInputs;
	}

	public static W3iListener getCurrencyListener()
	{
		return currencyListener;
	}

	public static void setCurrencyListener( W3iListener aListener )
	{
		currencyListener = aListener;
	}
}
