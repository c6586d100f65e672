/*
 * Sets the static instance and the app tags before the base class's onCreate runs, and gives
 * AppSettings as the settings the base class creates.
 */
package com.ixtenix.gingersbirthday;

import com.ixtenix.gingersbirthday.settings.AppSettings;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.settings.BaseSettings;

/**
 * The game's application.
 */
public class GingersBirthdayApplication extends TalkingFriendsApplication {
	public static GingersBirthdayApplication instance;

	@Override
	public void onCreate() {
		// Assigned before super.onCreate, so code run from it can already reach the instance.
		instance = this;
		appTags = "talking cat, birthday, game";
		super.onCreate();
	}

	@Override
	protected BaseSettings createSettings() {
		return new AppSettings();
	}

	public static Main getMainActivity() {
		// The cast holds only when the base class's main activity is a Main.
		return (Main) TalkingFriendsApplication.getMainActivity();
	}
}
