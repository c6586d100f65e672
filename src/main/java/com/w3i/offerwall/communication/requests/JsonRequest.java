package com.w3i.offerwall.communication.requests;

import android.net.Uri;

import com.w3i.common.Request;
import com.w3i.common.Response;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * A call to the offer-wall service. For a POST the parameters become the JSON body; for a GET they
 * are appended to the URL as query parameters.
 */
public class JsonRequest extends Request
{
	private final JSONObject parameters;
	private boolean generated = false;

	public JsonRequest( String aUrl, String aRequestType, HTTP_ACTION aHttpAction, JSONObject aParameters )
	{
		super( aUrl, null, aRequestType, aHttpAction );
		parameters = aParameters == null ? new JSONObject() : aParameters;
	}

	public JSONObject getParameters()
	{
		return parameters;
	}

	@Override
	public boolean shouldExecute()
	{
		return getUrl() != null;
	}

	@Override
	public void generateRequest()
	{
		if ( generated )
		{
			return;
		}
		generated = true;
		if ( getHttpAction() == HTTP_ACTION.POST )
		{
			setRequest( parameters.toString() );
		}
		else if ( getUrl() != null )
		{
			Uri.Builder builder = Uri.parse( getUrl() ).buildUpon();
			Iterator<String> keys = parameters.keys();
			while ( keys.hasNext() )
			{
				String key = keys.next();
				builder.appendQueryParameter( key, String.valueOf( parameters.opt( key ) ) );
			}
			setUrl( builder.build().toString() );
		}
	}

	@Override
	public Response generateResponse()
	{
		return new Response();
	}
}
