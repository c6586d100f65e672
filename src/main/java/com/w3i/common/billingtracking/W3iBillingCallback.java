/*
 * Builds a JSON body from the purchase fields plus the appId and publisherUserId of the stored
 * application inputs, and posts it asynchronously to the PURCHASE service URL. The context and
 * inputs come from PublisherSharedDataManager, which the W3iPublisher constructor fills.
 */
package com.w3i.common.billingtracking;

import android.content.Context;

import com.w3i.common.Log;
import com.w3i.common.Request;
import com.w3i.offerwall.ApplicationInputs;
import com.w3i.offerwall.communication.ServiceClient;
import com.w3i.offerwall.communication.ServiceUrls;
import com.w3i.offerwall.communication.requests.JsonRequest;
import com.w3i.offerwall.manager.PublisherSharedDataManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports in-app purchases to the offer-wall service, for the app the publisher was initialised
 * with. Before any initialisation there is no app to report for, and the purchase is logged and
 * dropped.
 */
public final class W3iBillingCallback
{
	/**
	 * Shared by every call. No listener is set on the request, so trackPurchase returns before the
	 * answer and the caller never hears the outcome.
	 */
	private static final ServiceClient client = new ServiceClient();

	private W3iBillingCallback()
	{
	}

	public static void trackPurchase( String aPurchaseId, String aPurchaseToken, String aPurchaseTimeString, float aPurchasePrice,
			String aCurrencyCodeString, int aQuantityPurchased, String aPurchaseDescriptionString )
	{
		Context context = PublisherSharedDataManager.getContext();
		ApplicationInputs inputs = PublisherSharedDataManager.getApplicationInputs();
		if ( context == null || inputs == null )
		{
			Log.e( "W3iBillingCallback: publisher not initialized, purchase " + aPurchaseId + " not tracked." );
			return;
		}
		JSONObject body = new JSONObject();
		try
		{
			body.put( "appId", inputs.getAppId() );
			body.put( "publisherUserId", inputs.getPublisherUserId() );
			body.put( "productId", aPurchaseId );
			body.put( "transactionId", aPurchaseToken );
			body.put( "transactionTimeUTC", aPurchaseTimeString );
			// Widened to double for JSONObject, which shows the float's exact value: 0.99f becomes
			// 0.9900000095367432.
			body.put( "price", (double) aPurchasePrice );
			body.put( "currency", aCurrencyCodeString );
			body.put( "quantity", aQuantityPurchased );
			body.put( "title", aPurchaseDescriptionString );
		}
		catch ( JSONException e )
		{
			// put throws for a non-finite number, so a NaN or infinite price ends here and nothing
			// is sent.
			Log.e( "W3iBillingCallback: purchase not tracked", e );
			return;
		}
		client.executeAsync( new JsonRequest( ServiceUrls.get( context, ServiceUrls.PURCHASE ), "TrackPurchase", Request.HTTP_ACTION.POST, body ) );
	}
}
