package com.w3i.offerwall.business;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An amount of one currency that the user has earned on the offer wall.
 */
public class Balance
{
	private final long currencyId;
	private final String currencyName;
	private final int amount;

	public Balance( long aCurrencyId, String aCurrencyName, int aAmount )
	{
		currencyId = aCurrencyId;
		currencyName = aCurrencyName;
		amount = aAmount;
	}

	/**
	 * Reads the "balances" array of a service answer: [{"currencyId", "currencyName", "amount"}].
	 * A missing array gives an empty list.
	 */
	public static List<Balance> listFromJson( JSONObject json )
	{
		List<Balance> balances = new ArrayList<Balance>();
		JSONArray array = json.optJSONArray( "balances" );
		if ( array != null )
		{
			for ( int i = 0; i < array.length(); i++ )
			{
				JSONObject item = array.optJSONObject( i );
				if ( item != null )
				{
					balances.add( new Balance( item.optLong( "currencyId" ), item.optString( "currencyName" ), item.optInt( "amount" ) ) );
				}
			}
		}
		return balances;
	}

	public long getCurrencyId()
	{
		return currencyId;
	}

	public String getCurrencyName()
	{
		return currencyName;
	}

	public int getAmount()
	{
		return amount;
	}
}
