/*
 * Holds the outcome of one HTTP call: the URL, the body as text, a numeric status code and a
 * status message. The body is read from the stream at once, and only while the type is STRING,
 * which is the default. A subclass must therefore change the type before setResponse runs if the
 * stream is to stay unread.
 */
package com.w3i.common;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Response
 * 
 * Description: 
 * 	This class represents a response from the server.
 *
 */
public class Response 
{

	public enum TYPE { STRING, IMAGE, IMAGE_BYTES };
	private String url;					// Url that was called
	private String response;			// Server response 
	private TYPE responseType = TYPE.STRING;	// Response type
	private int statusCode;		// Status of the request
	private String status = "Unknown";				// Message describing status

	public Response()
	{
		
	}
	
	public Response( int aStatusCode, String aStatus, InputStream aResponse )
	{
		statusCode = aStatusCode;
		status = aStatus;
		setResponse(aResponse);
	}
	

	public String getResponse()
	{
		return response;
	}
	
	public void setResponse(InputStream response) 
	{
		if ( responseType == TYPE.STRING )
		{
			this.response = convertInputStreamToString(response);
		}
	}
	
	/**
	 * Lines are joined with their line breaks dropped, so "a\nb\n" becomes "ab". A null stream
	 * gives null and an empty stream gives "", and closing the Scanner also closes the stream.
	 */
	private String convertInputStreamToString(InputStream response)
	{
		String responseAsString = null;
		if ( response != null )
		{
			responseAsString = "";
			Scanner scanner = new Scanner(response);
			while ( scanner.hasNext())
			{
				responseAsString += scanner.nextLine();
			}
			scanner.close();
		}
		return responseAsString;
	}

	public int getStatusCode() 
	{
		return statusCode;
	}
	
	public void setStatusCode(int aStatusCode) 
	{
		this.statusCode = aStatusCode;
	}
	
	public void setUrl(String aUrl)
	{
		url = aUrl;
	}
	
	public String getUrl()
	{
		return url;
	}

	protected void setResponseType(TYPE aResponseType ) 
	{
		responseType = aResponseType;
	}
	
	protected TYPE getResponseType()
	{
		return responseType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
