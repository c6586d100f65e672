/*
 * Runs the food purchase screen. It inflates a layout holding a ViewFlipper with a buy page and an
 * offers page, attaches the layout to a parent container, and removes it all again on hide.
 * Navigation goes through a UiStateManager shared with FoodBuyState and FoodOffersState. Those two
 * states call back into this helper to flip pages and to reach the managers it exposes. While the
 * screen is shown, every event bus event it listens for is passed on to both states. Offers are
 * fetched on a background thread and handed back on the UI thread through the OfferListener
 * callbacks.
 */
package com.ixtenix.gingersbirthday.food.buy;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.ixtenix.funnetworks.ui.event.ActivateListener;
import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthday.food.FoodManager;
import com.ixtenix.gingersbirthday.food.FoodPurchaseHelper;
import com.ixtenix.gingersbirthdayfree.R;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;
import com.ixtenix.talkingfriends.gui.FlipperViewHelper;
import com.ixtenix.talkingfriends.gui.view.wardrobe.offers.WardrobeAction;
import com.ixtenix.talkingfriends.gui.view.wardrobe.offers.view.WardrobeOffersView;
import com.ixtenix.talkingfriends.iap.IapPackManager;
import com.ixtenix.talkingfriends.offers.OfferProvider;
import com.ixtenix.talkingfriends.offers.Offers;
import com.ixtenix.talkingfriends.ui.state.UiState;
import com.ixtenix.talkingfriends.ui.state.UiStateManager;
import com.ixtenix.talkingfriends.view.puzzle.progress.model.ProgressPuzzleStatus;

import java.util.List;

/**
 * Helper view class for FoodBuyView.
 * 
 */
public class FoodBuyViewHelper extends FlipperViewHelper implements
		EventListener, OfferProvider.OfferListener {

	/**
	 * Child positions inside foodBuyViewFlipper; showView compares these indices to choose the
	 * flip animation.
	 */
	private static int VIEW_INDEX_BUY = 0;
	private static int VIEW_INDEX_OFFERS = 1;

	// Registered boolean whether to show no-Ads instructions
	private boolean showNoAdsInstrucions = false;
	// register when coming from the puzzle unlock
	private boolean cameFromPuzzleUnlock = false;
	/**
	 * Only stored here and handed out through the getter; this helper never reads the status
	 * itself.
	 */
	private ProgressPuzzleStatus puzzleStatus;

    /**
     * Read once in showInternal, so it has to be set before the screen is shown. When true, the
     * offers page opens straight away and leaving it closes the whole screen.
     */
    private boolean showOffersViewOnly = false;

	/**
	 * Reset to true on every show; the setter can switch buy-item clicks off while the screen
	 * stays up.
	 */
	private boolean foodBuyItemClickEnabled = true;

	private final MainProxy mainProxy;
	private final EventBus eventBus;
	private final FoodManager foodManager;
	private final IapPackManager iapPackManager;
	private final FoodPurchaseHelper foodPurchaseHelper;

	/**
	 * One state machine serves both pages and both states; showInternal hands it to each view
	 * through init.
	 */
	private final UiStateManager stateManager;
	private final FoodBuyState buyState;
	private final FoodOffersState offersState;

	/**
	 * Looked up once in the constructor. The inflated layout is added to and removed from this
	 * container on each show and hide.
	 */
	private final ViewGroup parentViewGroup;
	/**
	 * These view references are null while the screen is hidden, which is why the offer callbacks
	 * test offersView for null.
	 */
	private View mainView;
	private WardrobeOffersView offersView;
	private FoodBuyView buyView;

	/**
	 * Constructor.
	 * 
	 * @param main
	 *            Main instance.
	 */
	public FoodBuyViewHelper(Main main, int parentId,
			IapPackManager iapPackManager, FoodPurchaseHelper foodPurchaseHelper) {
		super(main);

		mainProxy = main;
		parentViewGroup = (ViewGroup) main.findViewById(parentId);

		eventBus = main.getEventBus();
		foodManager = main.getFoodManager();
		this.iapPackManager = iapPackManager;
		this.foodPurchaseHelper = foodPurchaseHelper;

		stateManager = new UiStateManager();
		buyState = new FoodBuyState();
		offersState = new FoodOffersState();

		// These back-references let each state fire actions and reach the views. They must be in
		// place before showInternal fires the first action.
		buyState.setViewHelper(this);
		offersState.setViewHelper(this);
	}

	@Override
	protected boolean canShowInternal() {
		// Showing depends only on food readiness; isReady also requires the IAP pack manager.
		return foodManager.isReady();
	}

	// Override interface methods
	@Override
	protected void showInternal() {
		// A fresh layout is inflated on every show and dropped in hideInternal, so no view is
		// reused between showings.
		mainView = main.getLayoutInflater().inflate(R.layout.food_buy, null);
		if (showNoAdsInstrucions) {
			mainView.findViewById(R.id.wardrobeOffersHeaderDescriptionTextView)
					.setVisibility(View.VISIBLE);
		}
		foodBuyItemClickEnabled = true;

		viewFlipper = (ViewFlipper) mainView
				.findViewById(R.id.foodBuyViewFlipper);
		offersView = (WardrobeOffersView) mainView
				.findViewById(R.id.foodOffersViewInclude);
		buyView = (FoodBuyView) mainView.findViewById(R.id.foodBuyViewInclude);
		// When no-ads instructions are on, the buy page is told to list only paid items.
		buyView.setShowOnlyPaidItems(showNoAdsInstrucions);
		// Both pages need the state manager before the first action fires below.
		offersView.init(stateManager);
		buyView.init(stateManager);
		viewFlipper.setDisplayedChild(VIEW_INDEX_BUY);

		// Enters the buy state first. In offers-only mode, OPEN_OFFERS then moves on from it, and
		// closeOnBack makes leaving the offers page close the screen instead of returning to the
		// buy page.
		stateManager.fireAction(buyState, WardrobeAction.FORWARD);

        if (isShowOffersViewOnly()) {
            getStateManager().fireAction(WardrobeAction.OPEN_OFFERS);
            offersState.setCloseOnBack(true);
        } else {
            offersState.setCloseOnBack(false);
        }


		parentViewGroup.addView(mainView);
		parentViewGroup.setVisibility(View.VISIBLE);

		// These ids must match the ones removed in hideInternal, or this helper stays registered
		// after the screen is gone.
		eventBus.addListener(2, this);
		eventBus.addListener(-150, this);
		eventBus.addListener(-151, this);
		// 8: the daily reminder time was set (DailyReminderHelper fires it), which drops the reminder row
		eventBus.addListener(8, this);
		eventBus.addListener(-1, this);
		eventBus.addListener(-7, this);
		eventBus.addListener(-600, this);

		// The fetch starts only after the views exist, so the callbacks can find offersView.
		loadOffers();

		MainProxy.messageQueue.startProcessing(main);
	}

	@Override
	protected void hideInternal() {
		parentViewGroup.setVisibility(View.GONE);
		eventBus.removeListener(2, this);
		eventBus.removeListener(-150, this);
		eventBus.removeListener(-151, this);
		eventBus.removeListener(8, this);
		eventBus.removeListener(-1, this);
		eventBus.removeListener(-7, this);
		eventBus.removeListener(-600, this);

		// CLOSE fires while the view references are still set, so the states handling it can still
		// reach the views.
		stateManager.fireAction((UiState) null, WardrobeAction.CLOSE);

		viewFlipper = null;
		offersView = null;
		buyView = null;

		parentViewGroup.removeView(mainView);
		mainView = null;

		MainProxy.messageQueue.stopProcessing();
	}

	@Override
	protected boolean onBackPressedInternal() {
		Logger.verbose("Firing BACK (hardware) button action");
		stateManager.fireAction(WardrobeAction.BACK);
		return true;
	}

	@Override
	protected void cancelInternal() {
		stateManager.fireAction(WardrobeAction.CLOSE);
	}

	/**
	 * Requires the screen to be shown, because viewFlipper is null after hideInternal.
	 */
	public void close() {
		// Call deactivate on current view
		((ActivateListener) viewFlipper.getCurrentView()).onDeactivate();

		// Chooses the code to pass on. Neither flag set gives 1. No-ads instructions on gives 2,
		// even when coming from a puzzle unlock. Only cameFromPuzzleUnlock set gives 3.
		mainProxy
				.checkAndCloseSoftView((!showNoAdsInstrucions && !cameFromPuzzleUnlock) ? 1
						: (showNoAdsInstrucions) ? 2 : 3);

	}

	// Respond to Event

	@Override
	public void onEvent(int eventId, Object eventData) {
		// Every event goes to both states; FoodOffersState drops any event that arrives while it
		// is not entered.
		switch (eventId) {
		default:
			buyState.onEvent(eventId, eventData);
			offersState.onEvent(eventId, eventData);
		}
	}

	public void showOffersView() {
		showView(VIEW_INDEX_OFFERS);
	}

	public void showBuyGCView() {
		showView(VIEW_INDEX_BUY);
	}

	private void showView(int viewIndex) {

		// Does nothing when the page is already shown, so onDeactivate and onActivate run only on
		// a real change.
		if (viewFlipper.getDisplayedChild() != viewIndex) {

			// Deactivate current view
			((ActivateListener) viewFlipper.getCurrentView()).onDeactivate();

			int currentViewIndex = viewFlipper.getDisplayedChild();

			// Moving to a higher index, such as buy 0 to offers 1, slides the new page down in.
			// Moving to a lower index slides the old page down out.
			if (currentViewIndex < VIEW_INDEX_BUY
					&& viewIndex < VIEW_INDEX_BUY) {
				// Change views without animation
				flipToView(viewIndex);
			} else if (currentViewIndex < viewIndex) {
				// Push down: in left: none; right: bottom
				flipToView(viewIndex, AnimationUtils.loadAnimation(main,
						com.ixtenix.talkingfriends.R.anim.push_down_in),
						AnimationUtils.loadAnimation(main, com.ixtenix.talkingfriends.R.anim.push_none));
			} else {
				// Push out: in left: none; right: top
				flipToView(viewIndex,
						AnimationUtils.loadAnimation(main, com.ixtenix.talkingfriends.R.anim.push_none),
						AnimationUtils
								.loadAnimation(main, com.ixtenix.talkingfriends.R.anim.push_down_out));
			}

			// Activate current view
			((ActivateListener) viewFlipper.getCurrentView()).onActivate();
		}
	}

	private void loadOffers() {
		// The fetch runs off the UI thread; its results come back through startOffersLoading and
		// offersLoaded, which post to the UI thread.
		new Thread("OfferCheck") {
			@Override
			public void run() {
				Offers.loadOffers("feature_unlock", FoodBuyViewHelper.this);
			}
		}.start();
	}

	@Override
	public void startOffersLoading() {
		main.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// offersView is null if the screen was hidden before this ran, and in that case
				// the update is skipped.
				if(offersView != null){
					Log.d("==010==", "start loading offers");
					offersView.showOffersLoading();	
				}
			}
		});
	}

	@Override
	public void offersLoaded(final List<OfferProvider.Offer> offers) {
		main.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Uses the same guard as above, so offers that arrive after hiding are dropped.
				if(offersView != null){
					Log.d("==010==", "loaded offers = " + offers);
					offersView.updateView(offers);
				}
			}
		});
	}

	public boolean isReady() {
		// Both the food manager and the IAP pack manager must report ready.
		return foodManager.isReady() && iapPackManager.isReady();
	}

	public MainProxy getMainProxy() {
		return mainProxy;
	}

	public EventBus getEventBus() {
		return eventBus;
	}

	public FoodManager getFoodManager() {
		return foodManager;
	}

	public IapPackManager getIapPackManager() {
		return iapPackManager;
	}

	public FoodPurchaseHelper getFoodPurchaseHelper() {
		return foodPurchaseHelper;
	}

	public UiStateManager getStateManager() {
		return stateManager;
	}

	public FoodBuyState getBuyState() {
		return buyState;
	}

	public FoodBuyView getBuyView() {
		return buyView;
	}

	public FoodOffersState getOffersState() {
		return offersState;
	}

	public WardrobeOffersView getOffersView() {
		return offersView;
	}

	// Getter and setters

	public void setShowNoAdsInstrucions(boolean showNoAdsInstrucions) {
		this.showNoAdsInstrucions = showNoAdsInstrucions;
	}

	public void setCameFromPuzzleUnlock(boolean cameFromPuzzleUnlock) {
		this.cameFromPuzzleUnlock = cameFromPuzzleUnlock;
	}

	public void setPuzzleStatus(ProgressPuzzleStatus puzzleStatus) {
		this.puzzleStatus = puzzleStatus;
	}

	public boolean getCameFromPuzzleUnlock() {
		return cameFromPuzzleUnlock;
	}

	public ProgressPuzzleStatus getPuzzleStatus() {
		return puzzleStatus;
	}

	public boolean getFoodBuyItemClickEnabled() {
		return foodBuyItemClickEnabled;
	}

	public void setFoodBuyItemClickEnabled(boolean foodBuyItemClickEnabled) {
		this.foodBuyItemClickEnabled = foodBuyItemClickEnabled;
	}

	public boolean isShowOffersViewOnly() {
		return showOffersViewOnly;
	}

	public void setShowOffersViewOnly(boolean showOffersViewOnly) {
		this.showOffersViewOnly = showOffersViewOnly;
	}
}
