package com.w3i.offerwall.communication.responses;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.w3i.common.Response;

import java.io.InputStream;

/**
 * Response of a GetImageRequest: the body is decoded into a bitmap while the stream is still open.
 */
public class ImageResponse extends Response
{
	private Bitmap bitmap;

	public ImageResponse()
	{
		setResponseType( TYPE.IMAGE );
	}

	@Override
	public void setResponse( InputStream response )
	{
		bitmap = response == null ? null : BitmapFactory.decodeStream( response );
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}
}
