/*
 * Declares analytics event names, each followed by the parameter keys sent with it. Implementing
 * classes see these alongside the constants inherited from AppleConstantsExtended.
 */
package com.ixtenix.gingersbirthday.analytics;

import com.ixtenix.talkingfriends.AppleConstantsExtended;

public interface GingersBirthdayFlurryConstants extends AppleConstantsExtended {

	String kEventFeeding = "Feeding";
	String kEventNumberOfSnacksEaten = "snacks";

	String kEventUnlockPuzzle = "UnlockPuzzle";
    String kEventUnlockPuzzleParameterWhere = "where";
    String kEventUnlockPuzzleParameterSnacks = "snacks";

	String kEventChildMode = "ChildMode";
    String kEventChildModeParameterSwitch = "switch";
    String kEventChildModeParameterFirstStart = "firstStart";

	String kEventInAppFirstTime = "InAppFirstTime";
    String kEventInAppFirstTimeParameterPurchaseOpen = "purchaseOpen";
    String kEventInAppFirstTimeParameterTimeBeforePurchase = "timeBeforePurchase";

    String kEventShopGate = "ShopGate";
    String kEventShopGatePassParam = "pass";

	String kEventShopButton = "ShopButton";
	String kEventEatWithMe = "EatWithMe";
	
	/**
	 * Typed Object rather than String, unlike the other keys; like every interface field it is
	 * implicitly static and final.
	 */
	public static Object timeLog2Parameter = "timeLog2";
}
