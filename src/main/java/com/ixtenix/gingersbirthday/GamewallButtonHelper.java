package com.ixtenix.gingersbirthday;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.util.Util;

/**
 * Decides whether the game wall button (soft view 19873568) may show, and counts its impressions.
 * The button is hidden in child mode and while offline.
 */
public class GamewallButtonHelper {

	private static final String PREFS = "prefs";
	private static final String KEY_IMPRESSIONS = "gamewallButtonImpressions";

	private final Context context;
	private boolean appInChildmode;

	public GamewallButtonHelper(Context context) {
		this.context = context;
		this.appInChildmode = TalkingFriendsApplication.isChildMode();
	}

	public boolean canShow() {
		return !appInChildmode && Util.isOnline(context);
	}

	public void setAppInChildmode(boolean appInChildmode) {
		this.appInChildmode = appInChildmode;
	}

	public void onGameWallButtonImpression() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		prefs.edit().putInt(KEY_IMPRESSIONS, prefs.getInt(KEY_IMPRESSIONS, 0) + 1).apply();
	}

	public int getImpressions() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_IMPRESSIONS, 0);
	}
}
