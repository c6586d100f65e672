/*
 * Lists each food pack with its identifier and whether it is free; valueFromId maps an identifier
 * back to its constant.
 */
package com.ixtenix.gingersbirthday.food;

public enum FoodPack {
	/**
	 * Free constants use short ids, and the paid constants after them use package-qualified
	 * product ids.
	 */
	FIRST_INSTALL("firstInstallPack", true),
	DAILY_REMINDER("dailyReminder", true),
	PUSH("push", true),
	FACEBOOK_LIKE("fbLike", true),
	YOUTUBE_SUBSCRIBE("youtubeSubscribe", true),
	SUBSCRIBE_TO_NEWSLETTER("newsletter", true),
	SUBSCRIBE_TO_PUSH("pushRegister", true),
	OFFER("_offer", true),
	CLIP("_clip", true),
	OFFERWALL("freetoothpastepack", true),

	SMALL("com.ixtenix.gingersbirthday.snacksmallpack", false),
	MEDIUM("com.ixtenix.gingersbirthday.snackmediumpack", false),
	BIG("com.ixtenix.gingersbirthday.snackbigpack", false),
	INFINITY("com.ixtenix.gingersbirthday.snackinfinitepack", false),
	UNLOCK("com.ixtenix.gingersbirthday.unlockallpuzzles", false);

	private final String id;
	private final boolean free;
	
	private FoodPack(final String id, final boolean free) {
		this.id = id;
		this.free = free;
	}
	
	public String getId() {
		return id;
	}
	
	public boolean isFree() {
		return free;
	}
	
	/**
	 * Scans values() in declaration order and compares with equals on the stored id. A null or
	 * unknown iapId matches nothing and returns null, so callers must handle null.
	 */
	public static FoodPack valueFromId(final String iapId) {
		for (FoodPack foodPack : values()) {
			if (foodPack.getId().equals(iapId)) {
				return foodPack;
			}
		}
		return null;
	}

}
