package com.w3i.offerwall.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.w3i.common.Log;

/**
 * Object to keep track of Shared Preferences for the Offerwall.
 */
public class SharedPreferenceManager {

    /**
     * Filename to store the shared preferences.
     */
    public static final String sharedPrefsIdentifier    = "com.w3i.publisher";

    /**
     * Key to access the data associated with the last session id.
     */
    public static final String PREVIOUS_SESSION_ID     = "PreviousSessionId";

    /**
     * Key to access the stored balance.
     */
    public static final String AVAILABLE_BALANCE_RESPONSE = "AvailableBalanceResponse";

    /**
     * Key for storing in the shared preferences the last session end time.
     */
    public static final String PREVIOUS_SESSION_END_TIME = "PreviousSessionEndTime";

    /**
     * Key for accessing in the shared preferences the current selected currency name.
     */
    public static final String SELECTED_CURRENCY_NAME = "SelectedCurrencyName";
    
    /**
     * Key for accessing the cached redeem balance.
     */
    public static final String CACHED_REDEEM_BALANCE = "CahcedRedeemBalance";

    /**
     * Key for accessing the cached get balances response.
     */
    public static final String CACHED_GET_BALANCES   = "CachedGetBalances";

    /**
     * Key for storing the currently cached interstitial url.
     */
    public static final String PREF_INTERSTITIAL_URL   = "InterstitialUrl";

    /**
     * Key for storing the currently cached interstitial body.
     */
    public static final String PREF_INTERSTITIAL_BODY  = "InterstitialBody";

    /**
     * The shared preferences object to get and set values with.
     */
    private static SharedPreferences sharedPreferences  = null;

    /**
     * Creates a shared preference manager using the Offerwall context.
     */
    public SharedPreferenceManager() {
        this(null);
    }

    /** Constructs a shared preference manager.
     *
     * Sets the spcontext (Android) to that of the surrounding
     * container, then gets and stores an instance of the shared application preferences.
     *
     * @param spcontext Android application context.
     */
    public SharedPreferenceManager(final Context spcontext) {
        // If the context isn't provided, use the publisher context
        Context context = spcontext;
        // With no context given, the publisher context is used. If the preferences are not yet
        // loaded and this is still null, the load below throws NullPointerException.
        if (context == null) {
            context = PublisherSharedDataManager.getContext();
        }

        // Get the shared preferences of the context and store them
        if (null == sharedPreferences) {
            // The preferences are static and loaded once. Later constructions keep them, whatever
            // context they pass, until release() sets them back to null.
            sharedPreferences = context.getSharedPreferences(sharedPrefsIdentifier, Context.MODE_PRIVATE);
        }

        // Initialize the advertiser shared preferences
        com.w3i.advertiser.SharedPreferenceManager.initialize(context);
    }

    public void storePreviousSessionId(long value) {
        // Each store writes synchronously with commit(), and the success result is ignored. After
        // release(), methods without a try block throw NullPointerException until a new instance
        // is constructed.
        this.sharedPreferences.edit().putLong(PREVIOUS_SESSION_ID, value).commit();
    }

    public long getPreviousSessionId() {
        // -1 means no session id has been stored.
        return this.sharedPreferences.getLong(PREVIOUS_SESSION_ID, -1);
    }

    public void storeAvailableBalanceResponse(final String value) {
        this.sharedPreferences.edit().putString(AVAILABLE_BALANCE_RESPONSE, value).commit();
    }

    public String getAvailableBalanceResponse() {
        return this.sharedPreferences.getString(AVAILABLE_BALANCE_RESPONSE, null);
    }

    /**
     * Takes the bare tick value; the getter returns it wrapped.
     */
    public void storePreviousSessionEndTime(String strTicks) {
        this.sharedPreferences.edit().putString(PREVIOUS_SESSION_END_TIME, strTicks).commit();
    }

    public String getPreviousSessionEndTime() {
        String strTick = this.sharedPreferences.getString(PREVIOUS_SESSION_END_TIME, null);
        if (null != strTick) {
            // Stored "1234" reads back as "/Date(1234)/". Passing the result back to
            // storePreviousSessionEndTime would wrap it twice.
            return "/Date(" + strTick + ")/";
        } else {
            return strTick;
        }
    }

    public boolean hasPreviousSessionEndTime() {
        return (null != getPreviousSessionEndTime());
    }

    public void clearStoredDeviceBalance() {
        this.sharedPreferences.edit().remove(AVAILABLE_BALANCE_RESPONSE).commit();
    }

    public String getSelectedCurrencyName() {
        // Returns "" when nothing is stored. hasSelectedCurrencyName tells an absent name apart
        // from a stored empty one.
        return sharedPreferences.getString(SELECTED_CURRENCY_NAME, "");
    }

    public void storeSelectedCurrencyName(String value) {
        this.sharedPreferences.edit().putString(SELECTED_CURRENCY_NAME, value).commit();
    }

    public void clearSelectedCurrencyName() {
        this.sharedPreferences.edit().remove(SELECTED_CURRENCY_NAME).commit();
    }

    public boolean hasSelectedCurrencyName() {
        return (null != this.sharedPreferences.getString(SELECTED_CURRENCY_NAME, null));
    }

    /**
     * Stores the redeem balance string given it into the persistent store. This can be cleared by passing
     * null.
     * @param noBalanceText String representation of no balance, if null clears stored data.
     */
    public void storeRedeemBalance(String noBalanceText) {
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	// Null removes the key, so loadRedeemBalance returns null afterwards.
    	if (null == noBalanceText) {
    		editor.remove(CACHED_REDEEM_BALANCE);
    	} else {
    		editor.putString(CACHED_REDEEM_BALANCE, noBalanceText);
    	}
    	editor.commit();
    }
    
    /**
     * Loads the redeem balance from the persistent store.
     * @return the "no balance" string or null if it doesn't exist.
     */
    public String loadRedeemBalance() {
    	return sharedPreferences.getString(CACHED_REDEEM_BALANCE, null);
    }

    /**
     * Stores the given balances string to the persistent store. This can be cleared by passing null.
     * @param balances Balance response data.
     */
    public void storeBalances(String balances) {
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	// Null removes the key, so loadBalances returns null afterwards.
    	if (null == balances) {
    		editor.remove(CACHED_GET_BALANCES);
    	} else {
    		editor.putString(CACHED_GET_BALANCES, balances);
    	}
    	editor.commit();
    }
    
    /**
     * Loads the balances response from the persistent store.
     * @return previously cached get balances response.
     */
    public String loadBalances() {
    	return sharedPreferences.getString(CACHED_GET_BALANCES, null);
    }

    /**
     * @return true if a shared preferences is available to use.
     */
    public static boolean isInitialized() {
        // False after release() until a new instance is constructed.
        return (null != sharedPreferences);
    }
    
    public void storeInterstitial(String url, String body) {
        try {
            // Body and URL go into one commit, so both keys change together.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(PREF_INTERSTITIAL_BODY, body);
            editor.putString(PREF_INTERSTITIAL_URL, url);
            editor.commit();
        } catch (Exception e) {
            // Failures, such as preferences released to null, are logged and swallowed, and
            // nothing is stored.
            Log.e("SharedPreferenceManager: Exception caught while storing interstitial data.");
        }
    }
    
    public String loadInterstitialBody() {
        String interstitialBody = null;
        try {
            // Returns null on failure as well as when nothing is cached.
            interstitialBody = sharedPreferences.getString(PREF_INTERSTITIAL_BODY, null);
        } catch (Exception e) {
            Log.e("SharedPreferenceManager: Exception caught while loading interstitial body", e);
        }
        return interstitialBody;
    }
    
    public String loadInterstitialUrl() {
        String interstitialUrl = null;
        try {
            interstitialUrl = sharedPreferences.getString(PREF_INTERSTITIAL_URL, null);
        } catch (Exception e) {
            Log.e("SharedPreferenceManager: Exception caught while loading interstitial url", e);
        }
        return interstitialUrl;
    }
    
    public void clearInterstitialData() {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(PREF_INTERSTITIAL_BODY);
            editor.remove(PREF_INTERSTITIAL_URL);
            editor.commit();
        } catch (Exception e) {
            Log.e("SharedPreferenceManager: Exception caught while clearing interstitial data", e);
        }
    }
    
    public static void release() {
        // The field is shared by all instances, so every existing manager loses its preferences at
        // once. The advertiser manager is released as well.
        sharedPreferences = null;
        com.w3i.advertiser.SharedPreferenceManager.release();
    }

}
