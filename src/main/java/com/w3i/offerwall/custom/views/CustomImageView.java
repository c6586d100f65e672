/*
 * Downloads a picture for an ImageView off the main thread and shows it only if the view still
 * wants that URL when the download ends. All instances share one download thread and one service
 * client; results are handed back to the main looper.
 */
package com.w3i.offerwall.custom.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.offerwall.communication.ServiceClient;
import com.w3i.offerwall.communication.requests.GetImageRequest;
import com.w3i.offerwall.communication.responses.ImageResponse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ImageView that downloads its picture. Only the latest URL asked for is shown.
 */
public class CustomImageView extends ImageView
{
	/**
	 * A single worker thread is shared by every view, so downloads run one at a time, in the order
	 * they were asked for.
	 */
	private static final ExecutorService DOWNLOADS = Executors.newSingleThreadExecutor();
	private static final ServiceClient CLIENT = new ServiceClient();

	private final Handler mainHandler = new Handler( Looper.getMainLooper() );
	private String requestedUrl;

	public CustomImageView( Context context )
	{
		super( context );
	}

	public void setImageFromInternet( final String url )
	{
		requestedUrl = url;
		if ( url == null )
		{
			// Clearing requestedUrl to null also makes any download still in flight for an earlier
			// URL be discarded when it finishes.
			setImageDrawable( null );
			return;
		}
		DOWNLOADS.execute( new Runnable()
		{
			@Override
			public void run()
			{
				Request request = new GetImageRequest( url );
				Response response = CLIENT.executeNow( request );
				final Bitmap bitmap = response instanceof ImageResponse ? ((ImageResponse) response).getBitmap() : null;
				mainHandler.post( new Runnable()
				{
					@Override
					public void run()
					{
						// For example, after calling with "a" and then "b", the result for "a"
						// fails this check and is dropped. A failed download (null bitmap) leaves
						// the current picture in place.
						if ( url.equals( requestedUrl ) && bitmap != null )
						{
							setImageBitmap( bitmap );
						}
					}
				} );
			}
		} );
	}
}
