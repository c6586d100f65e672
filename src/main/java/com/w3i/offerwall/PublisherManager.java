/*
 * Exposes one process-wide W3iPublisher through static methods. initialize creates the single
 * instance, whose constructor stores itself in the static field, and attaches a new publisher.
 * Most other calls go through checkInstance and then forward their arguments unchanged to that
 * publisher, so they throw until initialize has run. The currency listener, logging and purchase
 * tracking need no instance, because they go to other static classes. release hands cleanup to the
 * publisher and clears the instance, after which initialize can be called again.
 */
package com.w3i.offerwall;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.w3i.common.Log;
import com.w3i.common.billingtracking.BillingInputs;
import com.w3i.common.billingtracking.W3iBillingCallback;
import com.w3i.offerwall.business.Balance;
import com.w3i.offerwall.listeners.OnInterstitialDownloadComplete;
import com.w3i.offerwall.listeners.OnW3iSDKResult;
import com.w3i.offerwall.listeners.ResponseListener;
import com.w3i.offerwall.listeners.W3iSessionListener;
import com.w3i.offerwall.maap.BannerCreated;
import com.w3i.offerwall.manager.PublisherSharedDataManager;
import com.w3i.offerwall.ui.ThemeManager;

import java.util.List;

/**
 * PublisherManager A static singleton wrapper for W3iPublisher
 * 
 */
public class PublisherManager
{
	/**
	 * Null before initialize and after release; each method that forwards to the publisher reads
	 * it.
	 */
	private static PublisherManager instance;
	private W3iPublisher publisher;

	/**
	 * Private, so instances come only from initialize; constructing one replaces any earlier
	 * instance in the static field.
	 */
	private PublisherManager()
	{
		instance = this;
	}

	/**
	 * Turns use before initialize into a NullPointerException with a readable message, instead of
	 * a failure on the null field.
	 */
	private static void checkInstance()
	{
		if (instance == null)
			throw new NullPointerException(
					"Publisher Manager not initialized. Please call PublishetManager.initialize() first.");
	}

	/**
	 * Calling initialize again replaces the instance and its publisher; call release first if the
	 * earlier publisher must be cleaned up.
	 */
	public static void initialize(Context aContext, ApplicationInputs aApplicationInputs)
	{
		new PublisherManager();
		instance.publisher = new W3iPublisher(aContext, aApplicationInputs);
	}

	/**
	 * Builds ApplicationInputs from the four values, then initializes exactly as the other
	 * overload does.
	 */
	public static void initialize(Context aContext, String aApplicationName, int aAppID,
			String aPublisherUserID, String aPackageName)
	{
		ApplicationInputs aApplicationInputs = new ApplicationInputs();
		aApplicationInputs.setApplicationName(aApplicationName);
		aApplicationInputs.setAppId(aAppID);
		aApplicationInputs.setPublisherUserId(aPublisherUserID);
		aApplicationInputs.setPackageName(aPackageName);

		// The constructor has already set instance, so assigning publisher on the new object fills
		// instance.publisher.
		new PublisherManager().publisher = new W3iPublisher(aContext, aApplicationInputs);

	}

	public static void createSession()
	{
		// Passing null starts the session with no listener.
		createSession(null);
	}

	public static void createSession(W3iSessionListener aSessionListener)
	{
		checkInstance();
		instance.publisher.createSession(aSessionListener);
	}

	/**
	 * Stored in PublisherSharedDataManager rather than on the instance, so it can be set before
	 * initialize; it is also the listener that redeemCurrency(Activity) uses.
	 */
	public static void setCurrencyListener(W3iListener aListener)
	{
		PublisherSharedDataManager.setCurrencyListener(aListener);
	}

	public static void showFeaturedOfferDialog(Activity aActivity)
	{
		checkInstance();
		instance.publisher.showFeaturedOffer(aActivity);
	}

	public static void showFeaturedOfferBanner(ViewGroup aParent, ViewGroup.LayoutParams aLayoutParams,
			int aIdForViewToInsertBefore)
	{
		checkInstance();
		instance.publisher.showFeaturedOfferBanner(aParent, aLayoutParams, aIdForViewToInsertBefore);
	}

	public static void showOfferWall()
	{
		checkInstance();
		instance.publisher.showOfferWall();
	}
	
	public static boolean showIncentOfferWall()
	{
		checkInstance();
		return instance.publisher.showIncentOfferWall();
	}
	
	public static boolean showNonIncentOfferWall()
	{
		checkInstance();
		return instance.publisher.showNonIncentOfferWall();
	}

	public static void redeemCurrency(Activity context)
	{
		// Uses the listener set by setCurrencyListener; if none was set, null is passed on.
		redeemCurrency(context, PublisherSharedDataManager.getCurrencyListener());
	}

	public static void redeemCurrency(Activity context, W3iListener aListener)
	{
		checkInstance();
		instance.publisher.redeemCurrency(context, aListener);
	}
	
	public static void redeemCurrency(Activity context, W3iListener aListener, boolean aShowDialog)
	{
		checkInstance();
		instance.publisher.redeemCurrency(context, aListener,aShowDialog);
	}

	public static void getAndCacheFeaturedOffer(Context aContext, ResponseListener responseListener)
	{
		checkInstance();
		instance.publisher.getAndCacheFeaturedOffer(aContext, responseListener);
	}

	public static void getAvailableBalances(Context aContext, ResponseListener responseListener)
	{
		checkInstance();
		instance.publisher.getAvailableBalances(aContext, responseListener);
	}

	public static void showCachedFeaturedOffer(Activity aContext)
	{
		checkInstance();
		instance.publisher.showCachedFeaturedOffer(aContext);
	}

	public static List<Balance> transferBalances(Context aContext, boolean showDialog)
	{
		checkInstance();
		return instance.publisher.transferBalances(aContext, showDialog);
	}

	public static void dismissFeaturedOfferBanner()
	{
		checkInstance();
		instance.publisher.dismissFeaturedOfferBanner();
	}

	/**
	 * A static logging switch that works whether or not the manager is initialized.
	 */
	public static void enableLogging(boolean aLoggable)
	{
		Log.enableLogging(aLoggable);
	}


	/** Ends the session explicitly. */
	public static void endSession()
	{
		// Unlike the forwarding methods, this does nothing when uninitialized, so calling it
		// during teardown without initialize does not throw.
		if (instance != null)
			instance.publisher.endSession();
	}

	public static long getSessionId()
	{
		checkInstance();
		return instance.publisher.getSessionId();
	}

	public static ThemeManager getThemeManager()
	{
		checkInstance();
		return instance.publisher.getThemeManager();
	}

	public static void rateMyApp(Activity aContext, DialogInputs aDialogInputs, final W3iClickListenerBase aClickListenerBase)
	{
		checkInstance();
		instance.publisher.rateMyApp(aContext, aDialogInputs, aClickListenerBase);
	}

	public static void setFeaturedOfferBannerLayoutParams(ViewGroup.LayoutParams aLayoutParams)
	{
		checkInstance();
		instance.publisher.setFeaturedOfferBannerLayoutParams(aLayoutParams);
	}

	public static void showNonIncentedFeaturedOffer(Activity aActivity)
	{
		checkInstance();
		instance.publisher.showNonIncentedFeaturedOffer(aActivity);
	}

	public static void setFeaturedOfferBannerVisibility(int aVisibility)
	{
		checkInstance();
		instance.publisher.setFeaturedOfferBannerVisibility(aVisibility);
	}

	public static void upgradeMyApp(Activity aContext, DialogInputs aDialogInputs, final W3iClickListenerBase aClickListenerBase)
	{
		checkInstance();
		instance.publisher.upgradeMyApp(aContext, aDialogInputs, aClickListenerBase);
	}
	
	public static void setNonIncentedInterstitialThemeId( int themeId )
	{
		checkInstance();
		instance.publisher.setNonIncentedInterstitialThemeId( themeId );
	}
	
	public static void setNonIncentedBannerThemeId( int themeId )
	{
		checkInstance();
		instance.publisher.setNonIncentedBannerThemeId( themeId );
	}

	/**
	 * All four overloads forward to createNonIncentedBanner with their arguments unchanged and
	 * return the publisher's result.
	 */
	public static boolean showNonIncentedBanner( Context aContext, BannerCreated aBannerCreated)
	{
		checkInstance();
		return instance.publisher.createNonIncentedBanner( aContext, aBannerCreated);
	}
	
	public static boolean showNonIncentedBanner( Context aContext, BannerCreated aBannerCreated, boolean showCached)
	{
		checkInstance();
		return instance.publisher.createNonIncentedBanner( aContext, aBannerCreated, showCached );
	}
	
	public static boolean showNonIncentedBanner( ViewGroup aParent, ViewGroup.LayoutParams aLayoutParams, int aIdForViewToInsertBefore)
	{
		checkInstance();
		return instance.publisher.createNonIncentedBanner( aParent, aLayoutParams, aIdForViewToInsertBefore );
	}
	
	public static boolean showNonIncentedBanner( Activity aContext, int aViewId, ViewGroup.LayoutParams aLayoutParams, int aIdForViewToInsertBefore)
	{
		checkInstance();
		return instance.publisher.createNonIncentedBanner( aContext, aViewId, aLayoutParams, aIdForViewToInsertBefore );
	}
	
	public static void destroyNonIncentedBanner()
	{
		checkInstance();
		instance.publisher.destroyNonIncentedBanner();
	}
	
	public static boolean showNonIncentedInterstitial( Context aContext)
	{
		checkInstance();
		return instance.publisher.showNonIncentedInterstitial( aContext );
	}
	
	public static boolean showNonIncentedInterstitial( Context aContext, OnInterstitialDownloadComplete listener, boolean reloadIfNotLocal)
	{
		checkInstance();
		return instance.publisher.showNonIncentedInterstitial( aContext, listener, reloadIfNotLocal );
	}
	
	public static boolean showNonIncentedPendingInterstitial( Context aContext )
	{
		checkInstance();
		return instance.publisher.showNonIncentedPendingInterstitial( aContext );
	}


	/**
	 * Track an in-app purchase
	 */
	public static void trackInAppPurchase(BillingInputs aBillingInputs)
	{
		// Needs no initialized instance: the BillingInputs fields go to
		// W3iBillingCallback.trackPurchase in the same order as the parameters of the other
		// overload.
		W3iBillingCallback.trackPurchase(aBillingInputs.getStoreProductId(), 
											aBillingInputs.getStoreTransactionId(),
											aBillingInputs.getStoreTransactionTimeUTC(),
											aBillingInputs.getCostPerItem(), 
											aBillingInputs.getCurrencyLocale(), 
											aBillingInputs.getQuantity(),
											aBillingInputs.getProductTitle());
	}
	
	/**
	 * Track an in-app purchase
	 */
	public static void trackInAppPurchase(String aPurchaseId, String aPurchaseToken, String aPurchaseTimeString, float aPurchasePrice,
			String aCurrencyCodeString, int aQuantityPurchased, String aPurchaseDescriptionString) {
		// Forwards all seven values straight to W3iBillingCallback, with no check for
		// initialization.
		W3iBillingCallback.trackPurchase(aPurchaseId, aPurchaseToken, aPurchaseTimeString, aPurchasePrice, aCurrencyCodeString, aQuantityPurchased, aPurchaseDescriptionString);
	}
	
	public static void setSDKResultListener( OnW3iSDKResult aListener )
	{
		checkInstance();
		instance.publisher.setSDKResultListener(aListener);
	}
	
	/**
	 * Lets callers test the state before calling methods that would throw from checkInstance.
	 */
	public static boolean isInitialized()
	{
		return instance != null;
	}
	
	/**
	 * Does nothing when uninitialized. The instance is cleared only after the publisher's release
	 * returns, so an exception there leaves it set.
	 */
	public static void release()
	{
		if ( instance != null )
		{
			instance.publisher.release();
			instance = null;
		}
	}
}
