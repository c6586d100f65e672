package com.w3i.common;

import java.io.IOException;

/**
 * Sends one Request and returns the Response it generated.
 */
public interface IHTTPServiceManager
{
	Response execute( Request aRequest ) throws IOException;

	void release();
}
