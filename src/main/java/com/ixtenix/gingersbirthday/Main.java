package com.ixtenix.gingersbirthday;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;

import com.ixtenix.ads.O7Ads;
import com.ixtenix.engine.Engine;
import com.ixtenix.felis.billing.api.InAppProduct;
import com.ixtenix.felis.navigation.Navigation;

import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.grid.GridSoftViewHelper;
import com.ixtenix.funnetworks.push.PushNotifications;
import com.ixtenix.funnetworks.ui.SoftViewHelper;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.gingersbirthday.db.GingersItemsManager;
import com.ixtenix.gingersbirthday.food.FoodManager;
import com.ixtenix.gingersbirthday.food.FoodPack;
import com.ixtenix.gingersbirthday.food.FoodPurchaseHelper;
import com.ixtenix.gingersbirthday.food.buy.FoodBuyViewHelper;
import com.ixtenix.gingersbirthday.gamelogic.CandleGameState;
import com.ixtenix.gingersbirthday.gamelogic.EatingWithGingerState;
import com.ixtenix.gingersbirthday.gamelogic.FallDownState;
import com.ixtenix.gingersbirthday.gamelogic.MainState;
import com.ixtenix.gingersbirthday.gamelogic.SnackState;
import com.ixtenix.gingersbirthday.gamelogic.UserProgress;
import com.ixtenix.gingersbirthday.options.GingersBirthdayOptionsViewHelper;
import com.ixtenix.gingersbirthday.scene.SceneManager;
import com.ixtenix.gingersbirthdayfree.R;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.O7AdsManager;
import com.ixtenix.talkingfriends.ad.AdManager;
import com.ixtenix.talkingfriends.addon.AddOnManager;
import com.ixtenix.talkingfriends.addon.StoreInventory;
import com.ixtenix.talkingfriends.compliance.FriendsCompliance;
import com.ixtenix.talkingfriends.ad.premium.Premium;
import com.ixtenix.talkingfriends.billing.PurchaseUtil;
import com.ixtenix.talkingfriends.billing.impl.PurchaseManagerImpl;
import com.ixtenix.talkingfriends.clips.ClipProvider;
import com.ixtenix.talkingfriends.exchange.ExchangeRateConfig;
import com.ixtenix.talkingfriends.iap.IapPackManager;
import com.ixtenix.talkingfriends.net.AddOnDownloader;
import com.ixtenix.talkingfriends.offers.FlurryOffers;
import com.ixtenix.talkingfriends.offers.OfferProvider;
import com.ixtenix.talkingfriends.offers.Offers;
import com.ixtenix.talkingfriends.view.puzzle.progress.ProgressPuzzleViewHelper;
import com.ixtenix.talkingfriends.view.puzzle.progress.model.ProgressPuzzleStatus;
import com.ixtenix.talkingfriends.view.roulette.RouletteConfig;
import com.ixtenix.talkingfriends.view.roulette.RouletteViewHelper;
import com.ixtenix.talkingfriends.view.roulette.slice.RouletteValueSlice;
import com.ixtenix.talkingfriends.vca.VcaManager;
import com.w3i.offerwall.PublisherManager;
import com.w3i.offerwall.W3iListener;
import com.w3i.offerwall.business.Balance;
import com.w3i.offerwall.listeners.W3iSessionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import billing.FelisBilling;
import navigation.NavigationUtils;

/**
 * The game's activity. Builds, in this order: the layout, the user progress, the scenes, the
 * minigame states (their constructors read the scenes), the main states, then the food stock, the
 * unlockable items and the shop. It routes the game's soft views (1/2/3 shop, puzzle, wheel) and
 * dialogs (1, 2) and lends the puzzle its purchase side.
 */
public class Main extends MainProxy implements ProgressPuzzleViewHelper.BuyInterface {

	/** Food pieces one puzzle piece costs when unlocked from the puzzle screen. */
	private static final int UNLOCKED_PIECE_PRICE = 1;
	private static final int GAMEWALL_SOFT_VIEW_ID = 19873568;

	private GingersBirthsdayGridManager gridManager;
	private UserProgress userProgress;
	private SceneManager sceneManager;
	private SnackState snackState;
	private CandleGameState candleGameState;
	private MainState mainState;
	private EatingWithGingerState eatingWithGingerState;
	private FallDownState fallDownState;
	private FoodManager foodManager;
	private GingersItemsManager gingersItemsManager;
	private FoodPurchaseHelper foodPurchaseHelper;
	private FoodBuyViewHelper foodBuyViewHelper;
	private ProgressPuzzleViewHelper progressPuzzleViewHelper;
	private RouletteViewHelper rouletteViewHelper;
	private GamewallButtonHelper gamewallButtonHelper;
	private GingersBirthdayOptionsViewHelper optionsViewHelper;
	private O7AdsManager.RewardedClips rewardedClips;
	private FriendsCompliance friendsCompliance;
	private final CountDownLatch engineStartedLatch = new CountDownLatch(1);
	private boolean gameStarted;
	private boolean pausedInOnPause;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// not counted (incInstanceCount): instance number 0 is a first instance, so a game opened
		// again in the same process, after back finished the last one, sets itself up as the first did
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// the engine's scale, the metrics and the background's canvas size follow the drawing
		// surface's size (nothing else calls calcRatio or sets the canvas size MainProxy reads)
		findViewById(R.id.surface).addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
			currCanvasWidth = r - l;
			currCanvasHeight = b - t;
			calcRatio(r - l, b - t);
		});
		setSoftViewPlaceholder((ViewGroup) findViewById(R.id.topSoftViewPlaceholder));
		// the grid's web pages (the shop page of the store button)
		gridViewHelper = new GridSoftViewHelper(this, R.id.softViewPlaceholder);
		// The felis screens (compliance, game wall...) open in the navigation over the game; while
		// one is open, the back key goes to the navigation (its back listeners, then its stack).
		Navigation navigation = NavigationUtils.findNavigation(this);
		navigation.attachTo((ViewGroup) findViewById(R.id.navigation_placeholder), null);
		OnBackPressedCallback backToNavigation = new OnBackPressedCallback(false) {
			@Override
			public void handleOnBackPressed() {
				navigation.popBackStack();
			}
		};
		getOnBackPressedDispatcher().addCallback(this, backToNavigation);
		navigation.addVisibilityListener(this, backToNavigation::setEnabled);
		// the news objects, in the order MainProxy asks for, then the shared views
		instantiateObjects();
		applyProperties();
		initObjects();
		includeRecorderMenuRid = R.id.recorderMenu;
		includeChildModeOffRid = R.id.childModeOff;
		includeVideoSharingGalleryRid = R.id.videoSharingGallery;
		initParentViews(false);

		userProgress = new UserProgress(this);
		sceneManager = new SceneManager(this);
		snackState = new SnackState(this);
		candleGameState = new CandleGameState(this);
		mainState = new MainState(this);
		eatingWithGingerState = new EatingWithGingerState(this);
		fallDownState = new FallDownState(this);

		// Billing and the IAP packs the grid sent; billing is checked for those packs' items (on a
		// first start, once the grid has sent them).
		purchaseManager = new PurchaseManagerImpl(this, getEventBus());
		iapPackManager = new IapPackManager(this);
		iapPackManager.setup();
		checkBillingForPacks();

		foodManager = new FoodManager(this, getEventBus());
		foodManager.afterPropertiesSet();
		gingersItemsManager = new GingersItemsManager(this, userProgress);
		foodPurchaseHelper = new FoodPurchaseHelper(this, getEventBus(), purchaseManager, foodManager, iapPackManager);
		// the shop shows in the layout's soft view placeholder and hides it again when it closes
		foodBuyViewHelper = new FoodBuyViewHelper(this, R.id.softViewPlaceholder, iapPackManager, foodPurchaseHelper);
		// a notification the player opened to start the game pays its pack
		if (savedInstanceState == null) {
			rewardNotificationPack(getIntent());
		}
		// the billing set-up (-200) replays purchases the food stock has not recorded
		getEventBus().addListener(-200, this);

		// the virtual currency account and the add-ons of the catalog the grid sent
		vcaManager = new VcaManager(this, com.ixtenix.util.Util.getUDID(this, false));
		StoreInventory storeInventory = new StoreInventory(this);
		addOnManager = new AddOnManager(this);
		addOnManager.setEventBus(getEventBus());
		addOnManager.setPurchaseManager(purchaseManager);
		addOnManager.setVcaManager(vcaManager);
		addOnManager.setAddOnDownloader(new AddOnDownloader(new File(getFilesDir(), "addons")));
		addOnManager.setStoreInventory(storeInventory);
		addOnManager.afterPropertiesSet();
		addOnManager.setupAddOns();

		progressPuzzleViewHelper = new ProgressPuzzleViewHelper(this, this);
		rouletteViewHelper = new RouletteViewHelper(this, storeInventory);
		rouletteViewHelper.setConfig(new RouletteConfig());
		rouletteViewHelper.updateGridData(Util.getGridSharedPreferences(this));
		// the wheel pays the food of the slice it stops on
		rouletteViewHelper.setOnSpinStopped(slice -> {
			if (slice instanceof RouletteValueSlice) {
				foodPurchaseHelper.rewardRouletteFood(((RouletteValueSlice) slice).getValue());
			}
		});
		gamewallButtonHelper = new GamewallButtonHelper(this);
		optionsViewHelper = new GingersBirthdayOptionsViewHelper(this);
		optionsViewHelper.initWithDefaults();

		// shows the compliance preference collection when the module has it ready
		friendsCompliance = new FriendsCompliance(this);
		// the options read the module through this wrapper off the main thread; it observes the
		// activity's lifecycle, so it is made here, on the main thread
		getComplianceModuleWrapper();
		setDialogManager(new GingersBirthdayDialogManager(this));
		dialogManager.setPushNotifications(new PushNotifications(this));
		// the no-ads offer (-17, after the child mode gate) buys the one-time unlimited snacks pack
		dialogManager.setInAppBillingIdUpgrade(FoodPack.INFINITY.getId());

		// MainState.onEvent handles only 12001; -801/-800 pause and resume the engine around the
		// unlock popup.
		getEventBus().addListener(12001, mainState);
		getEventBus().addListener(-801, this);
		getEventBus().addListener(-800, this);

		// a new grid answer: the shop's packs, the wheel's lists, the HUD buttons and the update
		// popup follow it
		getGridManager().addOnGridDownloadedCallback(() -> {
			iapPackManager.setup();
			checkBillingForPacks();
			rouletteViewHelper.updateGridData(Util.getGridSharedPreferences(this));
			sceneManager.getBaseScene().afterPreferencesChange();
			sceneManager.getBaseScene().checkAndShowUpdateAppPopUp();
		});

		adManager = new AdManager(this);
		onCreateExit();

		// reward clips come from the ad engine's rewarded unit; offers from the offer walls
		rewardedClips = mO7adsManager.new RewardedClips(this, this);
		clipManager.addProvider(rewardedClips);
		Offers.provider = new FlurryOffers();
		Offers.provider.setMain(this);
		PublisherManager.initialize(this, getString(R.string.app_name), getResources().getInteger(R.integer.w3i_app_id),
				com.ixtenix.util.Util.getUDID(this, false), getPackageName());
	}

	/** The daily reminder's notification pays the reminder pack, any other push the push pack. */
	private void rewardNotificationPack(Intent intent) {
		if (intent.hasExtra("long") || intent.hasExtra("short")) {
			boolean reminder = "gb_dailyreminder".equals(intent.getStringExtra("sound"));
			foodPurchaseHelper.rewardFoodPack(reminder ? FoodPack.DAILY_REMINDER : FoodPack.PUSH);
		}
	}

	// MainProxy opens dialogs and soft views only while started and not paused; the activity keeps both flags.
	@Override
	protected void onStart() { super.onStart(); started = true; }

	@Override
	protected void onStop() { started = false; super.onStop(); }

	/**
	 * The first resume starts the game in the main state; later ones undo the pause of onPause.
	 * Each asks for a new grid when the last one is due.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		getGridManager().checkGrid(false);
		if (!gameStarted) {
			gameStarted = true;
			// the engine (and its recorder) runs before the main state is entered, which reads it
			start();
			getStateManager().changeState(mainState);
			getStateManager().start(-1);
			// the cross-promo welcome screen greets the player over the game, with the icons stored
			com.ixtenix.felis.crosspromo.welcomescreen.WelcomeScreenKt.openWelcomeScreen(this);
		} else if (pausedInOnPause) {
			pausedInOnPause = false;
			softResume();
		}
		// rewards that came before the food stock and the IAP packs were ready
		foodPurchaseHelper.processEnqueuedItems();
	}

	/** Leaving the activity pauses the game, unless a soft view has paused it already. */
	@Override
	protected void onPause() {
		paused = true;
		super.onPause();
		if (!isAppSoftPaused()) {
			pausedInOnPause = true;
			softPause();
		}
	}

	/**
	 * Back goes to what is open on top: a navigation screen (the back dispatcher's callbacks, which
	 * super reaches), else the shown soft view, the shown views and the back listeners. Only when
	 * none of them takes it does MainProxy leave the game.
	 */
	@Override
	public void onBackPressed() {
		if (!getOnBackPressedDispatcher().hasEnabledCallbacks()) {
			if (pressBackOnCurrentSoftView() || !onBackPressedHandlers()) {
				return;
			}
			for (MainProxy.OnBackPressedListener listener : new ArrayList<>(onBackPressedListeners)) {
				if (listener.onBackPressed(this)) {
					return;
				}
			}
		}
		super.onBackPressed();
	}

	/** The compliance collection held back while the microphone was asked for shows once it is answered. */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == MICROPHONE_PERMISSION_REQUEST) {
			friendsCompliance.tryShowCompliance();
		}
	}

	/**
	 * Billing sets up once, for the packs' items, so it waits until the grid has sent packs; felis
	 * billing loads the same products (the item ids tell their kind) and verifies those owned.
	 */
	private void checkBillingForPacks() {
		if (!iapPackManager.isReady()) {
			return;
		}
		purchaseManager.checkBillingSupported(new ArrayList<>(iapPackManager.getIapPackMap().keySet()));
		List<InAppProduct> products = new ArrayList<>();
		for (String id : iapPackManager.getIapPackMap().keySet()) {
			products.add(new InAppProduct(id, PurchaseUtil.isSubscription(id) ? InAppProduct.Type.Subscription
					: PurchaseUtil.isConsumable(id) ? InAppProduct.Type.Consumable : InAppProduct.Type.NonConsumable));
		}
		FelisBilling.loadProducts(this, products);
	}

	@Override
	public void onEvent(int eventCode, Object data) {
		switch (eventCode) {
			case -801:
				Engine.getEngine().freeze();
				break;
			case -800:
				Engine.getEngine().thaw();
				break;
			case -200:
				foodPurchaseHelper.checkForChangedPurchases();
				break;
			default:
				super.onEvent(eventCode, data);
		}
	}

	@Override
	protected SoftViewHelper resolveSoftView(int id) {
		switch (id) {
			case -1:
				return optionsViewHelper;
			case 1:
			case 2:
			case 3:
				return foodBuyViewHelper;
			case ProgressPuzzleViewHelper.SOFT_VIEW_ID:
				return progressPuzzleViewHelper;
			case RouletteViewHelper.SOFT_VIEW_ID:
				return rouletteViewHelper;
			case GAMEWALL_SOFT_VIEW_ID:
				return wall.GameWallManager.forActivity(this, id);
			default:
				return super.resolveSoftView(id);
		}
	}

	@Override
	public GridManager getGridManager() {
		if (gridManager == null) {
			gridManager = new GingersBirthsdayGridManager(this, 0, gridViewHelper);
		}
		return gridManager;
	}

	/** The ad engine's interstitial, when one is loaded and may be shown now. */
	@Override
	public boolean showInterstitial() {
		if (started && canShowInterstitial() && O7Ads.getInterstitials().show(this)) {
			interstitialShown();
			return true;
		}
		return false;
	}

	/** The interstitial shows in its own activity, which closes itself: nothing of it is on this screen. */
	@Override
	protected void hideInterstitial() {
	}

	/** The shop's currency (food) is what offers reward. */
	@Override
	public String getRewardCurrency() {
		return getIapCurrencyName();
	}

	/** Offer exchange rates as the grid stored them ("exchangeRates" in the grid preferences); not ready without them. */
	@Override
	public ExchangeRateConfig getExchangeRateConfig() {
		return new ExchangeRateConfig(getSharedPreferences("prefs", MODE_PRIVATE).getString("exchangeRates", null));
	}

	/**
	 * Points an offer provider reports (on its own thread) are spent there and given as food, on the
	 * UI thread, divided as the settings say.
	 */
	@Override
	public void onPointsReceived(OfferProvider offerProvider, int points) {
		if (points > 0) {
			offerProvider.spendPoints(points);
			runOnUiThread(() -> foodPurchaseHelper.rewardOfferFood(offerProvider.getProviderID(), points / offersPointsDivisor()));
		}
	}

	/**
	 * The engine runs once startEngine returns (it may have been running already). The listener
	 * starts only with the microphone granted: the first starts ask for it, and the resume after
	 * the answer starts the engine again.
	 */
	@Override
	public void startEngine(boolean startListener, boolean initSoundPlayer, boolean acquireMicrophone) {
		if (startListener) {
			askForMicrophonePermission();
		}
		super.startEngine(startListener, initSoundPlayer, acquireMicrophone);
		engineStartedLatch.countDown();
	}

	/** Blocks the calling thread until the engine has started once. */
	public void waitForInit() {
		try {
			engineStartedLatch.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * When the settings use offers: collects the offer points earned meanwhile and opens an offer
	 * wall session (once); with a session the offers button shows and what the wall credited is
	 * paid.
	 */
	public void loadOffersMaybe() {
		if (useOffers()) {
			Offers.onResume();
			if (PublisherManager.getSessionId() != 0) {
				offerWallReady();
			} else {
				PublisherManager.createSession(new W3iSessionListener() {
					@Override
					public void onSessionCreated(long sessionId) {
						offerWallReady();
					}

					@Override
					public void onSessionFailed(String reason) {
					}
				});
			}
		}
	}

	private void offerWallReady() {
		getSceneManager().getBaseScene().toggleOffersBtn(true);
		PublisherManager.redeemCurrency(this, new W3iListener() {
			@Override
			public void onRedeem(List<Balance> balances) {
				for (Balance balance : balances) {
					foodPurchaseHelper.rewardOfferFood("w3i", balance.getAmount() / offersPointsDivisor());
				}
			}

			@Override
			public void onRedeemFailed(String reason) {
			}
		}, false);
	}

	/** Opens the offer wall (in its own activity), when the settings use offers. */
	public void startOffers() {
		if (useOffers()) {
			PublisherManager.showIncentOfferWall();
		}
	}

	public void loadClip() {
		clipManager.setup();
	}

	/** The get-snacks button and the shop start the loaded reward clip. */
	@Override
	public void startClip() {
		if (rewardedClips.show()) {
			getSceneManager().getBaseScene().toggleGetSnacksButton(false);
		}
	}

	/** A loaded clip shows the get-snacks button. */
	@Override
	public void clipLoaded() {
		runOnUiThread(() -> getSceneManager().getBaseScene().toggleGetSnacksButton(true));
	}

	/** Each watched clip pays the food of the clip provider's pack. */
	@Override
	public void gotClipPoints(ClipProvider clipProvider, int points) {
		runOnUiThread(() -> {
			Integer amount = iapPackManager.isReady() ? iapPackManager.getAmount(clipProvider.getProviderID(), "snack") : null;
			if (amount != null) {
				foodPurchaseHelper.rewardOfferFood(clipProvider.getProviderID(), points * amount);
			}
		});
	}

	/** A reward the game's backend granted names a food pack. */
	@Override
	public void gotO7Reward(String id) {
		FoodPack pack = FoodPack.valueFromId(id);
		if (pack != null) {
			foodPurchaseHelper.rewardFoodPack(pack);
		}
	}

	/** Rewards granted together show one bubble. */
	@Override
	public void toggleBubble(boolean toggle) {
		if (toggle) {
			foodPurchaseHelper.triggerPendingBubble();
		} else {
			foodPurchaseHelper.setBubbleEnabled(false);
		}
	}

	public boolean isClipLoaded() {
		return clipManager != null && clipManager.haveClip();
	}

	// Premium ads (an ad in the scene that expands when tapped) come from an ad network this build
	// does not have: none is ever loaded, so none shows and the caller goes on without it.

	public void loadPremium() {
	}

	public boolean hasPremium(String position) {
		return false;
	}

	public boolean showPremium(String position) {
		return showPremium(position, null);
	}

	public boolean showPremium(String position, Premium.Listener listener) {
		return false;
	}

	public void hidePremium() {
		hideView(getPremiumID());
	}

	public void hideFloater() {
		hideView(getFloaterID());
	}

	private void hideView(int id) {
		View view = findViewById(id);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	@Override
	public void houseAdClicked() {
		getEventTracker().logEvent("ads", "house-ad-clicked");
	}

	public void activateBackground() {
		setBackgroundVisible(true);
	}

	public boolean alreadyRewardedForPushNotificationSubscription() {
		return getSharedPreferences("prefs", 0).getBoolean("pushSubscriptionAlreadyRewarded", false);
	}

	public void fetchInterstitialWithScene(String scene) {
		fetchInterstitial();
	}

	// --- BuyInterface: the puzzle pays with food ---

	@Override
	public boolean hasBoughtUnlock() {
		return isFullVersion(false);
	}

	@Override
	public void openPurchaseScreen(ProgressPuzzleStatus puzzleStatus) {
		foodBuyViewHelper.setCameFromPuzzleUnlock(true);
		foodBuyViewHelper.setPuzzleStatus(puzzleStatus);
		checkAndOpenSoftView(3);
	}

	@Override
	public boolean unlock(int amount) {
		if (isUnlimited()) {
			return true;
		}
		int price = amount * getUnlockedPiecePrice();
		if (foodManager.getNumber() < price) {
			return false;
		}
		foodManager.consumedFood(-price, true);
		return true;
	}

	@Override
	public boolean unlockAll(boolean animate) {
		if (!hasBoughtUnlock()) {
			return false;
		}
		unlockItems(animate);
		return true;
	}

	@Override
	public int getUnlockedPiecePrice() {
		return UNLOCKED_PIECE_PRICE;
	}

	@Override
	public int getBalance() {
		return foodManager.getNumber();
	}

	@Override
	public boolean isUnlimited() {
		return isFullVersion(false);
	}

	@Override
	public void unlockItems(boolean animate) {
		gingersItemsManager.unlockNextPuzzleItem();
		if (animate) {
			gingersItemsManager.showUnlockNotifyMessage();
		}
	}

	// --- accessors the game calls ---

	public SceneManager getSceneManager() { return sceneManager; }
	public UserProgress getUserProgress() { return userProgress; }
	public MainState getMainState() { return mainState; }
	public SnackState getSnackState() { return snackState; }
	public CandleGameState getCandleGameState() { return candleGameState; }
	public EatingWithGingerState getEatingWithGingerState() { return eatingWithGingerState; }
	public FallDownState getFallDownState() { return fallDownState; }
	public FoodManager getFoodManager() { return foodManager; }
	public FoodPurchaseHelper getFoodPurchaseHelper() { return foodPurchaseHelper; }
	public GingersItemsManager getGingersItemsManager() { return gingersItemsManager; }
	public ProgressPuzzleViewHelper getProgressPuzzleViewHelper() { return progressPuzzleViewHelper; }
	public RouletteViewHelper getRouletteViewHelper() { return rouletteViewHelper; }
	public GamewallButtonHelper getGamewallPublisherViewHelper() { return gamewallButtonHelper; }
}
