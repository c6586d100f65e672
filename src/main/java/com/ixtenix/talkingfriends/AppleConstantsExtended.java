/*
 * Adds more event names, keys and values to those inherited from AppleConstants, so a class
 * implementing this interface sees both sets by simple name. None of the names here repeat a name
 * from the base, so nothing is hidden. Some groups put a prefix such as offers_, clips_ or misc_
 * into the string itself, while others keep the plain style of the base. Some values repeat: "mms"
 * and "link" each appear twice here.
 */
package com.ixtenix.talkingfriends;

public interface AppleConstantsExtended extends AppleConstants {
	/**
	 * "InAppFirstTime" takes the keys "purchaseOpen" and "timeBeforePurchase".
	 */
	public String kEventInAppFirstTime = "InAppFirstTime";
	public String kEventInAppFirstTimeParameterPurchaseOpen = "purchaseOpen";
	public String kEventInAppFirstTimeParameterTimeBeforePurchase = "timeBeforePurchase";

	/**
	 * The key "addon" is declared before the three events that take it.
	 */
	public String kEventAddonParameter = "addon";
	public String kEventAddonShare = "AddonShare";
	public String kEventAddonBuy = "AddonBuy";
	public String kEventAddonRecycle = "AddonRecycle";

	/**
	 * "ShopGate" takes the key "pass", and "ShopButton" is a separate event.
	 */
	public String kEventShopGate = "ShopGate";
	public String kEventShopGatePassParam = "pass";
	public String kEventShopButton = "ShopButton";

	public String kEventDailyReminderSet = "DailyReminderSet";
	
	public String kEventDailyReminderRewarded = "DailyReminderRewarded";
	/**
	 * "DailyReminderRewarded" takes the key "hour", while "DailyReminderSet" declares none.
	 */
	public String kEventDailyReminderRewardedParameterHour = "hour";
	
	// Toothbrush Timer event
	public String kEventToothbrushTimer = "ToothbrushTimer";
	public String kEventToothbrushTimerParameterTime = "time";
	
	// Toilet Game
	public String kEventToiletGame = "ToiletGame";
	public String kEventToiletGameParameterRegular = "regular";
	public String kEventToiletGameParameterChild = "child";
	
	// Wheel of Fortune
	public String kEventWheelOfFortune = "WheelOfFortune";
	public String kEventWheelOfFortuneParameterDaily = "daily";
	public String kEventWheelOfFortuneParameterPush = "push";
	
	// Child Mode
	public String kEventChildMode = "ChildMode";
	public String kEventChildModeParameterFirstStart = "firstStart";
	public String kEventChildModeParameterSwitch = "switch";
	
	// Gender Gate
	public String kEventUserGender = "UserGender";
	public String kEventUserGenderParameterSex = "sex";
	
	// Offer rewards
	public String kEventO7RewardReceived = "OfferRewarded";
	/**
	 * Both offer events take the key "pack".
	 */
	public String kEventO7RewardClicked = "OfferClicked";
	public String kEventO7RewardParamName = "pack";
	
	// Offers
	public String kEventOffersRequested = "offers_offersRequested";
	/**
	 * All the offers_, clips_ and misc_ strings carry their group prefix inside the text itself.
	 */
	public String kEventOffersReceived = "offers_offersReceived";
	public String kEventOffersReceivedNone = "offers_offersReceivedNone";
	public String kEventOffersReceivedNoneTimeout = "offers_offersReceivedNoneTimeout";
	public String kEventOffersNReceived = "offers_numOffersReceived";
	public String kEventOfferClicked = "offers_offerClicked";
	public String kEventRewardReceived = "offers_rewardReceived";
	public String kEventOffersProvider = "offers_offersProvider";
	
	// Clips
	public String kEventClipsProvider = "clips_clipsProvider";
	public String kEventClipsRewardReceived = "clips_rewardReceived";
	
	// Misc
	public String kEventMiscProvider = "misc_rewardProvider";
	public String kEventMiscRewardReceived = "misc_rewardReceived";
	
	// News
	public String kEventNewsParameterShown = "NewsShown";
	
	// Like view
	public String kEventLikeViewShown = "LikeViewShown";
	/**
	 * "LikeViewShown" takes the key "didLike".
	 */
	public String kEventLikeViewShownParameterDidLike = "didLike";
	
	// Promo URL
	public String kEventPromoUrl = "PromoUrl";
	public String kEventPromoUrlParameterAccepted = "accepted";
	public String kEventPromoUrlParameterVideoShownUrl = "url";
	
	// Grid
	public String kFlurryEventGridClosed = "GridClosed";
	/**
	 * These differ by one letter from "GridShow" and "GridClose" in AppleConstants, so logging
	 * through one pair never reaches the other.
	 */
	public String kFlurryEventGridShown = "GridShown";
	
	// Face photo
	public String kEventPhotoSent = "PhotoSent";
	public String kEventPhotoSentParameterRetakesCount = "retakesCount";
	public String kEventPhotoSentParameterLog2captureTime = "log2captureTime";
	/**
	 * These keys belong to "PhotosClosed", which is declared after them.
	 */
	public String kEventPhotosClosedParameterNumberViewed = "numberViewed";
	public String kEventPhotosClosedParameterNumberLiked = "numberLiked";
	public String kEventPhotosClosed = "PhotosClosed";
	public String kEventFirstPhotoSent = "FirstPhotoSent";
	public String kEventFirstPhotoSentParameterNumberOfSessionBeforeSend = "numberOfSessionBeforeSend";
	
	// Chat
	public String kEventChatSession = "ChatSession";
	public String kEventChatSessionParameterInputs = "inputsLog2";
	public String kEventChatSessionParameterLength = "lengthLog2";
	
	// Puzzle
	public String kEventPuzzleTileCompleted = "PuzzleTileCompleted";
	public String kEventPuzzleTileCompletedParameterTile = "tile";
	public String kEventPuzzleShared = "PuzzleShared";
	public String kEventPuzzleSharedParameterFacebook = "facebook";
	public String kEventPuzzleSharedParameterLibrary = "library";
	
	// Share image actionsheet
	public String kEventShareActionSheetMMS = "mms";
	/**
	 * "mms" and "link" have the same text as kEventSharedViaMMS and kEventSharedParameterLink
	 * below.
	 */
	public String kEventShareActionSheetLinkParameter = "link";
	
	// Share image
	public String kEventSharedViaMMS = "mms";
	public String kEventSharedParameterLink = "link";
	
	// Face gestures
	public String kEventFaceGesture = "FaceGesture";
	public String kEventFaceGestureParameter = "gesture";
	
	// Ben touches
	public String kFlurryBenUITouchZoneTelephone = "zone_telephone";
	/**
	 * These are the loop forms of "tickle_left_leg" and "tickle_right_leg" from AppleConstants.
	 */
	public String kFlurryBenUITouchTickleLeftLegLoop = "tickle_left_leg_loop";
	public String kFlurryBenUITouchTickleRightLegLoop = "tickle_right_leg_loop";
}
