package com.w3i.common;

/**
 * Told by Request.executeListener once the request has been sent and its response read.
 */
public interface OnRequestCompletedListener
{
	void requestCompleted( boolean success, Response aResponse );
}
