/*
 * Sends Request objects through Apache HttpClient and fills in the Response that each request
 * generates. execute checks the request and its URL, then sends GetImageRequest instances to
 * httpGetImage, which follows 3xx replies by hand, and all others to httpGet or httpPost by their
 * HTTP action. Each path uses the request's own client when getHttpClient returns one and
 * otherwise the one held here. Each path unwraps gzip bodies and passes the stream to
 * Response.setResponse before consuming the entity. release shuts the held client down, so it
 * belongs after the last request that needs it.
 */
package com.w3i.common;

import com.w3i.offerwall.communication.requests.GetImageRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.UnsupportedCharsetException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * DefaultHttpClient and HttpEntity.consumeContent are marked deprecated by the library, and this
 * class uses both.
 */
@SuppressWarnings("deprecation")
public class HTTPServiceManager implements IHTTPServiceManager 
{
	public static final String LOCATION_HEADER = "location";
	public static final String USER_AGENT_HEADER = "User-Agent";
	public static final String RTSP_PROTOCOL = "rtsp";
	public static final int RTSP_PORT = 554;
	private HttpClient client = null;
	

	public HTTPServiceManager()
	{
		client = new DefaultHttpClient(); 
	}
	
	public HTTPServiceManager(HttpClient aClient)
	{
		client = aClient;
	}
	
	@Override
	public Response execute( Request aRequest ) throws IOException
	{
		Response aResponse = null;
		if ( aRequest != null )
		{
			aResponse = aRequest.generateResponse();
			aResponse.setUrl(aRequest.getUrl());
			if ( aRequest.getUrl() != null )
			{
				if ( aRequest.getUrl().startsWith("http://") || aRequest.getUrl().startsWith("https://"))
				{
					// This test comes before the action switch, so an image request is always sent
					// as GET, whatever its HTTP action is.
					if ( aRequest instanceof GetImageRequest )
					{
						return httpGetImage( aRequest );
					}
					switch( aRequest.getHttpAction())
					{
						case GET:
							return httpGet( aRequest );
						case POST:
							return httpPost( aRequest );
						default:
							break;
					}
				}
				// Unsupported scheme or HTTP action
				aResponse.setStatusCode(-12);
				aResponse.setStatus( "Request URL is invalid.");
			}
			else
			{
				aResponse.setStatusCode(-11);
				aResponse.setStatus( "Request URL is null.");
			}
		}
		else
		{
			aResponse = new Response(-10, "Request is null.", null);
		}

		return aResponse;
	}
	
	/**
	 * IOExceptions from execute() and from the gzip stream reach the caller.
	 */
	protected Response httpGet( Request aRequest ) throws IOException
	{
		Response aResponse = aRequest.generateResponse();
		aResponse.setUrl( aRequest.getUrl() );
		InputStream response = null;
	
	    HttpGet get = new HttpGet( aRequest.getUrl() );
	    get.addHeader("Accept-Encoding", "gzip");

	    // If our request has a specific client (IE: It needs to authenticate) then use that instead of our base client
	    HttpClient aClient = aRequest.getHttpClient();
	    if ( aClient == null )
	    {
	    	aClient = client;
	    }
	    HttpResponse aHTTPResponse = aClient.execute(get);
		
		HttpEntity aHTTPEntity = aHTTPResponse.getEntity();
		
		Header contentEncoding = aHTTPResponse.getFirstHeader("Content-Encoding");
		
		response = aHTTPEntity.getContent();

		// The header value is compared ignoring case, so "gzip" and "GZIP" both select the
		// wrapper; other encodings pass through as they are.
		if ( contentEncoding != null  && contentEncoding.getValue().equalsIgnoreCase("gzip"))
	    {
			response = new GZIPInputStream(response);
	    }
		// setResponse reads the whole body when the response type is STRING, so it must run before
		// consumeContent. The status text is the same for every HTTP code, so callers judge
		// success by the status code.
		aResponse.setResponse( response );
		aResponse.setStatus( "Successfuly received." );
		aResponse.setStatusCode( aHTTPResponse.getStatusLine().getStatusCode() );
		aHTTPEntity.consumeContent();
		
		return aResponse;
	}
	
	/**
	 * Any code below 300 stores the body, 400 and above stores a null body, and 3xx looks up the
	 * next URL and loops again. Only the GETs built for redirects ask for gzip.
	 */
	protected Response httpGetImage( Request aRequest ) throws IOException
	{
		Response aResponse = aRequest.generateResponse();
		aResponse.setUrl( aRequest.getUrl());
		HttpClient httpClient = aRequest.getHttpClient();
		if ( httpClient == null )
		{
			httpClient = client;
		}
		
		String location = aRequest.getUrl();
		HttpResponse response = null;

		int code = 0;
		
        HttpGet request = new HttpGet( location );
		while ( true )
		{
	        response = httpClient.execute(request);
			code = response.getStatusLine().getStatusCode();
	        if ( code < 300 )
			{
				HttpEntity entity = response.getEntity();
				aResponse.setStatus( "Successfuly received."  );
				aResponse.setStatusCode( response.getStatusLine().getStatusCode());
				InputStream stream = entity.getContent();
				Header contentEncoding = response.getFirstHeader("Content-Encoding");
				if ( contentEncoding != null  && contentEncoding.getValue().equalsIgnoreCase("gzip"))
				{
					stream = new GZIPInputStream(stream);
				}
				aResponse.setResponse( stream );
			    entity.consumeContent();
			    break;
			}
			else if ( code >= 400 ) // >= 400 error codes no need to continue checking job is done
			{
				aResponse.setResponse( null );
				aResponse.setStatus( "Successfuly received."  );
				aResponse.setStatusCode( response.getStatusLine().getStatusCode());
				if ( response.getEntity() != null )
				{
					response.getEntity().consumeContent();
				}
				break;
			}
			else
			{
				// 3xx: follow the redirect manually
				if ( response.getEntity() != null )
				{
					response.getEntity().consumeContent();
				}
				// The HEAD goes to the URL that just answered 3xx, to read its Location header;
				// with none, the loop stops with that 3xx code and a null body.
				String redirectLocation = getRedirectLocation(location, httpClient);
				if ( redirectLocation == null )
				{
					aResponse.setResponse( null );
					aResponse.setStatus( "Successfuly received."  );
					aResponse.setStatusCode( code );
					break;
				}
				location = URI.create( location ).resolve( redirectLocation ).toString();
		        request = new HttpGet( location );
			    request.addHeader("Accept-Encoding", "gzip");
			}
		}

		return aResponse;
	}
	
	/**
	 * Redirecting is turned off on this HEAD's own parameters so the client returns the 3xx reply
	 * itself, whose Location header is then read; header names match regardless of case.
	 */
	private String getRedirectLocation( String aRedirectURL, HttpClient aHttpClient ) throws IOException
	{
		HttpClient client = aHttpClient;
		HttpHead httpMethod = new HttpHead(aRedirectURL);
		HttpClientParams.setRedirecting(httpMethod.getParams(), false);
		HttpResponse theMethodResponse = client.execute(httpMethod);
		Header theLocationHeader = theMethodResponse.getFirstHeader(LOCATION_HEADER);
		String location = null;
		if ( theLocationHeader != null )
		{
			location = theLocationHeader.getValue();
		}
		return location;
	}
	


	/**
	 * A null request body gives -2 with no network call; if the UTF-8 entity cannot be built, -1
	 * is returned early.
	 */
	protected Response httpPost( Request aRequest ) throws IOException
	{
		Response aResponse = aRequest.generateResponse();
		aResponse.setUrl(aRequest.getUrl());
		InputStream response = null;
		if ( aRequest.getRequest() == null )
		{
			Log.d("RESTServiceManager.httpPost(): " + aRequest.getRequestType() + " is null");
			aResponse.setStatusCode(-2);
			aResponse.setStatus("Request body is null.");
			aResponse.setResponse(null);
		}
		else
		{
			HttpPost aHTTPPost = new HttpPost(aRequest.getUrl());

			aHTTPPost.addHeader("Accept", "application/json");
			aHTTPPost.addHeader("Content-Type", "application/json");
			aHTTPPost.addHeader("Accept-Encoding", "gzip");
			
			try 
			{
				aHTTPPost.setEntity(new StringEntity(aRequest.getRequest(), "UTF-8"));
			} 
			catch (UnsupportedCharsetException e) 
			{
				Log.d("RESTServiceManager.httpPost(): UnsupportedCharsetException -> failed to request entity");
				e.printStackTrace();
				aResponse.setStatusCode(-1);
				aResponse.setStatus("Error converting the request body to UTF-8.");
				aResponse.setResponse(null);
				return aResponse;
			}
			HttpClient aClient = aRequest.getHttpClient();
			if ( aClient == null )
			{
				aClient = client;
			}
			HttpResponse aHTTPResponse = aClient.execute(aHTTPPost);
			
			HttpEntity aHTTPEntity = aHTTPResponse.getEntity();
			
			Header contentEncoding = aHTTPResponse.getFirstHeader("Content-Encoding");
			
			response = aHTTPEntity.getContent();
			if ( contentEncoding != null  && contentEncoding.getValue().equalsIgnoreCase("gzip"))
		    {
				response = new GZIPInputStream(response);
		    }
			aResponse.setResponse( response );
			aResponse.setStatus( "Successfuly received." );
			aResponse.setStatusCode( aHTTPResponse.getStatusLine().getStatusCode() );
			aHTTPEntity.consumeContent();
		}
		return aResponse;
	}

	@Override
	public void release()
	{
		// The field is nulled so a second release does nothing; requests without their own client
		// fail after this.
		if ( client != null )
		{
			if ( client.getConnectionManager() != null )
			{
				client.getConnectionManager().shutdown();
			}
			client = null;
		}
	}
}
