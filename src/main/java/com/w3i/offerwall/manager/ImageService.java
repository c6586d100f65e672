package com.w3i.offerwall.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.w3i.common.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the offer wall's dialog images (header_bg.png, close_button.png, ...) from the app's assets
 * folder {@value #ASSET_FOLDER}. An image the app does not ship gives null, and the dialog is drawn
 * without it.
 */
public class ImageService
{
	public static final String ASSET_FOLDER = "w3i/";

	public Drawable getDrawableImage( Context aContext, String aName )
	{
		InputStream stream = null;
		try
		{
			stream = aContext.getAssets().open( ASSET_FOLDER + aName );
			return Drawable.createFromStream( stream, aName );
		}
		catch ( IOException e )
		{
			Log.d( "ImageService: no image " + aName );
			return null;
		}
		finally
		{
			if ( stream != null )
			{
				try
				{
					stream.close();
				}
				catch ( IOException ignored )
				{
					// the drawable has been decoded already
				}
			}
		}
	}
}
