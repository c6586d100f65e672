/*
 * Sends requests through an IHTTPServiceManager, either on the caller's thread via executeNow or
 * queued on a lazily created worker via executeAsync, which then posts the listener call to the
 * main looper. executeNow calls the request's hooks in a fixed order: shouldExecute, preExecute,
 * generateRequest, the send, then postExecute. release stops the worker and the manager; a later
 * executeAsync builds a new worker.
 */
package com.w3i.offerwall.communication;

import android.os.Handler;
import android.os.Looper;

import com.w3i.common.HTTPServiceManager;
import com.w3i.common.IHTTPServiceManager;
import com.w3i.common.Log;
import com.w3i.common.Request;
import com.w3i.common.Response;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests one after another on a worker thread and tells each request's listener the result
 * on the main thread. A request succeeds when the server answers with a 2xx code.
 */
public class ServiceClient
{
	private final IHTTPServiceManager serviceManager;
	private ExecutorService executor;
	private final Handler mainHandler = new Handler( Looper.getMainLooper() );

	public ServiceClient()
	{
		this( new HTTPServiceManager() );
	}

	public ServiceClient( IHTTPServiceManager aServiceManager )
	{
		serviceManager = aServiceManager;
	}

	public synchronized void executeAsync( final Request aRequest )
	{
		if ( executor == null )
		{
			// A single thread runs queued requests in submission order; lazy creation lets
			// executeAsync work again after release.
			executor = Executors.newSingleThreadExecutor();
		}
		executor.execute( new Runnable()
		{
			@Override
			public void run()
			{
				final Response response = executeNow( aRequest );
				// Success is judged on the worker, so the main thread only delivers the result.
				final boolean success = isSuccess( response );
				mainHandler.post( new Runnable()
				{
					@Override
					public void run()
					{
						aRequest.executeListener( success, response );
					}
				} );
			}
		} );
	}

	/**
	 * Sends the request on the calling thread; network failures give a Response with status -1.
	 */
	public Response executeNow( Request aRequest )
	{
		if ( !aRequest.shouldExecute() )
		{
			// Skipped requests get a status outside 2xx, so isSuccess returns false for them.
			return new Response( -11, "Request URL is null.", null );
		}
		aRequest.preExecute();
		aRequest.generateRequest();
		Response response;
		try
		{
			response = serviceManager.execute( aRequest );
		}
		catch ( IOException | RuntimeException e )
		{
			Log.e( "ServiceClient: " + aRequest.getRequestType() + " failed", e );
			// The failure response comes from the request itself, so it has the same type a
			// success would, such as ImageResponse for an image.
			response = aRequest.generateResponse();
			response.setUrl( aRequest.getUrl() );
			response.setStatusCode( -1 );
			response.setStatus( String.valueOf( e.getMessage() ) );
		}
		aRequest.postExecute();
		Log.d( "ServiceClient: " + aRequest.getRequestType() + " -> " + response.getStatusCode() );
		return response;
	}

	public static boolean isSuccess( Response aResponse )
	{
		// For example, 204 succeeds, while 300, -1 or a null response fail.
		return aResponse != null && aResponse.getStatusCode() >= 200 && aResponse.getStatusCode() < 300;
	}

	public synchronized void release()
	{
		if ( executor != null )
		{
			// Queued requests are dropped, and their listeners are never called.
			executor.shutdownNow();
			executor = null;
		}
		serviceManager.release();
	}
}
