/*
 * Keeps the player's food count in one FoodState and records each change through
 * FoodSaveStateHelper. afterPropertiesSet must run first: it creates the helper and loads the
 * saved state, or starts a new one, before any other method touches state. The counting methods
 * (purchase, free grant, consumption, refund, take-away) each note the old count, change the state
 * and post it to the helper, with a VcaTransaction and optional VcaReceipt where they have them.
 * They then fire a stock-change event on the EventBus if the count moved; consumedFood does so
 * only when asked. Purchases with no count, and hash-mismatch reports, post only a receipt.
 */
package com.ixtenix.gingersbirthday.food;

import android.content.Context;
import android.util.Pair;

import com.ixtenix.funnetworks.tracker.EventTrackerCommonEvents;
import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthday.food.db.FoodSaveStateHelper;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.billing.PurchaseManager;
import com.ixtenix.talkingfriends.billing.PurchaseStateChangeData;
import com.ixtenix.talkingfriends.context.InitializingBean;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.vca.VcaReceipt;
import com.ixtenix.talkingfriends.vca.VcaTransaction;

import java.util.Collection;
import java.util.Map;

import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

public class FoodManager implements InitializingBean {
	
	// These receipt data are used to differentiate hashfail event from other events
	private static final String HASH_FAIL_RECEIPT_STATE = "UkVDRUlQVEhBU0gyMDI=";
	private static final String HASH_FAIL_RECEIPT_GRID = "UkVDRUlQVEhBU0gyMDM=";
	
	/**
	 * Type tag given to every VcaTransaction built in this class.
	 */
	private static final String TRANSACTION_TYPE = "snack";
	private static final String TAG = FoodManager.class.getName(); 
	
	private final Context context;
	private final EventBus eventBus;

	/**
	 * Created in afterPropertiesSet rather than the constructor, so it is null until that call.
	 */
	private FoodSaveStateHelper saveStateHelper;
	
	/**
	 * Null until afterPropertiesSet; isReady tests exactly this.
	 */
	private FoodState state;

	public FoodManager(final Context context, final EventBus eventBus) {
		this.context = context;
		this.eventBus = eventBus;		
	}

	@Override
	public void afterPropertiesSet() {
		saveStateHelper = new FoodSaveStateHelper(context);
		
		Assert.notNull(eventBus, "eventBus must not be null");
		
		// Null means the helper found no saved state; a state whose hash failed is still used,
		// after being reported.
		state = loadState();
		if (state == null) {
			// starting amount for a fresh state
			state = new FoodState(); 
			state.changeNumber(8);			
		}
	}
	
	/**
	 * Passes 1 to changeNumber without posting or firing an event, so the helper only sees it with
	 * the next posted state.
	 */
	public void debug() {
		state.changeNumber(1);
	}

	/**
	 * The transaction holds the amount and the total read after changeNumber, so the delta and the
	 * resulting count reach the helper together. The context must be a Main, or the tracking cast
	 * throws ClassCastException.
	 */
	public void purchasedFood(final String fId, final String receiptData, final PurchaseStateChangeData purchaseData, final int amount) {
		Assert.hasText(fId, "fId must not be empty");
		Assert.state(amount >= 0, "Must purchased >= 0 food");
		
		// Read before the change so fireNumberChangeEvent can compare and report both values.
		int oldNumber = state.getNumber();
		
		state.changeNumber(amount);
		
		VcaTransaction transaction = new VcaTransaction(fId, TRANSACTION_TYPE, amount, state.getNumber());
		
		VcaReceipt receipt = null;
		// Null, empty or whitespace-only receiptData builds no receipt, and null is posted in its
		// place.
		if (StringUtils.hasText(receiptData)) {
			receipt = new VcaReceipt(receiptData);
		}
		
		saveStateHelper.postSaveStateChange(state, transaction, receipt, purchaseData);
		
		// The event fires before tracking, which then reports the pack id, the amount and the new
		// total as p2, p3 and p4.
		fireNumberChangeEvent(oldNumber);
		((Main) context).getEventTracker().logEvent(EventTrackerCommonEvents.eventIap, "p2", fId,
														 "p3", ""+amount, "p4", ""+state.getNumber());
	}
	
	/**
	 * Posts only the receipt; the food count and FoodState stay unchanged. With
	 * fromCheckForChangedPurchases true, no tracking event is logged.
	 */
	public void purchasedInfinity(final String receiptData, final boolean fromCheckForChangedPurchases) {
		Assert.hasText(receiptData, "receiptData must not be empty");
		
		VcaReceipt receipt = new VcaReceipt(receiptData);
		
		saveStateHelper.postSaveReceipt(receipt);
		
		if (!fromCheckForChangedPurchases) {
			((Main) context).getEventTracker().logEvent(EventTrackerCommonEvents.eventIap, "p2", FoodPack.INFINITY.getId());	
		}		
	}
	
	/**
	 * Same path as purchasedInfinity, logging the UNLOCK id instead.
	 */
	public void purchasedUnlock(final String receiptData, final boolean fromCheckForChangedPurchases) {
		Assert.hasText(receiptData, "receiptData must not be empty");
		
		VcaReceipt receipt = new VcaReceipt(receiptData);
		
		saveStateHelper.postSaveReceipt(receipt);

		if (!fromCheckForChangedPurchases) {
			((Main) context).getEventTracker().logEvent(EventTrackerCommonEvents.eventIap, "p2", FoodPack.UNLOCK.getId());
		}
	}
	
	/**
	 * Like purchasedFood but posts no PurchaseStateChangeData and logs no tracking event. An
	 * amount of 0 passes the assertion and leaves the count as it was, so no event fires.
	 */
	public void gotFreeFood(final String fId, final String receiptData, final int amount) {
		Assert.hasText(fId, "fId must not be empty");
		Assert.state(amount >= 0, "Must got >= 0 free food");

		int oldNumber = state.getNumber();
		
		state.changeNumber(amount);
		
		VcaTransaction transaction = new VcaTransaction(fId, TRANSACTION_TYPE, amount, state.getNumber());
		
		VcaReceipt receipt = null;
		if (StringUtils.hasText(receiptData)) {
			receipt = new VcaReceipt(receiptData);
		}
		
		saveStateHelper.postSaveStateChange(state, transaction, receipt, null);
		
		fireNumberChangeEvent(oldNumber);
	}
	
	/**
	 * Takes a signed delta with no range check and posts the state without a transaction or
	 * receipt. With fireEvent false, no event is ever sent for this change.
	 */
	public void consumedFood(final int delta, final boolean fireEvent) {
		int oldNumber = state.getNumber();
		
		state.changeNumber(delta);
		
		// The cast to Collection selects the helper overload whose second parameter is a
		// Collection, which a bare null could not choose.
		saveStateHelper.postSaveStateChange(state, (Collection) null, null, null);
		
		if (fireEvent) {
			fireNumberChangeEvent(oldNumber);
		}
	}
	
	/**
	 * Callers pass a non-negative amount that is negated here, so amount 4 posts a transaction of
	 * -4 along with the count after changeNumber(-4).
	 */
	public void refundedFood(final String fId, final String receiptData, final PurchaseStateChangeData purchaseData, final int amount) {
		Assert.hasText(fId, "fId must not be empty");
		Assert.state(amount >= 0, "Must refunded >= 0 food");
		
		int oldNumber = state.getNumber();
		
		state.changeNumber(-amount);
		
		VcaTransaction transaction = new VcaTransaction(fId, TRANSACTION_TYPE, -amount, state.getNumber());
		
		VcaReceipt receipt = null;
		if (StringUtils.hasText(receiptData)) {
			receipt = new VcaReceipt(receiptData);
		}
		
		saveStateHelper.postSaveStateChange(state, transaction, receipt, purchaseData);
		

		fireNumberChangeEvent(oldNumber);
	}
	
	/**
	 * Reverses free food like refundedFood, but with no receipt or purchase data.
	 */
	public void takeAwayFreeFood(final String fId, final int amount) {
		Assert.hasText(fId, "fId must not be empty");
		Assert.state(amount >= 0, "Must take away >= 0 food");

		int oldNumber = state.getNumber();
		
		state.changeNumber(-amount);
		
		VcaTransaction transaction = new VcaTransaction(fId, TRANSACTION_TYPE, -amount, state.getNumber());

		saveStateHelper.postSaveStateChange(state, transaction, null, null);
		
		fireNumberChangeEvent(oldNumber);
	}
	
	/**
	 * Fires with id 2, carrying the new and old counts, only when they differ, so a call with
	 * amount 0 sends nothing.
	 */
	private void fireNumberChangeEvent(final int oldNumber) {
		if (state.getNumber() != oldNumber) {
			FoodStockChangeEvent event = new FoodStockChangeEvent(state.getNumber(), oldNumber);
			
			eventBus.fireEvent(2, event);			
		}
	}
	
	private FoodState loadState() {
		// Returns null when nothing is found, otherwise the state paired with whether its hash
		// checked out.
		Pair<FoodState, Boolean> pair = saveStateHelper.loadState(true);
		if (pair == null) {
			return null;
		}
		
		final FoodState state = pair.first;
		final boolean correctHash = pair.second;
		
		
		// A mismatched hash is logged and reported as a marker receipt, but the loaded state is
		// still returned and used.
		if (!correctHash) {
			Log.e(TAG, "Food state hash mismatch");
			reportStateHashFailure();							
		}

		if (TalkingFriendsApplication.isInDebugMode()) {
			Log.d(TAG, state.toString());
		}
		
		return state;
	}
	public void sendChangesToBackend() {
		saveStateHelper.postSendChanges();
	}

	/**
	 * Reports a grid hash mismatch through the same receipt path as a state mismatch, with its own
	 * marker receipt data.
	 */
	public void reportGridHashFailure() {
		reportHashFailure(HASH_FAIL_RECEIPT_GRID);
	}
	
	private void reportStateHashFailure() {
		reportHashFailure(HASH_FAIL_RECEIPT_STATE);
	}
	
	// TODO: check transaction also in report state
	private void reportHashFailure(String receiptData) {
		// The marker string is posted like a purchase receipt, so the helper records it with no
		// state change.
		VcaReceipt receipt = new VcaReceipt(receiptData);
		
		saveStateHelper.postSaveReceipt(receipt);
	}
	
	public Map<String, PurchaseManager.PurchaseState> getAllProcessedPurchases() {
		return saveStateHelper.loadAllProcessedPurchases();
	}
	
	public int getNumber() {
		return state.getNumber();
	}
	
	/**
	 * The reward setters below do not post the state; the flags reach the helper only with a later
	 * postSaveStateChange.
	 */
	public boolean isFacebookLikeRewarded() {
		return this.state.isFacebookLikeRewarded();
	}
	
	public void setFacebookLikeRewarded(final boolean facebookLikeRewarded) {
		this.state.setFacebookLikeRewarded(facebookLikeRewarded);
	}
	
	public boolean isNewsletterRewarded() {
		return this.state.isNewsletterRewarded();
	}
	
	public void setNewsletterRewarded(final boolean newsletterRewarded) {
		this.state.setNewsletterRewarded(newsletterRewarded);
	}
	
	public boolean isPushRewarded() {
		return this.state.isPushRewarded();
	}
	
	public void setPushRewarded(final boolean pushRewarded) {
		this.state.setPushRewarded(pushRewarded);
	}
	
	public boolean isYouTubeSubscribeRewarded() {
		return this.state.isYouTubeSubscribeRewarded();
	}
	
	public void setYouTubeSubscribeRewarded(final boolean youtubeSubscribeRewarded) {
		this.state.setYouTubeSubscribeRewarded(youtubeSubscribeRewarded);
	}
	
	/**
	 * False until afterPropertiesSet has run; before then the other accessors dereference a null
	 * state and throw NullPointerException.
	 */
	public boolean isReady() {
		return state != null;
	}
	
	/**
	 * Returns the live instance, so changes made through it bypass the helper and events.
	 */
	public FoodState getState() {
		return state;
	}
	
}
