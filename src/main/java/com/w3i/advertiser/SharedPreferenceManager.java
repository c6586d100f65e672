package com.w3i.advertiser;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the advertiser side: whether this install has been reported to the service.
 * Loaded once by initialize() and dropped by release(), as the publisher preferences are.
 */
public final class SharedPreferenceManager
{
	public static final String sharedPrefsIdentifier = "com.w3i.advertiser";
	public static final String INSTALL_REPORTED = "InstallReported";

	private static SharedPreferences sharedPreferences = null;

	private SharedPreferenceManager()
	{
	}

	public static void initialize( Context context )
	{
		if ( sharedPreferences == null )
		{
			sharedPreferences = context.getSharedPreferences( sharedPrefsIdentifier, Context.MODE_PRIVATE );
		}
	}

	/**
	 * False while not initialized, so an install is reported again rather than lost.
	 */
	public static boolean isInstallReported()
	{
		return sharedPreferences != null && sharedPreferences.getBoolean( INSTALL_REPORTED, false );
	}

	public static void storeInstallReported()
	{
		if ( sharedPreferences != null )
		{
			sharedPreferences.edit().putBoolean( INSTALL_REPORTED, true ).commit();
		}
	}

	public static void release()
	{
		sharedPreferences = null;
	}
}
