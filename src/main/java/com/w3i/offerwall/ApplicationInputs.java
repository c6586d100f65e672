/*
 * Plain holder filled by the app. W3iPublisher reads appId, publisherUserId, applicationName and
 * packageName from it for session bodies, offer-wall URLs, page titles and the store link. appId
 * starts at 0 and the strings start null.
 */
package com.w3i.offerwall;

/**
 * Identifies the publisher's app to the offer-wall service.
 */
public class ApplicationInputs
{
	private String applicationName;
	private int appId;
	private String publisherUserId;
	private String packageName;

	public String getApplicationName() { return applicationName; }
	public void setApplicationName( String value ) { applicationName = value; }

	public int getAppId() { return appId; }
	public void setAppId( int value ) { appId = value; }

	public String getPublisherUserId() { return publisherUserId; }
	public void setPublisherUserId( String value ) { publisherUserId = value; }

	public String getPackageName() { return packageName; }
	public void setPackageName( String value ) { packageName = value; }
}
