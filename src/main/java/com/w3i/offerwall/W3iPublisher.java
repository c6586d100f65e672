/*
 * Every service call goes through send, which wraps a JSON body in a JsonRequest for a ServiceUrls
 * path, runs it with the shared ServiceClient, reports the status to the optional OnW3iSDKResult
 * listener and passes the parsed JSON object, or null, to a JsonResult. sessionId is the central
 * state: createSession sets it, endSession resets it to 0, and most bodies carry it through
 * sessionParameters. The preferences keep what outlives this object: the last session id and end
 * time, the chosen currency name, redeem texts and one cached interstitial. Banners built here
 * stay in fields so they can be replaced or removed later.
 */
package com.w3i.offerwall;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.w3i.common.Log;
import com.w3i.common.OnRequestCompletedListener;
import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.offerwall.business.Balance;
import com.w3i.offerwall.business.PublisherCurrency;
import com.w3i.offerwall.communication.ServiceClient;
import com.w3i.offerwall.communication.ServiceUrls;
import com.w3i.offerwall.communication.requests.JsonRequest;
import com.w3i.offerwall.custom.views.CustomImageView;
import com.w3i.offerwall.dialogs.CustomDialogLayout;
import com.w3i.offerwall.dialogs.custom.CTADialogTitle;
import com.w3i.offerwall.dialogs.custom.DialogButtonsLayout;
import com.w3i.offerwall.listeners.OnInterstitialDownloadComplete;
import com.w3i.offerwall.listeners.OnW3iSDKResult;
import com.w3i.offerwall.listeners.ResponseListener;
import com.w3i.offerwall.listeners.W3iSessionListener;
import com.w3i.offerwall.maap.BannerCreated;
import com.w3i.offerwall.manager.PublisherSharedDataManager;
import com.w3i.offerwall.manager.SelectedCurrencyManager;
import com.w3i.offerwall.manager.SharedPreferenceManager;
import com.w3i.offerwall.ui.ThemeManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The offer-wall publisher of one app: opens a session with the offer-wall service, shows the
 * offer wall and featured offers, redeems the currency the user earned, and shows the non-incented
 * banner and interstitial. Every service call runs on a worker thread; listeners are told on the
 * main thread. Calls that need a session do nothing (or return false) before createSession has
 * succeeded.
 */
public class W3iPublisher
{
	/**
	 * The application context, so the publisher never holds an activity; views and dialogs use the
	 * context the caller passes in.
	 */
	private final Context context;
	private final ApplicationInputs applicationInputs;
	private final ServiceClient client = new ServiceClient();
	/**
	 * Offer-wall preferences, created in the constructor; release() drops their shared state
	 * through the static SharedPreferenceManager.release().
	 */
	private final SharedPreferenceManager preferences;
	/**
	 * Holds the theme ids sent with banner and interstitial requests.
	 */
	private final ThemeManager themeManager = new ThemeManager();

	/**
	 * 0 means no session. It is set from the CreateSession answer and reset by endSession.
	 */
	private long sessionId = 0;
	/**
	 * Optional; told the request type, success and status code of each call made here.
	 */
	private OnW3iSDKResult sdkResultListener;

	/**
	 * Featured offer fetched in advance; showCachedFeaturedOffer shows it once.
	 */
	private JSONObject cachedFeaturedOffer;
	/**
	 * The banner currently inserted by showFeaturedOfferBanner, or null.
	 */
	private View featuredOfferBanner;
	/**
	 * Once set, these take the place of the params passed to showFeaturedOfferBanner.
	 */
	private ViewGroup.LayoutParams featuredOfferBannerLayoutParams;
	/**
	 * The last non-incented banner built; createNonIncentedBanner hands it out again when
	 * showCached is true.
	 */
	private View nonIncentedBanner;

	/**
	 * Publishes the context and inputs to PublisherSharedDataManager, where W3iBillingCallback
	 * reads them; the publisher constructed last sets what is used.
	 */
	public W3iPublisher( Context aContext, ApplicationInputs aApplicationInputs )
	{
		context = aContext.getApplicationContext();
		applicationInputs = aApplicationInputs;
		PublisherSharedDataManager.setContext( context );
		PublisherSharedDataManager.setApplicationInputs( aApplicationInputs );
		preferences = new SharedPreferenceManager( context );
	}

	// ---------------------------------------------------------------- session

	public void createSession( final W3iSessionListener aSessionListener )
	{
		JSONObject body = new JSONObject();
		// Read from the advertiser preferences; while those are not initialized, isInstallReported
		// is false, so the session is reported as a first run.
		final boolean firstRun = !com.w3i.advertiser.SharedPreferenceManager.isInstallReported();
		try
		{
			body.put( "appId", applicationInputs.getAppId() );
			body.put( "applicationName", applicationInputs.getApplicationName() );
			body.put( "packageName", applicationInputs.getPackageName() );
			body.put( "publisherUserId", applicationInputs.getPublisherUserId() );
			body.put( "firstRun", firstRun );
			long previousSessionId = preferences.getPreviousSessionId();
			// -1 means no previous session id has been stored.
			if ( previousSessionId != -1 )
			{
				body.put( "previousSessionId", previousSessionId );
			}
			if ( preferences.hasPreviousSessionEndTime() )
			{
				body.put( "previousSessionEndTime", preferences.getPreviousSessionEndTime() );
			}
		}
		catch ( JSONException e )
		{
			// A body that cannot be built ends with onSessionFailed, and no request is sent.
			failSession( aSessionListener, e.getMessage() );
			return;
		}
		send( ServiceUrls.SESSION, "CreateSession", Request.HTTP_ACTION.POST, body, new JsonResult()
		{
			@Override
			void onResult( JSONObject json, Response response )
			{
				// A failed call or an answer without sessionId fails the session, and the reason
				// is the status code followed by the status text.
				if ( json == null || !json.has( "sessionId" ) )
				{
					failSession( aSessionListener, response.getStatusCode() + " " + response.getStatus() );
					return;
				}
				// optLong turns a non-numeric sessionId into 0, which the rest of the class reads
				// as no session.
				sessionId = json.optLong( "sessionId" );
				// Stored at once; the next createSession sends it as previousSessionId.
				preferences.storePreviousSessionId( sessionId );
				// The install is marked as reported only after the service has accepted a session,
				// so a failed first run is sent as a first run again.
				if ( firstRun )
				{
					com.w3i.advertiser.SharedPreferenceManager.storeInstallReported();
				}
				// The currencies in the answer are applied before the listener hears of the
				// session.
				updateCurrencies( json.optJSONArray( "currencies" ) );
				if ( aSessionListener != null )
				{
					aSessionListener.onSessionCreated( sessionId );
				}
			}
		} );
	}

	private void failSession( W3iSessionListener aSessionListener, String reason )
	{
		Log.e( "W3iPublisher: session not created: " + reason );
		if ( aSessionListener != null )
		{
			aSessionListener.onSessionFailed( reason );
		}
	}

	/**
	 * Tells the service the session is over and remembers when, for the next createSession.
	 */
	public void endSession()
	{
		// Without a session nothing is sent and no end time is stored.
		if ( sessionId == 0 )
		{
			return;
		}
		// The body is built before sessionId is reset, so it still carries the id being ended.
		JSONObject body = sessionParameters();
		sessionId = 0;
		// Milliseconds since the epoch, stored as text; the next createSession sends it as
		// previousSessionEndTime.
		preferences.storePreviousSessionEndTime( String.valueOf( System.currentTimeMillis() ) );
		// No result handler; the outcome reaches only the SDK result listener.
		send( ServiceUrls.END_SESSION, "EndSession", Request.HTTP_ACTION.POST, body, null );
	}

	public long getSessionId()
	{
		return sessionId;
	}

	/**
	 * Keeps the service's currency list and selects the currency the user chose before (stored by
	 * name); without one, or when it is no longer offered, the default currency is selected and
	 * its name stored.
	 */
	private void updateCurrencies( JSONArray aCurrencies )
	{
		// A missing array, or one that holds no objects, leaves the current currencies and
		// selection unchanged.
		if ( aCurrencies == null )
		{
			return;
		}
		List<PublisherCurrency> currencies = new ArrayList<PublisherCurrency>();
		for ( int i = 0; i < aCurrencies.length(); i++ )
		{
			JSONObject item = aCurrencies.optJSONObject( i );
			if ( item != null )
			{
				// Entries that are not JSON objects are skipped.
				currencies.add( PublisherCurrency.fromJson( item ) );
			}
		}
		if ( currencies.isEmpty() )
		{
			return;
		}
		SelectedCurrencyManager manager = SelectedCurrencyManager.getInstance();
		manager.setCurrencies( currencies );
		if ( preferences.hasSelectedCurrencyName() )
		{
			String selectedName = preferences.getSelectedCurrencyName();
			for ( int i = 0; i < currencies.size(); i++ )
			{
				// Matched by exact name, first match wins: a stored "Gold" with the list [Coins,
				// Gold] selects index 1.
				if ( currencies.get( i ).getName().equals( selectedName ) )
				{
					manager.setSelectedCurrencyIndex( i );
					return;
				}
			}
		}
		// Reached when no name is stored or the stored one is gone; storing the default's name
		// keeps it selected in later sessions.
		manager.setSelectedCurrencyIndex( manager.getDefaultCurrencyIndex() );
		preferences.storeSelectedCurrencyName( manager.getSelectedCurrency().getName() );
	}

	// ---------------------------------------------------------------- offer wall

	public void showOfferWall()
	{
		// Same call as the incent and non-incent variants, with the result discarded.
		openOfferWall( "all" );
	}

	public boolean showIncentOfferWall()
	{
		return openOfferWall( "incent" );
	}

	public boolean showNonIncentOfferWall()
	{
		return openOfferWall( "nonincent" );
	}

	private boolean openOfferWall( String aOffers )
	{
		// Either a missing session or an unresolved URL stops the call.
		String url = ServiceUrls.get( context, ServiceUrls.OFFER_WALL );
		if ( sessionId == 0 || url == null )
		{
			Log.e( "W3iPublisher: no session, the offer wall cannot be shown." );
			return false;
		}
		// Gives a URL such as …?sessionId=42&appId=7&publisherUserId=u1&offers=incent.
		Uri.Builder builder = Uri.parse( url ).buildUpon()
				.appendQueryParameter( "sessionId", String.valueOf( sessionId ) )
				.appendQueryParameter( "appId", String.valueOf( applicationInputs.getAppId() ) )
				.appendQueryParameter( "publisherUserId", String.valueOf( applicationInputs.getPublisherUserId() ) )
				.appendQueryParameter( "offers", aOffers );
		SelectedCurrencyManager currencies = SelectedCurrencyManager.getInstance();
		// currencyId is added only once a currency list is known.
		if ( !currencies.getCurrencies().isEmpty() )
		{
			builder.appendQueryParameter( "currencyId", String.valueOf( currencies.getSelectedCurrency().getId() ) );
		}
		// The page opens under the app's name as title.
		OfferWallActivity.showUrl( context, builder.build().toString(), applicationInputs.getApplicationName() );
		return true;
	}

	// ---------------------------------------------------------------- balances and redeeming

	public void getAvailableBalances( Context aContext, final ResponseListener responseListener )
	{
		// Sent even without a session, in which case the body carries sessionId 0.
		send( ServiceUrls.BALANCES, "GetBalances", Request.HTTP_ACTION.GET, sessionParameters(), new JsonResult()
		{
			@Override
			void onResult( JSONObject json, Response response )
			{
				List<Balance> balances = null;
				if ( json != null )
				{
					// The raw answer is stored only when it parsed as a JSON object.
					preferences.storeAvailableBalanceResponse( response.getResponse() );
					updateCurrencies( json.optJSONArray( "currencies" ) );
					balances = Balance.listFromJson( json );
				}
				if ( responseListener != null )
				{
					// The success flag is simply whether balances were read: false, with null
					// balances, after a failed call or a body that is not JSON.
					responseListener.onResponse( balances != null, balances );
				}
			}
		} );
	}

	public void redeemCurrency( Activity aActivity, W3iListener aListener )
	{
		redeemCurrency( aActivity, aListener, true );
	}

	/**
	 * Credits the earned balances to the user; with aShowDialog a thank-you dialog names the first
	 * amount redeemed.
	 */
	public void redeemCurrency( final Activity aActivity, final W3iListener aListener, final boolean aShowDialog )
	{
		send( ServiceUrls.REDEEM, "RedeemCurrency", Request.HTTP_ACTION.POST, sessionParameters(), new JsonResult()
		{
			@Override
			void onResult( JSONObject json, Response response )
			{
				// Failure reports the status code and status text, with no dialog.
				if ( json == null )
				{
					if ( aListener != null )
					{
						aListener.onRedeemFailed( response.getStatusCode() + " " + response.getStatus() );
					}
					return;
				}
				// The preferences are updated before the dialog and the listener.
				List<Balance> balances = storeRedeemed( json );
				// The dialog needs an activity that is still alive, and it shows only the first
				// balance even when several were redeemed.
				if ( aShowDialog && !balances.isEmpty() && aActivity != null && !aActivity.isFinishing() )
				{
					showRedeemDialog( aActivity, balances.get( 0 ) );
				}
				if ( aListener != null )
				{
					aListener.onRedeem( balances );
				}
			}
		} );
	}

	/**
	 * Redeems on the calling thread (a worker thread: this waits for the network) and returns what
	 * was credited; an empty list when nothing was waiting or the call failed.
	 */
	public List<Balance> transferBalances( Context aContext, boolean showDialog )
	{
		// executeNow blocks the calling thread. No listener is set on this request, so the result
		// is reported by hand on the next line.
		Response response = client.executeNow( new JsonRequest( ServiceUrls.get( context, ServiceUrls.REDEEM ), "TransferBalances",
				Request.HTTP_ACTION.POST, sessionParameters() ) );
		reportResult( "TransferBalances", response );
		JSONObject json = parse( response );
		if ( json == null )
		{
			return Collections.emptyList();
		}
		final List<Balance> balances = storeRedeemed( json );
		// The dialog needs an Activity, and it is posted to that activity's UI thread because this
		// method runs on a worker.
		if ( showDialog && !balances.isEmpty() && aContext instanceof Activity )
		{
			final Activity activity = (Activity) aContext;
			activity.runOnUiThread( new Runnable()
			{
				@Override
				public void run()
				{
					showRedeemDialog( activity, balances.get( 0 ) );
				}
			} );
		}
		return balances;
	}

	private List<Balance> storeRedeemed( JSONObject json )
	{
		// Empty list: keep the service's noBalanceText, or null when absent. Otherwise clear that
		// text and the stored device balance.
		List<Balance> balances = Balance.listFromJson( json );
		if ( balances.isEmpty() )
		{
			preferences.storeRedeemBalance( json.optString( "noBalanceText", null ) );
		}
		else
		{
			preferences.storeRedeemBalance( null );
			preferences.clearStoredDeviceBalance();
		}
		return balances;
	}

	private void showRedeemDialog( Activity aActivity, Balance aBalance )
	{
		final Dialog dialog = new Dialog( aActivity );
		LinearLayout content = new LinearLayout( aActivity );
		content.setOrientation( LinearLayout.VERTICAL );
		final CTADialogTitle title = new CTADialogTitle( aActivity );
		title.setPrimaryText( "Thank you!" );
		// For example, amount 50 with currency "Coins" is the secondary text that the title
		// switches to.
		title.setSecondaryText( String.valueOf( aBalance.getAmount() ), aBalance.getCurrencyName() );
		title.setOnCloseListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				dialog.dismiss();
			}
		} );
		content.addView( title );
		final DialogButtonsLayout buttons = new DialogButtonsLayout( aActivity );
		buttons.setPositiveButton( "OK", new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				dialog.dismiss();
			}
		} );
		content.addView( buttons );
		dialog.setContentView( content );
		// Runs for every way out of the dialog: OK, close or back.
		dialog.setOnDismissListener( d -> {
			title.release();
			buttons.release();
		} );
		dialog.show();
		// From the thank-you message to the amount earned.
		title.postDelayed( new Runnable()
		{
			@Override
			public void run()
			{
				title.switchText();
			}
		}, 1500 );
	}

	// ---------------------------------------------------------------- featured offer

	public void getAndCacheFeaturedOffer( Context aContext, final ResponseListener responseListener )
	{
		// Always asks for an incent offer.
		fetchFeaturedOffer( true, new JsonResult()
		{
			@Override
			void onResult( JSONObject json, Response response )
			{
				if ( json != null )
				{
					// A failed fetch keeps the previously cached offer, and the listener still
					// hears the result.
					cachedFeaturedOffer = json;
				}
				if ( responseListener != null )
				{
					responseListener.onResponse( json != null, json );
				}
			}
		} );
	}

	public void showCachedFeaturedOffer( Activity aActivity )
	{
		JSONObject offer = cachedFeaturedOffer;
		if ( offer == null )
		{
			Log.d( "W3iPublisher: no featured offer cached." );
			return;
		}
		// Cleared before showing, so each cached offer is shown only once.
		cachedFeaturedOffer = null;
		showOfferDialog( aActivity, offer );
	}

	public void showFeaturedOffer( Activity aActivity )
	{
		showFetchedOffer( aActivity, true );
	}

	public void showNonIncentedFeaturedOffer( Activity aActivity )
	{
		showFetchedOffer( aActivity, false );
	}

	private void showFetchedOffer( final Activity aActivity, boolean aIncent )
	{
		fetchFeaturedOffer( aIncent, new JsonResult()
		{
			@Override
			void onResult( JSONObject json, Response response )
			{
				// The offer is dropped when the activity is already finishing.
				if ( json != null && !aActivity.isFinishing() )
				{
					showOfferDialog( aActivity, json );
				}
			}
		} );
	}

	private void fetchFeaturedOffer( boolean aIncent, JsonResult aResult )
	{
		// A fresh session body plus the incent flag.
		JSONObject parameters = sessionParameters();
		try
		{
			parameters.put( "incent", aIncent );
		}
		catch ( JSONException e )
		{
			Log.e( "W3iPublisher: featured offer parameters", e );
		}
		send( ServiceUrls.FEATURED_OFFER, "GetFeaturedOffer", Request.HTTP_ACTION.GET, parameters, aResult );
	}

	/**
	 * A featured offer {"title", "message", "iconUrl", "url"} in the offer-wall dialog; accepting
	 * opens the offer's page.
	 */
	private void showOfferDialog( final Activity aActivity, final JSONObject aOffer )
	{
		final Dialog dialog = new Dialog( aActivity );
		final CustomDialogLayout layout = new CustomDialogLayout( aActivity );
		layout.getTitle().setText( aOffer.optString( "title" ) );
		LinearLayout body = new LinearLayout( aActivity );
		// A missing iconUrl key gives null, and the dialog then has no icon.
		String iconUrl = aOffer.optString( "iconUrl", null );
		if ( iconUrl != null )
		{
			CustomImageView icon = new CustomImageView( aActivity );
			icon.setImageFromInternet( iconUrl );
			body.addView( icon );
		}
		TextView message = new TextView( aActivity );
		message.setText( aOffer.optString( "message" ) );
		body.addView( message );
		layout.setBody( body );
		layout.getPositiveButton().setText( "Get it" );
		layout.getPositiveButton().setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// The dialog is dismissed first, which destroys its layout, and then the offer
				// page opens.
				dialog.dismiss();
				openOffer( aActivity, aOffer );
			}
		} );
		layout.getNegativeButton().setText( "No thanks" );
		View.OnClickListener dismiss = new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				dialog.dismiss();
			}
		};
		layout.getNegativeButton().setOnClickListener( dismiss );
		layout.getClose().setOnClickListener( dismiss );
		// A two-button dialog: the neutral button is hidden.
		layout.getNeutralButton().setVisibility( View.GONE );
		dialog.setContentView( layout );
		dialog.setOnDismissListener( d -> layout.destroy() );
		dialog.show();
	}

	private void openOffer( Context aContext, JSONObject aOffer )
	{
		// An offer without a url only closes its dialog.
		String url = aOffer.optString( "url", null );
		if ( url != null )
		{
			OfferWallActivity.showUrl( aContext, url, aOffer.optString( "title" ) );
		}
	}

	public void showFeaturedOfferBanner( final ViewGroup aParent, final ViewGroup.LayoutParams aLayoutParams, final int aIdForViewToInsertBefore )
	{
		// Always asks for an incent offer; a failed fetch leaves the current banner in place.
		fetchFeaturedOffer( true, new JsonResult()
		{
			@Override
			void onResult( final JSONObject json, Response response )
			{
				if ( json == null )
				{
					return;
				}
				// The old banner is removed just before the new one goes in, so the field only
				// ever tracks one.
				dismissFeaturedOfferBanner();
				// The views are built with the parent's context rather than the application
				// context.
				Context viewContext = aParent.getContext();
				LinearLayout banner = new LinearLayout( viewContext );
				String iconUrl = json.optString( "iconUrl", null );
				if ( iconUrl != null )
				{
					CustomImageView icon = new CustomImageView( viewContext );
					icon.setImageFromInternet( iconUrl );
					banner.addView( icon );
				}
				TextView title = new TextView( viewContext );
				title.setText( json.optString( "title" ) );
				banner.addView( title );
				banner.setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						openOffer( v.getContext(), json );
					}
				} );
				// Params set through setFeaturedOfferBannerLayoutParams take precedence over the
				// ones passed here.
				ViewGroup.LayoutParams params = featuredOfferBannerLayoutParams != null ? featuredOfferBannerLayoutParams : aLayoutParams;
				insertBefore( aParent, banner, params, aIdForViewToInsertBefore );
				featuredOfferBanner = banner;
			}
		} );
	}

	public void setFeaturedOfferBannerLayoutParams( ViewGroup.LayoutParams aLayoutParams )
	{
		featuredOfferBannerLayoutParams = aLayoutParams;
		// Applies to the current banner at once; null only clears the override and leaves the
		// current banner as it is.
		if ( featuredOfferBanner != null && aLayoutParams != null )
		{
			featuredOfferBanner.setLayoutParams( aLayoutParams );
		}
	}

	public void setFeaturedOfferBannerVisibility( int aVisibility )
	{
		if ( featuredOfferBanner != null )
		{
			featuredOfferBanner.setVisibility( aVisibility );
		}
	}

	public void dismissFeaturedOfferBanner()
	{
		// removeFromParent returns null, so this also clears the field.
		featuredOfferBanner = removeFromParent( featuredOfferBanner );
	}

	// ---------------------------------------------------------------- non-incented banner

	public void setNonIncentedBannerThemeId( int themeId )
	{
		themeManager.setNonIncentedBannerThemeId( themeId );
	}

	public void setNonIncentedInterstitialThemeId( int themeId )
	{
		themeManager.setNonIncentedInterstitialThemeId( themeId );
	}

	public ThemeManager getThemeManager()
	{
		return themeManager;
	}

	public boolean createNonIncentedBanner( Context aContext, BannerCreated aBannerCreated )
	{
		return createNonIncentedBanner( aContext, aBannerCreated, false );
	}

	/**
	 * Builds the banner {"imageUrl", "clickUrl"} of the service and hands it to aBannerCreated.
	 * With showCached the banner already built is handed over again instead of a new one.
	 */
	public boolean createNonIncentedBanner( final Context aContext, final BannerCreated aBannerCreated, boolean showCached )
	{
		// The cached banner is detached from its old parent and handed over again; no request is
		// made, so this works without a session.
		if ( showCached && nonIncentedBanner != null )
		{
			removeFromParent( nonIncentedBanner );
			aBannerCreated.onBannerCreated( nonIncentedBanner );
			return true;
		}
		// Without a session this returns false, and aBannerCreated is not called.
		if ( sessionId == 0 )
		{
			return false;
		}
		JSONObject parameters = sessionParameters();
		try
		{
			parameters.put( "themeId", themeManager.getNonIncentedBannerThemeId() );
		}
		catch ( JSONException e )
		{
			Log.e( "W3iPublisher: banner parameters", e );
		}
		send( ServiceUrls.BANNER, "GetBanner", Request.HTTP_ACTION.GET, parameters, new JsonResult()
		{
			@Override
			void onResult( JSONObject json, Response response )
			{
				// No answer, or an answer without imageUrl, reports onBannerFailed and keeps the
				// previous banner.
				String imageUrl = json == null ? null : json.optString( "imageUrl", null );
				if ( imageUrl == null )
				{
					aBannerCreated.onBannerFailed();
					return;
				}
				final String clickUrl = json.optString( "clickUrl", null );
				CustomImageView banner = new CustomImageView( aContext );
				banner.setImageFromInternet( imageUrl );
				if ( clickUrl != null )
				{
					banner.setOnClickListener( new View.OnClickListener()
					{
						@Override
						public void onClick( View v )
						{
							OfferWallActivity.showUrl( v.getContext(), clickUrl, applicationInputs.getApplicationName() );
						}
					} );
				}
				// The old banner is detached before the new one replaces it in the field.
				destroyNonIncentedBanner();
				nonIncentedBanner = banner;
				aBannerCreated.onBannerCreated( banner );
			}
		} );
		// true means the request was sent, not that a banner will arrive.
		return true;
	}

	public boolean createNonIncentedBanner( final ViewGroup aParent, final ViewGroup.LayoutParams aLayoutParams, final int aIdForViewToInsertBefore )
	{
		if ( aParent == null )
		{
			return false;
		}
		return createNonIncentedBanner( aParent.getContext(), new BannerCreated()
		{
			@Override
			public void onBannerCreated( View banner )
			{
				// Each success inserts a new banner; this path never asks for the cached one.
				insertBefore( aParent, banner, aLayoutParams, aIdForViewToInsertBefore );
			}

			@Override
			public void onBannerFailed()
			{
				Log.d( "W3iPublisher: no non-incented banner." );
			}
		} );
	}

	public boolean createNonIncentedBanner( Activity aContext, int aViewId, ViewGroup.LayoutParams aLayoutParams, int aIdForViewToInsertBefore )
	{
		// aViewId has to name a ViewGroup in the activity's layout; anything else returns false
		// with no request.
		View parent = aContext.findViewById( aViewId );
		if ( !(parent instanceof ViewGroup) )
		{
			return false;
		}
		return createNonIncentedBanner( (ViewGroup) parent, aLayoutParams, aIdForViewToInsertBefore );
	}

	public void destroyNonIncentedBanner()
	{
		nonIncentedBanner = removeFromParent( nonIncentedBanner );
	}

	// ---------------------------------------------------------------- non-incented interstitial

	public boolean showNonIncentedInterstitial( Context aContext )
	{
		return showNonIncentedInterstitial( aContext, null, true );
	}

	/**
	 * Shows the cached interstitial at once (true). Without one, and with reloadIfNotLocal, it is
	 * downloaded and cached for showNonIncentedPendingInterstitial (false).
	 */
	public boolean showNonIncentedInterstitial( Context aContext, final OnInterstitialDownloadComplete listener, boolean reloadIfNotLocal )
	{
		// A cached interstitial always comes first and is shown without any request.
		if ( showNonIncentedPendingInterstitial( aContext ) )
		{
			return true;
		}
		if ( reloadIfNotLocal )
		{
			// The download only caches the interstitial; it is shown by a later
			// showNonIncentedPendingInterstitial call.
			downloadInterstitial( listener );
		}
		return false;
	}

	public boolean showNonIncentedPendingInterstitial( Context aContext )
	{
		// A null body means no interstitial is cached.
		String body = preferences.loadInterstitialBody();
		if ( body == null )
		{
			return false;
		}
		String url = preferences.loadInterstitialUrl();
		// Cleared before showing, so each cached interstitial is shown only once.
		preferences.clearInterstitialData();
		OfferWallActivity.showHtml( aContext, url, body, applicationInputs.getApplicationName() );
		return true;
	}

	private void downloadInterstitial( final OnInterstitialDownloadComplete listener )
	{
		// Uses its own listener instead of send because the answer is stored as raw HTML rather
		// than parsed as JSON.
		JSONObject parameters = sessionParameters();
		try
		{
			parameters.put( "themeId", themeManager.getNonIncentedInterstitialThemeId() );
		}
		catch ( JSONException e )
		{
			Log.e( "W3iPublisher: interstitial parameters", e );
		}
		JsonRequest request = new JsonRequest( ServiceUrls.get( context, ServiceUrls.INTERSTITIAL ), "GetInterstitial", Request.HTTP_ACTION.GET, parameters );
		request.setListener( new OnRequestCompletedListener()
		{
			@Override
			public void requestCompleted( boolean success, Response aResponse )
			{
				reportResult( "GetInterstitial", aResponse );
				// Only a successful call with a non-empty body counts as stored; the listener is
				// told the same flag.
				boolean stored = success && aResponse.getResponse() != null && aResponse.getResponse().length() > 0;
				if ( stored )
				{
					// The response's URL is kept as the base URL for showing the body later.
					preferences.storeInterstitial( aResponse.getUrl(), aResponse.getResponse() );
				}
				if ( listener != null )
				{
					listener.onInterstitialDownloadComplete( stored );
				}
			}
		} );
		client.executeAsync( request );
	}

	// ---------------------------------------------------------------- rate / upgrade

	public void rateMyApp( Activity aContext, DialogInputs aDialogInputs, W3iClickListenerBase aClickListenerBase )
	{
		// Both rateMyApp and upgradeMyApp show the same store dialog; only the texts passed in
		// differ.
		showStoreDialog( aContext, aDialogInputs, aClickListenerBase );
	}

	public void upgradeMyApp( Activity aContext, DialogInputs aDialogInputs, W3iClickListenerBase aClickListenerBase )
	{
		showStoreDialog( aContext, aDialogInputs, aClickListenerBase );
	}

	/**
	 * Asks the user to open the app's store page; accepting opens it.
	 */
	private void showStoreDialog( final Activity aActivity, DialogInputs aInputs, final W3iClickListenerBase aListener )
	{
		final Dialog dialog = new Dialog( aActivity );
		final CustomDialogLayout layout = new CustomDialogLayout( aActivity );
		layout.getTitle().setText( aInputs.getTitle() );
		TextView message = new TextView( aActivity );
		message.setText( aInputs.getMessage() );
		layout.setBody( message );
		layout.getPositiveButton().setText( aInputs.getPositiveButtonText() );
		layout.getPositiveButton().setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Dismiss, then open the store page, then tell the listener.
				dialog.dismiss();
				openStorePage( aActivity );
				if ( aListener != null )
				{
					aListener.onPositiveClick();
				}
			}
		} );
		View.OnClickListener decline = new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				dialog.dismiss();
				if ( aListener != null )
				{
					aListener.onNegativeClick();
				}
			}
		};
		layout.getNegativeButton().setText( aInputs.getNegativeButtonText() );
		layout.getNegativeButton().setOnClickListener( decline );
		// The close button counts as a decline.
		layout.getClose().setOnClickListener( decline );
		layout.getNeutralButton().setVisibility( View.GONE );
		dialog.setContentView( layout );
		dialog.setOnDismissListener( d -> layout.destroy() );
		dialog.show();
	}

	private void openStorePage( Activity aActivity )
	{
		// The package from the inputs, or else the activity's own package.
		String packageName = applicationInputs.getPackageName() != null ? applicationInputs.getPackageName() : aActivity.getPackageName();
		try
		{
			// The market scheme opens a store app when one is installed.
			aActivity.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + packageName ) ) );
		}
		catch ( ActivityNotFoundException e )
		{
			// With no app for the market scheme, the same details page opens over https.
			aActivity.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "https://play.google.com/store/apps/details?id=" + packageName ) ) );
		}
	}

	// ---------------------------------------------------------------- misc

	public void setSDKResultListener( OnW3iSDKResult aListener )
	{
		sdkResultListener = aListener;
	}

	/**
	 * Removes both banners and drops the cached offer, the SDK listener, the client and the shared
	 * currency and preference state. It does not end the session, and sessionId keeps its value.
	 */
	public void release()
	{
		dismissFeaturedOfferBanner();
		destroyNonIncentedBanner();
		cachedFeaturedOffer = null;
		sdkResultListener = null;
		client.release();
		SelectedCurrencyManager.getInstance().release();
		SharedPreferenceManager.release();
	}

	private JSONObject sessionParameters()
	{
		// A fresh object on each call, e.g. {"sessionId":42,"appId":7,"publisherUserId":"u1"}, so
		// callers can add their own keys.
		JSONObject parameters = new JSONObject();
		try
		{
			parameters.put( "sessionId", sessionId );
			parameters.put( "appId", applicationInputs.getAppId() );
			parameters.put( "publisherUserId", applicationInputs.getPublisherUserId() );
		}
		catch ( JSONException e )
		{
			Log.e( "W3iPublisher: session parameters", e );
		}
		return parameters;
	}

	private static void insertBefore( ViewGroup aParent, View aView, ViewGroup.LayoutParams aParams, int aIdBefore )
	{
		// Appends at the end by default.
		int index = aParent.getChildCount();
		View before = aParent.findViewById( aIdBefore );
		// The id has to name a direct child. With children [A, B, C] and the id of B, the index is
		// 1 and the view goes between A and B; a missing id or a deeper view appends.
		if ( before != null && before.getParent() == aParent )
		{
			index = aParent.indexOfChild( before );
		}
		// Without params the parent's default layout params apply.
		if ( aParams != null )
		{
			aParent.addView( aView, index, aParams );
		}
		else
		{
			aParent.addView( aView, index );
		}
	}

	private static View removeFromParent( View aView )
	{
		if ( aView != null && aView.getParent() instanceof ViewGroup )
		{
			((ViewGroup) aView.getParent()).removeView( aView );
		}
		// Returns null so callers can clear their field in the same assignment.
		return null;
	}

	private void send( String aPath, final String aRequestType, Request.HTTP_ACTION aAction, JSONObject aParameters, final JsonResult aResult )
	{
		// The path is resolved to a full URL on each call.
		JsonRequest request = new JsonRequest( ServiceUrls.get( context, aPath ), aRequestType, aAction, aParameters );
		request.setListener( new OnRequestCompletedListener()
		{
			@Override
			public void requestCompleted( boolean success, Response aResponse )
			{
				// Reported for every call, even when there is no result handler.
				reportResult( aRequestType, aResponse );
				if ( aResult != null )
				{
					// A failure passes null as the JSON but still passes the response, so handlers
					// can read its status.
					aResult.onResult( success ? parse( aResponse ) : null, aResponse );
				}
			}
		} );
		client.executeAsync( request );
	}

	private void reportResult( String aRequestType, Response aResponse )
	{
		if ( sdkResultListener != null )
		{
			sdkResultListener.onSDKResult( aRequestType, ServiceClient.isSuccess( aResponse ), aResponse.getStatusCode() );
		}
	}

	/**
	 * The JSON object of a successful answer; null for a failed call or a body that is not one.
	 */
	private static JSONObject parse( Response aResponse )
	{
		// A failed call or a missing body gives null; a body that is not a JSON object, such as an
		// array, fails below and gives null too.
		if ( !ServiceClient.isSuccess( aResponse ) || aResponse.getResponse() == null )
		{
			return null;
		}
		try
		{
			return new JSONObject( aResponse.getResponse() );
		}
		catch ( JSONException e )
		{
			Log.e( "W3iPublisher: unreadable answer from " + aResponse.getUrl(), e );
			return null;
		}
	}

	/** Handles the parsed answer of a service call on the main thread (json null on failure). */
	private abstract static class JsonResult
	{
		abstract void onResult( JSONObject json, Response response );
	}
}
