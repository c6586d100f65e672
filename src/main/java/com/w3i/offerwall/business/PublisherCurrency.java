package com.w3i.offerwall.business;

import org.json.JSONObject;

/**
 * One virtual currency of the publisher's app, as listed by the session and balance calls.
 */
public class PublisherCurrency
{
	private final long id;
	private final String name;
	private final boolean isDefault;

	public PublisherCurrency( long aId, String aName, boolean aIsDefault )
	{
		id = aId;
		name = aName;
		isDefault = aIsDefault;
	}

	/**
	 * Reads {"id", "name", "isDefault"}.
	 */
	public static PublisherCurrency fromJson( JSONObject json )
	{
		return new PublisherCurrency( json.optLong( "id" ), json.optString( "name" ), json.optBoolean( "isDefault" ) );
	}

	public long getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public boolean getIsDefault()
	{
		return isDefault;
	}
}
