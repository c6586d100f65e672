/*
 * String constants for logging events, all in one interface so every caller uses the same
 * spelling. They sit in groups by feature. A group usually pairs an event name, such as
 * "UITouches", with a parameter key, such as "touches", and then lists the values recorded under
 * that key. The interface has no methods and no state. Because each field is a compile-time
 * constant, the compiler copies its text into every class that uses it, so a changed value reaches
 * only the classes that are compiled again.
 */
package com.ixtenix.talkingfriends;

/**
 * Implementing this interface only brings these names into scope. AppleConstantsExtended extends
 * it, so one implements clause can reach both sets.
 */
public interface AppleConstants {
	/**
	 * Fields of an interface are implicitly static and final, so each string is fixed and shared,
	 * and assigning one elsewhere is a compile error.
	 */
	public String kEventLogPurchaseCuckoos = "PurchaseCuckoos";

	public String kEventLogShowLeaderboard = "GameCenterShowLeaderboard";

	/**
	 * The event "RewardStats" takes the key "reward" from kEventRewardAchivedParameter and one of
	 * the three values above it. "notification" is also the text of
	 * kFlurryEventAppLaunchedNotification, and equal literals are interned, so the two constants
	 * are the same String object and only the event they go with tells them apart.
	 */
	public String kEventRewardAchived = "RewardStats";
	public String kEventRewardAchivedNotification = "notification";
	public String kEventRewardAchivedReturningUser = "returning_user";
	public String kEventRewardAchived2For1 = "2for1";
	public String kEventRewardAchivedParameter = "reward";


	/**
	 * The group "TimeModeStats" declares four mode values but no key of its own for them.
	 */
	public String kEventBenTimeStats = "TimeModeStats";

	public String kEventBenTimeStatsNormal = "normal";
	public String kEventBenTimeStatsReading = "reading";
	public String kEventBenTimeStatsTelephoning = "telephoning";
	public String kEventBenTimeStatsLab = "lab";

	/**
	 * "KnockoutCount" differs from the "Knockout" of kEventTom2Knockout, so counts logged under
	 * one name never show up under the other.
	 */
	public String kEventCatKnockout = "KnockoutCount";

	/**
	 * "UITouches" is also the value of kFlurryBenUITouch, with the same key "touches". Touches
	 * from both groups therefore share one event name and key and differ only by value, for
	 * example "head" here against "poke_head" there.
	 */
	public String kEventCatUITouch = "UITouches";
	public String kEventCatUITouchParameter = "touches";

	public String kEventCatUITouchHead = "head";
	public String kEventCatUITouchStomach = "stomach";
	public String kEventCatUITouchTail = "tail";
	public String kEventCatUITouchLeftLeg = "left_leg";
	public String kEventCatUITouchRightLeg = "right_leg";
	public String kEventCatUITouchMilk = "button_milk";
	public String kEventCatUITouchPie = "button_pie";
	public String kEventCatUITouchFart = "button_fart";
	public String kEventCatUITouchScratch = "button_scratch";
	public String kEventCatUITouchLarry = "button_larry";
	public String kEventCatUITouchCymbal = "button_cymbal";
	public String kEventCatUISwipePurr = "purr";

	/**
	 * These event names come without keys or values in this interface.
	 */
	public String kFlurryEventInAppPurchaseCanceled = "InAppPurchaseCanceled";
	public String kFlurryEventInAppPurchaseRefunded = "InAppPurchaseRefunded";
	/**
	 * This interface declares no values for the key "method".
	 */
	public String kEventAdsRemovedWithPurchase = "AdsRemoved";
	public String kEventAdsRemovedWithPurchaseParam = "method";
	public String kEventUpgradeStarted = "UpgradeStarted";
	public String kEventUpgradeCompleted = "UpgradeCompleted";

	/**
	 * "NewsScreen" takes the key "selected" with the value "image", "download" or "close".
	 */
	public String kEventNews = "NewsScreen";
	public String kEventNewsParameterSelected = "selected";
	public String kEventNewsImage = "image";
	public String kEventNewsDownload = "download";
	public String kEventNewsClose = "close";
	
	
	/**
	 * The names and values do not line up here. kEventPushNotificationsOption holds the key text
	 * "subscribed", while kEventPushNotificationsSubscribed and
	 * kEventPushNotificationsRetrySubscribed hold the two event names "PushNotifications" and
	 * "PushNotificationsRetry".
	 */
	public String kEventPushNotificationsOption = "subscribed";
	public String kEventPushNotificationsSubscribed= "PushNotifications";
	public String kEventPushNotificationsRetrySubscribed= "PushNotificationsRetry";
	
	/**
	 * The value "no ageGate" contains a space, so it has to be matched as the whole string.
	 */
	public String kEventSubscribeToNewsletter = "SubscribeToNewsletter";
	public String kEventSubscribeToNewsletterSubscribe = "subscribe";
	public String kEventSubscribeToNewsletterAlreadyDid = "already_did";
	public String kEventSubscribeToNewsletterNo = "no";
	public String kEventSubscribeToNewsletterNoAgeGate = "no ageGate";
	/**
	 * This separate event takes the key "questionNum".
	 */
	public String kEventSubscribeToNewsletterMailSent = "SubscribeToNewsletterMailSent";
	public String kEventSubscribeToNewsletterMailSentParameter = "questionNum";
	
	
	/**
	 * The key for the newsletter values declared on the lines above is placed apart from them.
	 */
	public String kEventSubscribeToNewsletterParameter = "subscribeMenu";
	




	public String kFlurryEventPunchHead = "PunchHead";

	public String kFlurryEventPunchStomach = "PunchStomach";

	public String kEventLogInToGameCenter = "GameCenterLogin";

	public String kEventOfflineAdClick = "ClickOfflineAdvertisement";


	/**
	 * "AboutScreen" takes the key "clicked" with one of the icon values below. Its value "close"
	 * is the same text as kEventNewsClose and kEventShareActionSheetClose.
	 */
	public String kEventAboutScreen = "AboutScreen";
	public String kEventAboutScreenParameter = "clicked";
	
	
	public String kEventAboutScreenSubscribeIcon = "subscribeToNewsletterIcon";

	public String kEventAboutScreenExitIcon = "close";

	public String kEventAboutScreenPromoVideoIcon = "promoVideoIcon";
	public String kEventAboutScreenFacebookIcon = "facebookIcon";
	public String kEventAboutScreenTwitterIcon = "twitterIcon";



	/**
	 * "ShareMenuClicked" takes "image" or "video" from the two ...Parameter constants, and the
	 * remaining strings of the group are the chosen menu entries.
	 */
	public String kEventShareActionSheet = "ShareMenuClicked";
	public String kEventShareActionSheetImageParameter = "image";
	public String kEventShareActionSheetVideoParameter = "video";
	
	public String kEventShareActionSheetSaveToLibrary = "library";
	public String kEventShareActionSheetClose = "close";
	public String kEventShareActionSheetPlay = "play";
	public String kEventShareActionSheetFacebook = "facebook";
	public String kEventShareActionSheetYoutube = "youtube";
	public String kEventShareActionSheetEmail = "email";
	public String kEventShareActionSheetSetAsRingtone = "ringtone";

	/**
	 * "ShareMenuCompleted" uses the same "image"/"video" split, with the destination values that
	 * follow.
	 */
	public String kEventSharedTo = "ShareMenuCompleted";
	public String kEventSharedParameterImage = "image";
	public String kEventSharedParameterVideo = "video";
	public String kEventSharedToFacebook = "facebook";
	public String kEventSharedToYoutube = "youtube";
	public String kEventSharedViaEmail = "email";
	public String kEventSharedParameterImageChat = "chat";
	public String kEventSharedParameterImageCookie = "cookie";
	public String kEventSharedToPostFeedOnFacebook = "facebook_feed_publish";

	public String kEventGridIcon = "GridIconClicked";
	public String kEventGridIconParameterName = "appName";
	public String kEventGridIconTellAFriendClick = "GridTellAFriend";
	public String kFlurryEventGridTellAFriendEmailSent = "GridTellAFriendEmailSent";

	public String kEventGridIconGiftAnApp = "GridGiftAnApp";

	/**
	 * "library" and "ringtone" repeat the text of kEventShareActionSheetSaveToLibrary and
	 * kEventShareActionSheetSetAsRingtone, so either constant produces an identical log value.
	 */
	public String kEventSavedToLibrary = "library";

	public String kEventSetAsRingtone = "ringtone";


	/**
	 * Game events share the keys "level", "speed" and "babyCount".
	 */
	public String kFlurryEventGameMode = "GameMode";
	public String kFlurryEventGameNewGame = "GameNewGame";
	public String kFlurryEventGameRestartGame = "GameRestartGame";
	public String kFlurryEventGameAllLevelsFinished = "GameAllLevelsFinished";
	public String kFlurryEventParameterGameLevel = "level";
	public String kFlurryEventParameterGameSpeed = "speed";
	public String kFlurryEventParameterBabyCount = "babyCount";
	/**
	 * "VideoRecording" takes the keys "duration" and "containsTelephoneCall".
	 */
	public String kEventVideoRecording = "VideoRecording";
	public String kEventVideoRecordingDuration = "duration";
	public String kEventVideoRecordingContainsTelephone = "containsTelephoneCall";

	/**
	 * Zone and button constants named by colour map to numbered tubes: Yellow is tube1, Green
	 * tube2, Blue tube3 and Purple tube4. The zone lines are listed in a different order from the
	 * button lines, so match them by name, not by position.
	 */
	public String kEventBenLabUITouch = "UITouchesLab";
	public String kEventBenLabUITouchParameter = "touches";
	public String kEventBenLabUITouchArmchair = "armchairButton";
	public String kEventBenLabUITouchBen = "poke_ben";
	public String kEventBenLabUITouchZoneTubeBlue = "tube3Zone";
	public String kEventBenLabUITouchZoneTubeGreen = "tube2Zone";
	public String kEventBenLabUITouchZoneTubePurple = "tube4Zone";
	public String kEventBenLabUITouchZoneTubeYellow = "tube1Zone";

	public String kEventBenLabUITouchButtonTubeYellow = "tube1Button";
	public String kEventBenLabUITouchButtonTubeGreen = "tube2Button";
	public String kEventBenLabUITouchButtonTubeBlue = "tube3Button";
	public String kEventBenLabUITouchButtonTubePurple = "tube4Button";

	/**
	 * The key "touches" here has the same text as kEventCatUITouchParameter and
	 * kEventBenLabUITouchParameter.
	 */
	public String kFlurryBenUITouch = "UITouches";
	public String kFlurryBenUITouchParameter = "touches";
	public String kFlurryBenUITouchButtonEat = "button_eat";
	public String kFlurryBenUITouchButtonDrink = "button_drink";
	public String kFlurryBenUITouchButtonBurp = "button_burp";
	public String kFlurryBenUITouchButtonLab = "button_lab";
	public String kFlurryBenUITouchButtonTelephone = "button_telephone";
	public String kFlurryBenUITouchPokeHead = "poke_head";
	public String kFlurryBenUITouchPokeStomach = "poke_stomach";
	public String kFlurryBenUITouchPokeFoldedNewspaper = "poke_folded_newspaper";
	public String kFlurryBenUITouchPokeLeftArm = "poke_left_arm";
	public String kFlurryBenUITouchPokeLeftLeg = "poke_left_leg";
	public String kFlurryBenUITouchPokeRightArm = "poke_right_arm";
	public String kFlurryBenUITouchPokeRightLeg = "poke_right_leg";
	public String kFlurryBenUITouchSwipeImage = "swipe_image";
	public String kFlurryBenUITouchPokeNewspaper = "poke_newspaper";
	public String kFlurryBenUITouchTickleStomach = "tickle_stomach";
	public String kFlurryBenUITouchTickleStomachLoop = "tickle_stomach_loop";

	public String kFlurryBenUITouchTickleNewspaper = "tickle_newspaper";
	public String kFlurryBenUITouchTickleRightLeg = "tickle_right_leg";
	public String kFlurryBenUITouchTickleLeftLeg = "tickle_left_leg";
	public String kFlurryBenUITouchSlapFace = "slap_face";
	public String kFlurryBenUITouchPokePicture = "poke_picture";
	/**
	 * "ExperimentsInLab" takes the key "experiment" and one of the six experiment values.
	 */
	public String kFlurryBenLabExperiments = "ExperimentsInLab";
	public String kFlurryBenLabExperimentParameter = "experiment";
	public String kFlurryBenLabExperimentGasoline = "gasoline";
	public String kFlurryBenLabExperimentDragon = "dragon";

	public String kFlurryBenLabExperimentImplode = "implode";
	public String kFlurryBenLabExperimentExplosion = "explosion";
	public String kFlurryBenLabExperimentSparks = "sparks";
	public String kFlurryBenLabExperimentSmoke = "smoke";

	/**
	 * Under "VideoGallery", the key "views" takes one of the bucket labels from "0" to ">50".
	 * These strings are labels only, and no code here maps a count to a bucket.
	 */
	public String kEventMediaPreview = "VideoGallery";
	/**
	 * "VideoGalleryFlags" takes the key "flags" with "offensive", "down" or "up".
	 */
	public String kEventMediaPreviewFlags = "VideoGalleryFlags";
	public String kEventMediaPreviewFlagsParameter = "flags";
	public String kEventMediaPreviewFlagsParameterOffensive = "offensive";
	public String kEventMediaPreviewFlagsParameterDown = "down";
	public String kEventMediaPreviewFlagsParameterUp = "up";
	public String kEventMediaPreviewParameter = "views";
	public String kEventMediaPreviewViewsParameter_0 = "0";
	public String kEventMediaPreviewViewsParameterLessThan_5 = "1-5";
	public String kEventMediaPreviewViewsParameterLessThan_15 = "5-15";
	public String kEventMediaPreviewViewsParameterLessThan_50 = "15-50";
	public String kEventMediaPreviewViewsParameterMoreThan_50 = ">50";

	/**
	 * The "free"/"upgraded" values come before the event name "CuckooUse". kEventTom2CuckooFire
	 * holds "flame".
	 */
	public String kEventTom2CuckooParamFree = "free";
	public String kEventTom2CuckooParamUpgraded = "upgraded";
	public String kEventTom2Cuckoo = "CuckooUse";
	public String kEventTom2CuckooNormal = "normal";
	public String kEventTom2CuckooFire = "flame";
	public String kEventTom2CuckooEmpty = "empty";

	public String kEventTom2Knockout = "Knockout";

	public String kEventTom2UITouchPokeTomChandelier = "poke_tom_chandelier";
	public String kEventTom2UITouchButtonTom1App = "button_tom_1_app";
	public String kEventTom2UITouchButtonPillowFight = "button_pillow_fight";
	public String kEventTom2UITouchButtonBenFarts = "button_ben_farts";
	public String kEventTom2UITouchButtonPaperBag = "button_paper_bag";   
	/**
	 * "UITouchesTest" is a different event name from "UITouches", so these touches are counted
	 * apart even though the key is the same "touches".
	 */
	public String kFlurryTom2UITouch = "UITouchesTest";
	public String kFlurryTom2UITouchParameter = "touches";

	/**
	 * These touch values have no event name or key in their own group.
	 */
	public String kEventUITouchPetting = "petting";
	public String kEventUITouchPettingLoop = "petting_loop";
	public String kEventUITouchPokeBellyLeft = "poke_belly_left";
	public String kEventUITouchPokeBellyRight = "poke_belly_right";
	public String kEventUITouchPokeLegs = "poke_legs";
	public String kEventUITouchPokeTail = "poke_tail";
	public String kEventUITouchPokeWindow = "poke_window";

	/**
	 * "AppLaunched" takes the key "launchedVia" with "homescreen", "notification" or "grid", and
	 * it has the second key "childMode".
	 */
	public String kFlurryEventAppLaunched = "AppLaunched";
	public String kFlurryEventAppLaunchedParameter = "launchedVia";
	public String kFlurryEventAppLaunchedHomeScreen = "homescreen";
	public String kFlurryEventAppLaunchedNotification = "notification";
	public String kFlurryEventAppLaunchedGrid = "grid";
	public String kFlurryEventAppLaunchedParameterChildMode = "childMode";

    /**
     * "GridShow" and "GridClose" differ from "GridShown" and "GridClosed" in
     * AppleConstantsExtended, so the four names are four separate events.
     */
    public String kFlurryEventButtonShowGrid = "GridShow";
    public String kFlurryEventButtonCloseGrid = "GridClose";

	/**
	 * Each button here has its own event name with no key.
	 */
	public String kFlurryEventButtonBabyGallery = "ButtonBabyGallery";
	public String kFlurryEventButtonBallon = "ButtonBallon";
	public String kFlurryEventButtonDrinkLemonade = "ButtonDrinkLemonade";
	public String kFlurryEventButtonDrinkWater = "ButtonDrinkWater";
	public String kFlurryEventButtonEatCarrot = "ButtonEatCarrot";
	public String kFlurryEventButtonEatIcecream = "ButtonEatIcecream";
	public String kFlurryEventButtonEatIcecreamInLevelPicker = "ButtonEatIcecreamInLevelPicker";
	public String kFlurryEventButtonEatStrawberry = "ButtonEatStrawberry";
	public String kFlurryEventButtonKiss = "ButtonKiss";
	public String kFlurryEventButtonPlayGame = "ButtonPlayGame";
	public String kFlurryEventButtonThinkingOf = "ButtonThinkingOf";
	public String kFlurryEventBabyGiraffeReceived = "BabyGiraffeReceived";

	/**
	 * Each of these two events has its own yes/no style key, "userWillLike" or "userWillRate".
	 */
	public String kFlurryEventFacebookLike = "FacebookLike";
	public String kFlurryEventFacebookLikeParameter = "userWillLike";
	public String kFlurryEventRateApp = "RateAppOnAppStore";
	public String kFlurryEventRateParameter = "userWillRate";

    public String kFlurryEventGridPageShown = "GridPageShown";
    public String kFlurryEventGridPageShownParameter = "group";
	public String kFlurryEventAppCircleInstallApp = "AppCircleInstallApp";

	/**
	 * "Touches" has capitalised values "Punch", "Tickle" and "Slap", and no key constant is
	 * declared for them.
	 */
	public String kFlurryEventTouch = "Touches"; 
	public String kFlurryEventTouchParamPunch = "Punch";
	public String kFlurryEventTouchParamTickle = "Tickle";
	public String kFlurryEventTouchParamSlap = "Slap";  

	public String kFlurryEventSwipe = "Swipe";
	public String kFlurryEventSwipeLeftRight = "SwipeLeftRight";
	public String kFlurryEventSwipeUpDown = "SwipeUpDown";
	public String kFlurryEventSwipeLoop = "SwipeLoop";


	/**
	 * "InAppPurchaseScreen" takes the key "purchaseItem". The 2for1 start and complete events take
	 * the keys "appId", "price" and "rewardId".
	 */
	public String kFlurryEventInAppPurchase = "InAppPurchaseScreen";
	public String kFlurryEventInAppPurchaseBuyIcecramViaLevelPicker = "InAppPurchaseStarted_IcecreamViaLevelPicker";
	public String kFlurryEventParameterPurchaseItem = "purchaseItem";
	public String kFlurryEventInAppPurchase2for1Start = "InAppPurchase2for1Started";
	public String kFlurryEventInAppPurchase2for1Complete = "InAppPurchase2for1Completed";
	public String kFlurryEventInAppPurchase2for1AppId = "appId";
	public String kFlurryEventInAppPurchase2for1Price = "price";
	public String kFlurryEventInAppPurchase2for1RewardId = "rewardId";


	/**
	 * "FullPageAdShown" takes the key "provider". This group and the share-image group below drop
	 * the k prefix of the other names.
	 */
	public String adsEventIDFullPageAdShown = "FullPageAdShown";
	public String adsParameterProvider = "provider";

	public String eventShareImageAdditionalEvent = "ShareImageAdditionalEvent";
	public String eventShareImageViewOpened = "ShareImageViewOpened";
	
	public String eventShareImageSharedSuccessfully = "ShareImageSharedSuccessfully";
	public String eventShareImageShared = "ShareImageShared";
	
	/**
	 * This is a separate event name from "ShareImageShared".
	 */
	public String eventShareWardrobeImageShared = "ShareWardrobeImageShared";
}
