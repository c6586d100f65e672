package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.offerwall.communication.responses.ImageResponse;

/**
 * Download of one image; HTTPServiceManager follows its redirects itself.
 */
public class GetImageRequest extends Request
{
	public GetImageRequest( String aUrl )
	{
		super( aUrl, null, "GetImage", HTTP_ACTION.GET );
	}

	@Override
	public boolean shouldExecute()
	{
		return getUrl() != null;
	}

	@Override
	public void generateRequest()
	{
		// An image GET carries neither a body nor parameters: the URL is the whole request.
	}

	@Override
	public Response generateResponse()
	{
		return new ImageResponse();
	}
}
