package com.w3i.offerwall.communication;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Addresses of the offer-wall service. The base URL is a setting: the application's manifest
 * meta-data {@value #SERVICE_URL_KEY}; every call is a path below it.
 */
public final class ServiceUrls
{
	public static final String SERVICE_URL_KEY = "com.w3i.offerwall.SERVICE_URL";

	public static final String SESSION = "session";
	public static final String END_SESSION = "session/end";
	public static final String BALANCES = "balances";
	public static final String REDEEM = "redeem";
	public static final String FEATURED_OFFER = "featuredoffer";
	public static final String BANNER = "banner";
	public static final String INTERSTITIAL = "interstitial";
	public static final String OFFER_WALL = "offerwall";
	public static final String PURCHASE = "purchase";

	private ServiceUrls()
	{
	}

	/**
	 * The base URL, always ending in "/", or null when the manifest sets none.
	 */
	public static String getBaseUrl( Context aContext )
	{
		try
		{
			ApplicationInfo info = aContext.getPackageManager().getApplicationInfo( aContext.getPackageName(), PackageManager.GET_META_DATA );
			Bundle metaData = info.metaData;
			String url = metaData == null ? null : metaData.getString( SERVICE_URL_KEY );
			if ( url == null || url.length() == 0 )
			{
				return null;
			}
			return url.endsWith( "/" ) ? url : url + "/";
		}
		catch ( PackageManager.NameNotFoundException e )
		{
			return null;
		}
	}

	/**
	 * The URL of one service path, or null when no base URL is set.
	 */
	public static String get( Context aContext, String aPath )
	{
		String base = getBaseUrl( aContext );
		return base == null ? null : base + aPath;
	}
}
