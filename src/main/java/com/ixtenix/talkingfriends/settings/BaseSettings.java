package com.ixtenix.talkingfriends.settings;

import android.content.Context;
import android.os.Environment;

import com.ixtenix.funnetworks.game.GameCenter;
import com.ixtenix.talkingfriends.MainProxy;

/**
 * Per-app settings of the shared talking-friends code; an app extends this with its choices.
 */
public abstract class BaseSettings {
	public static final String MARKET_GOOGLE = "google";

	/** Whether the shared external storage is mounted and writable. */
	public static boolean checkSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public abstract GameCenter getGameCenter(MainProxy mainProxy);

	public boolean allowPush() {
		return false;
	}

	/** The store the build is for, as sent with grid requests. */
	public String getMarketSpecificGridString() {
		return MARKET_GOOGLE;
	}

	/** The message of the rate-this-app dialogs (their buttons lead to the store page). */
	public String getRateThisAppString(Context context) {
		return context.getString(com.ixtenix.talkingfriends.R.string.rate_this_app_message);
	}

	public boolean isChina() {
		return false;
	}

	/** An app that is always in child mode. */
	public boolean onlyChildMode() {
		return false;
	}

	public boolean useOffers() {
		return true;
	}
}
