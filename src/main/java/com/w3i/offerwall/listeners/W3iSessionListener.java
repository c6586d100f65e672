package com.w3i.offerwall.listeners;

/**
 * Told whether PublisherManager.createSession opened a session with the offer-wall service.
 */
public interface W3iSessionListener
{
	void onSessionCreated( long sessionId );

	void onSessionFailed( String reason );
}
