package com.w3i.common;

import org.apache.http.client.HttpClient;

/**
 * Request
 * 
 * Description: 
 * 	This class represents a request to the server.  It contains everything 
 * 	necessary to make the request and process the response.
 *
 */
public abstract class Request 
{
	private String url;				// Url to access
	private String request;			// The request
	private HTTP_ACTION httpAction;	// Http action
	private String requestType;		// Description of request type
	private OnRequestCompletedListener listener = null;
	private HttpClient httpClient = null;
	private Integer actionType = null;
	
	/**
	 * When set, this static client overrides the client of every request.
	 */
	public static HttpClient defaultClient = null;
	
    /**
     * HTTPServiceManager dispatches only GET and POST. HEAD and INVALID end with status -12.
     */
    public enum HTTP_ACTION { GET, POST, HEAD, INVALID };

    public Request()
    {
    	
    }
	/**
	 * A null URL yields status -11 and a null POST body yields -2 when the request is executed.
	 */
	public Request(String aUrl, String aRequest, String aRequestType, HTTP_ACTION aHttpAction)
	{
		url = aUrl;
		request = aRequest;
		requestType = aRequestType;
		setHttpAction(aHttpAction);
	}

	/**
	 * defaultClient takes precedence over the per-request client. This returns null when neither
	 * is set, and the service manager then falls back to its own client.
	 */
	public HttpClient getHttpClient()
	{
		HttpClient aHttpClient = defaultClient;
		if ( aHttpClient == null )
		{
			aHttpClient = httpClient;
		}
		return aHttpClient;
	}
	
	public void setHttpClient( HttpClient aHttpClient )
	{
		httpClient = aHttpClient;
	}

	
	public String getRequest()
	{
		return request;
	}
	
	protected void setRequest( String aRequest )
	{
		request = aRequest;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl( String aUrl )
	{
		url = aUrl;
	}

	public String getRequestType()
	{
		return requestType;
	}
	
	protected void setRequestType( String aRequestType )
	{
		requestType = aRequestType;
	}

	public HTTP_ACTION getHttpAction()
	{
		return httpAction;
	}

	protected void setHttpAction(HTTP_ACTION httpAction) {
		this.httpAction = httpAction;
	}
	
	public abstract boolean shouldExecute();
	public abstract void generateRequest();
	public abstract Response generateResponse();
	public void setListener( OnRequestCompletedListener aListener)
	{
		listener = aListener;
	}

	/**
	 * Does nothing when no listener has been set.
	 */
	public void executeListener( boolean success, Response aResponse)
	{
		if ( listener != null )
		{
			listener.requestCompleted( success, aResponse );
		}
	}
	
	/**
	 * Code that needs to execute prior to make the request call.
	 */
	public void preExecute()
	{
		
	}
	
	public void postExecute()
	{
		
	}
	
	/**
	 * Stores a type that the listener can use to filter a server response.
	 * @param aType
	 */
	public void setActionType( Integer aType )
	{
		actionType = aType;
	}
	
	/**
	 * Gets the type describing what the server response was.
	 * @return					the stored action type
	 */
	public Integer getActionType()
	{
		return actionType;
	}
}
