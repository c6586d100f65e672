/*
 * Every method is a static call to android.util.Log under the fixed tag. d checks the shared flag
 * first, while both e overloads log unconditionally. The flag is a plain static field with no
 * synchronization.
 */
package com.w3i.common;

/**
 * Logging of the offer-wall code under one tag; silent until enableLogging(true), except errors.
 */
public final class Log
{
	private static final String TAG = "W3i";
	private static boolean loggingEnabled = false;

	private Log()
	{
	}

	public static void enableLogging( boolean aLoggable )
	{
		loggingEnabled = aLoggable;
	}

	public static boolean isLoggingEnabled()
	{
		return loggingEnabled;
	}

	public static void d( String message )
	{
		if ( loggingEnabled )
		{
			android.util.Log.d( TAG, message );
		}
	}

	public static void e( String message )
	{
		android.util.Log.e( TAG, message );
	}

	public static void e( String message, Exception e )
	{
		android.util.Log.e( TAG, message, e );
	}
}
