/*
 * Drives the food shop screen: it turns the available in-app packs into buy rows, handles
 * navigation and click actions, and keeps the list in sync with incoming events. On a forward
 * action, prepareBuyItems resolves each pack into an item or nothing, orders and trims the result
 * when billing is available, and hands it to the buy view. itemClicked then starts a purchase, a
 * clip, a dialog or an external page, depending on the pack. clearData resets the full list and
 * the removable free-row references when the screen closes. The remembered free pack survives, so
 * the next visit continues the rotation. onEnter and nearly every handler read through the view
 * helper.
 */
package com.ixtenix.gingersbirthday.food.buy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import com.ixtenix.funnetworks.agegate.AgeGateState;
import com.ixtenix.funnetworks.util.ActionUtils;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.QueueDispatcher;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthday.food.FoodPack;
import com.ixtenix.gingersbirthday.food.FoodStockChangeEvent;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.event.EventListener;
import com.ixtenix.talkingfriends.gui.view.wardrobe.offers.WardrobeAction;
import com.ixtenix.talkingfriends.iap.IapPack;
import com.ixtenix.talkingfriends.offers.Offers;
import com.ixtenix.talkingfriends.ui.state.UiAction;
import com.ixtenix.talkingfriends.ui.state.UiState;
import com.ixtenix.talkingfriends.view.puzzle.progress.control.ProgressPuzzleState;
import com.ixtenix.talkingfriends.view.puzzle.progress.model.ProgressPuzzleStatus;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

/**
 * Food state.
 */
public class FoodBuyState extends UiState implements EventListener {

	/**
	 * Preference key set once the offerwall row is clicked; while it is true, resolveIapPack drops
	 * the offerwall pack.
	 */
	public static final String PREF_O7_OFFERWALL_USED = "O7OfferwallUsed";
	
	private FoodBuyViewHelper viewHelper;

	/**
	 * Full resolved list from the last prepareBuyItems call, before ordering and trimming;
	 * removeItem deletes from it and clearData nulls it.
	 */
	private List<FoodBuyItem> buyItems;
	
	/**
	 * References to removable free rows, kept so onEvent can drop a row when its event arrives;
	 * clearData nulls them.
	 */
	private FoodBuyItem pushItem;
	private FoodBuyItem newsletterItem;
	private FoodBuyItem dailyReminderItem;
	private FoodBuyItem youtubeSubscribeItem;

	/**
	 * Pack of the free row to show first on the next build; prepareBuyItems advances it to rotate
	 * free offers across visits, and removeItem clears it when that row is removed.
	 */
	private FoodPack lastFreeFoodPack;
	
	/**
	 * Age gate result, read on enter, on forward and on the refresh event; a failed state hides
	 * the newsletter pack.
	 */
	private AgeGateState ageGateState;
	
	
	@Override
	public void onEnter(UiState previousState) {
		super.onEnter(previousState);

		ageGateState = viewHelper.getMainProxy().getGridManager().getAgeGateInfo().getAgeGateState();
	}


	@Override
	public void onAction(UiAction action, Object actionObject, UiState callerState) {
		WardrobeAction wardrobeAction = (WardrobeAction)action;
		switch (wardrobeAction) {
			case FORWARD:
				// This local shadows the field; prepareBuyItems also sets the field to the
				// unfiltered list.
				List<FoodBuyItem> buyItems = prepareBuyItems();
				if (buyItems.size() == 1) {
					// Only offers.
					if (buyItems.get(0).getPack() == FoodPack.OFFER) {
						// When the single row is the offers row, the shop is skipped and the
						// offers state opens directly, returning before the shop view is shown.
						viewHelper.getStateManager().fireAction(viewHelper.getOffersState(), WardrobeAction.FORWARD_DIRECT);
						return;
					}
				}

				// Refreshed only after the list was built, so the list above used the value stored
				// on enter or at the last refresh.
				ageGateState = viewHelper.getMainProxy().getGridManager().getAgeGateInfo().getAgeGateState();
				viewHelper.getBuyView().updateView(buyItems);
				break;
			case BACK:
				// Back from this screen closes it. Back from anywhere else must come from the
				// offers state, or Assert.state throws IllegalStateException; it then falls
				// through to refresh the count and show the shop again.
				if (callerState == this) {
					clearData();
					viewHelper.close();

					return;
				} else {
					Assert.state(callerState == viewHelper.getOffersState(), "Invalid caller state " + callerState);
				}
				break;
			case CLOSE:
				clearData();
				viewHelper.close();

				return;
			// Click and offers actions return early and skip the count refresh at the end.
			case BUY_GC_ITEM:
				Assert.state(callerState == this, "Invalid caller state " + callerState);
				itemClicked((FoodBuyItem) actionObject);
				return;
			case OPEN_OFFERS:
				Assert.state(callerState == this, "Invalid caller state " + callerState);
				// When the special offers screen does not start, the in-app offers state is opened
				// instead.
				if (!viewHelper.getMainProxy().startSpecialOffers()) {
					viewHelper.getStateManager().fireAction(viewHelper.getOffersState(), WardrobeAction.FORWARD);
				}
				return;
			default:
				throwOnUnknownAction(action, callerState);
				break;
		}
		// Reached by forward and by back from offers: the header count is refreshed and the shop
		// is shown.
		int foodNumber = viewHelper.getFoodManager().getNumber();
		viewHelper.getBuyView().updateNumber(foodNumber);
		viewHelper.showBuyGCView();
	}

	private void clearData() {
		buyItems = null;
		
		pushItem = null;
		newsletterItem = null;
		dailyReminderItem = null;
		youtubeSubscribeItem = null;
	}
	
	/**
	 * Rebuilds the field list from every pack in the pack map, returning an empty list when the
	 * map is null or empty. Without billing, the resolved rows are returned in map iteration
	 * order. With billing, a new list is built: unlock rows first when coming from a puzzle
	 * unlock, then offer rows, then at most two rotating free rows, then the non-free rows,
	 * leaving out unlock rows already placed on top.
	 */
	private List<FoodBuyItem> prepareBuyItems() {
		buyItems = new LinkedList<FoodBuyItem>();
		
		Map<String, IapPack> iapPackMap = viewHelper.getIapPackManager().getIapPackMap();
		if (CollectionUtils.isEmpty(iapPackMap)) {
			return buyItems;
		}
		
		Context context = viewHelper.getMainProxy();
		SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		for (IapPack iapPack : iapPackMap.values()) {
			FoodBuyItem item = resolveIapPack(context, prefs, iapPack);
			if (item != null) {
				buyItems.add(item);
			}
		}
		// With billing available, show a limited and ordered list.
		if (viewHelper.getMainProxy().getPurchaseManager().isBillingAvailable()) {
			List<FoodBuyItem> tmp = new LinkedList<FoodBuyItem>();
			
			// Unlock items.
			if (viewHelper.getCameFromPuzzleUnlock()) {
				for (FoodBuyItem buyItem : buyItems) {
	            	if (buyItem.getPack() == FoodPack.UNLOCK) {
	            		tmp.add(buyItem);
	            	}
	            }
			}
			
			// Special offers.
			for (FoodBuyItem buyItem : buyItems) {
            	if (buyItem.getPack() == FoodPack.OFFER) {
            		tmp.add(buyItem);
            	}
            }

			// Number of free packs to show.
			int maxFreePacks; 
			try {
				// A missing key gives 1, and a non-numeric value such as "abc" also falls back to
				// 1. Only values above 1 change anything below, and any such value still shows at
				// most two free rows.
				maxFreePacks = Integer.parseInt(prefs.getString("iapFreeOffersCount", "1"));
			} catch (Exception e) {
				maxFreePacks = 1;
			}
			
			FoodBuyItem freePack = null;
			// A remembered newsletter pack is dropped when the age gate failed, so the rotation
			// restarts from the first eligible free row.
			if ((ageGateState == AgeGateState.AGE_GATE_FAILED) && (lastFreeFoodPack == FoodPack.SUBSCRIBE_TO_NEWSLETTER)){
				Logger.debug("==AgeGate== prepareBuyItems - not old enough");
				lastFreeFoodPack = null;
			}
			
			// The remembered pack is looked up by pack type in the full list. If no row has it any
			// more, the memory is cleared and no free row is shown on this build.
			if (lastFreeFoodPack != null) {
				for (FoodBuyItem buyItem : buyItems) {
					if (buyItem.getPack() == lastFreeFoodPack) {
						freePack = buyItem;
						break;
					}
				}
				if (freePack == null) {
					lastFreeFoodPack = null;
				}
			} else {
				freePack = getNextFreeItem(null, buyItems);
			}
			
			if (freePack != null) {
				tmp.add(freePack);
				
				// Example with free rows A, B, C and a count of 1: the first build shows A and
				// remembers B, the next shows B and remembers C, and the next shows C and
				// remembers A. With a single free row the next item is the same object, so nothing
				// is remembered and that row shows on every build.
				FoodBuyItem nextFreePack = getNextFreeItem(freePack.getPack(), buyItems);
				if ((nextFreePack != null) && (nextFreePack != freePack)) {
					if (maxFreePacks > 1) {
						tmp.add(nextFreePack);
					}
					lastFreeFoodPack = nextFreePack.getPack();					
				}
			}

            
            // Free packs were placed above; unlock rows are skipped here only when they were
            // already put on top.
            for (FoodBuyItem buyItem : buyItems) {
            	if (buyItem.getPack().isFree()) {
            		continue;
            	}
            	
            	if (buyItem.getPack() == FoodPack.UNLOCK) {
            		if (viewHelper.getCameFromPuzzleUnlock()) {
            			// Put on top.
            			continue;
            		}
            	}
            	
            	tmp.add(buyItem);
            }
            
            return tmp;
		}

		return buyItems;
	}

	/**
	 * Returns the first eligible free row after the one whose pack is lastPack, wrapping to the
	 * first eligible row when lastPack is last or not found. Returns the first eligible row when
	 * lastPack is null, and null when nothing qualifies. Offer rows, and the newsletter row under
	 * a failed age gate, are never eligible.
	 */
	private FoodBuyItem getNextFreeItem(FoodPack lastPack, List<FoodBuyItem> buyItems){
		
		FoodBuyItem firstFreeItem = null;
		boolean wasLastPack = false;
		
		for (FoodBuyItem buyItem : buyItems) {
			if (!buyItem.getPack().isFree() || (buyItem.getPack() == FoodPack.OFFER)){
				continue;
			}
			if ((ageGateState != null) && (ageGateState == AgeGateState.AGE_GATE_FAILED) &&
					(buyItem.getPack() == FoodPack.SUBSCRIBE_TO_NEWSLETTER)){
				Logger.debug("==AgeGate== getNextFreeItem - not old enough");
				continue;
			}
			if (firstFreeItem == null){
				firstFreeItem = buyItem;
			}
			if (wasLastPack || (lastPack == null)){
				return buyItem;
			}
			// if this pack was last shown, get the next one (in the loop)
			if (buyItem.getPack() == lastPack){
				wasLastPack = true;
			}
		}
		
		// if we reach this point, it means that last shown pack is the last one in the loop, should give the
		// next one after start of the loop (firstFreeItem)
		return firstFreeItem;
		
	}

	/**
	 * Drops a row from both the adapter and the full list, matched by identity because FoodBuyItem
	 * does not override equals. Does nothing if the view or list is not set up, as after
	 * clearData.
	 */
	private void removeItem(FoodBuyItem buyItem) {
		if (viewHelper == null || viewHelper.getBuyView() == null || buyItems == null) {
			return;
		}
		viewHelper.getBuyView().removeItem(buyItem);
		buyItems.remove(buyItem);
		// Clearing the remembered pack makes the next build restart from the first free row.
		if (lastFreeFoodPack == buyItem.getPack()){
			lastFreeFoodPack = null;
		}
	}
	
	/**
	 * Maps one server pack to a row, or null when the condition for its case fails. Known pack ids
	 * go through the switch; other ids are tried as the offers provider, then as the clip
	 * provider.
	 */
	private FoodBuyItem resolveIapPack(Context context, SharedPreferences prefs, IapPack iapPack) {
		FoodBuyItem item = null;

		String packId = iapPack.getId();
		FoodPack foodPack = FoodPack.valueFromId(packId);
        if (foodPack != null) {
            switch (foodPack) {
            	case SMALL:
            	case MEDIUM:
            	case BIG: 
            		// Paid food packs need billing and a positive configured amount.
            		if (!(viewHelper.getMainProxy().getPurchaseManager().isBillingAvailable())){
            			break;
            		}
            		Integer amount = viewHelper.getFoodPurchaseHelper().getFoodAmount(foodPack);
            		if ((amount != null) && (amount > 0)) {
            			String price = viewHelper.getFoodPurchaseHelper().getFoodPackPrice(foodPack);
            			item = new FoodBuyItem(price, amount, foodPack, viewHelper.getFoodPurchaseHelper().getFoodAmountText(foodPack));
            		}
            		break;
            	case FACEBOOK_LIKE:
            		if (viewHelper.getFoodManager().isFacebookLikeRewarded()) {
						break;
					}
            		// The like row appears only when the "fblIAP" preference exists; itemClicked
            		// opens that stored value.
            		if (!prefs.contains("fblIAP")) {
						break;
					}
            		item = resolveFreePack(foodPack);
            		break;
            	case SUBSCRIBE_TO_PUSH:
            		if (viewHelper.getFoodManager().isPushRewarded()) {
						break;
					}
            		
            		// Push needs API level 8 (FROYO) or later, permission in settings, no current
            		// subscription, the "pnp" preference and no earlier reward.
            		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
						break;
					}
            		if (!TalkingFriendsApplication.getSettings().allowPush()) {
						break;
					}
            		if (TalkingFriendsApplication.isSubscribedToPushNotifications(context)) {
						break;
					}
            		
            		if (!prefs.contains("pnp")) {
						break;
					}
            		if (((Main) getViewHelper().getMainProxy()).alreadyRewardedForPushNotificationSubscription()) {
						break;
					}
            		
            		// Kept so the -150 event can remove this row.
            		item = pushItem = resolveFreePack(foodPack);
            		
            		break;
            	case DAILY_REMINDER:
            		// Hidden once the app preference flag is true; onEvent removes the row if the
            		// flag turns true while the screen is shown.
            		SharedPreferences settings = context.getSharedPreferences(viewHelper.getMainProxy().getPreferencesName(), Context.MODE_PRIVATE);
            		if (settings.getBoolean("dailyReminder", false)) {
            			break;
            		}
            		
            		item = dailyReminderItem = resolveFreePack(foodPack);
            		
            		break;
            	case SUBSCRIBE_TO_NEWSLETTER:
            		break;
            	case YOUTUBE_SUBSCRIBE:
                    if (viewHelper.getFoodManager().isYouTubeSubscribeRewarded()) {
                        break;
                    }
                    
					// Reuses the amount local declared in the paid-pack case, which Java switch
					// scope allows because it is assigned here before use.
					amount = viewHelper.getFoodPurchaseHelper().getFoodAmount(foodPack);
					String payload = viewHelper.getIapPackManager().getPayload(packId);
					// Both a positive amount and a channel payload are required.
					if ((amount == null) || (amount <= 0) || (payload == null)) {
						break;
					}
					
					item = youtubeSubscribeItem = new FoodBuyItem(null, amount, foodPack, null, payload, null);
            		
            		break;
				case OFFERWALL:
					SharedPreferences preferences = viewHelper.getMainProxy().getPreferences(Context.MODE_PRIVATE);
					if (preferences.getBoolean(PREF_O7_OFFERWALL_USED, false)) {
						break;
					}
					
					amount = viewHelper.getFoodPurchaseHelper().getFoodAmount(foodPack);
					String clickUrl = viewHelper.getIapPackManager().getClickUrl(packId);
					if ((amount == null) || (amount <= 0) || (clickUrl == null)) {
						break;
					}
					
					Uri clickUri = Uri.parse(clickUrl);
					item = new FoodBuyItem(null, amount, foodPack, clickUri, null);
				// The offerwall case falls into default and stops there.
				default:
					break;
            	// Unlock, when not yet bought, falls through to infinity: both need billing and
            	// become a priced row with no amount.
            	case UNLOCK:
            		if (((Main) viewHelper.getMainProxy()).hasBoughtUnlock()) {
            			break;
            		}
            	case INFINITY:
            		if (!(viewHelper.getMainProxy().getPurchaseManager().isBillingAvailable())){
            			break;
            		}
            		String price = viewHelper.getFoodPurchaseHelper().getFoodPackPrice(foodPack);
            		item = new FoodBuyItem(price, null, foodPack, null);
            		break;
            }
            
        } else {
        	// Special offers.
        	item = resolveOffer(packId);
        	
        	// Otherwise, video clips.
        	if (item == null) {
        		item = resolveClips(packId);
        	}
        }
		
		return item;
	}
	
	/**
	 * Builds an amount-only row for a free pack, or returns null when the configured amount is
	 * missing or not positive.
	 */
	private FoodBuyItem resolveFreePack(FoodPack freePack) {
		FoodBuyItem item = null;
		
		Integer amount = viewHelper.getFoodPurchaseHelper().getFoodAmount(freePack);
		if ((amount != null) && (amount > 0)){
			item = new FoodBuyItem(null, amount, freePack, null);
		}
		
		return item;
	}
	
	/**
	 * Matches the pack id against the offers provider id, ignoring case; the row carries only the
	 * OFFER pack.
	 */
	private FoodBuyItem resolveOffer(String packId) {
		FoodBuyItem item = null;
		
		String id = Offers.provider.getProviderID();
    	if (packId.equalsIgnoreCase(id)) {
    		item = new FoodBuyItem(null, null, FoodPack.OFFER, null);
    	}
    	
    	return item;
	}

	/**
	 * A clip row needs a clip manager, a current provider and a ready clip, and the pack id must
	 * match that provider; debug mode skips the id match. The label is the reward followed by a
	 * plus sign, so a reward of 5 shows "5+".
	 */
	private FoodBuyItem resolveClips(String packId) {
		FoodBuyItem item = null;
		
		if (viewHelper.getMainProxy().getClipManager() == null) {
			return item;
		}
		
		if (viewHelper.getMainProxy().getClipManager().getCurrentProvider() == null) {
			return item;
		}
		
		String id = viewHelper.getMainProxy().getClipManager().getCurrentProvider().getProviderID();
		if (viewHelper.getMainProxy().getClipManager().haveClip() && 
				(packId.equalsIgnoreCase(id) ||
				 TalkingFriendsApplication.isInDebugMode())) {
			Integer clipReward = viewHelper.getIapPackManager().getAmount(packId, "snack");
			if ((clipReward != null) && (clipReward > 0)) {
				item = new FoodBuyItem(null, null, FoodPack.CLIP, clipReward + "+");
			}
		}
		
		return item;
	}

	/**
	 * Carries out a tap on a row according to its pack type; an unknown pack throws
	 * IllegalStateException.
	 */
	private void itemClicked(FoodBuyItem buyItem) {
		FoodPack pack = buyItem.getPack();
		
		final MainProxy mainProxy  = viewHelper.getMainProxy();
		switch (pack) {
			case UNLOCK:
			case INFINITY:
			case SMALL:
			case MEDIUM:
			case BIG: 
				// Clicks are disabled before buying, so repeated taps start no second purchase
				// until the flag is turned back on.
				if (viewHelper.getFoodBuyItemClickEnabled()) {
					viewHelper.setFoodBuyItemClickEnabled(false);
					viewHelper.getFoodPurchaseHelper().buy(pack);
				}
				break;
			case OFFER:
				viewHelper.getStateManager().fireAction(WardrobeAction.OPEN_OFFERS);
				break;
			case CLIP:
				viewHelper.getMainProxy().startClip();
				// Clip, like, YouTube and offerwall rows are removed right after the tap, while
				// push and daily reminder rows wait for their events in onEvent.
				removeItem(buyItem);
				break;
			case FACEBOOK_LIKE:
				SharedPreferences prefs = mainProxy.getSharedPreferences("prefs", Context.MODE_PRIVATE);
				// Opens the value stored under the same preference key that made this row appear.
				mainProxy.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(prefs.getString("fblIAP", null))), 10);
				removeItem(buyItem);
				break;
			case SUBSCRIBE_TO_PUSH:
				((Main) mainProxy).checkAndOpenDialog(-2);
				break;
			case YOUTUBE_SUBSCRIBE:
				// Opens the YouTube channel page named by the row payload.
				Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/" + buyItem.getPayload()));
				mainProxy.startActivityForResult(youtubeIntent, 14);
				removeItem(buyItem);
				break;
			case DAILY_REMINDER:
				((Main) mainProxy).checkAndOpenDialog(1);
				break;
			case OFFERWALL:
				Analytics.logEvent("OfferClicked", "pack", pack.getId());
				
				// Opening is queued on the dispatcher instead of running inline. The row is
				// removed and the flag is committed synchronously right away, so later builds
				// leave the offerwall row out.
				QueueDispatcher.getInstance().post(new Runnable() {
					
					@Override
					public void run() {
						ActionUtils.openByUri(mainProxy, buyItem.getClickUrl().toString(), 11);
					}
				});
				removeItem(buyItem);
				SharedPreferences.Editor editPref = mainProxy.getPreferences(Context.MODE_PRIVATE).edit();
				editPref.putBoolean(PREF_O7_OFFERWALL_USED, true);
				editPref.commit();				
				break;
			default:
				throw new IllegalStateException("Unknown pack " + pack);
		}
	}
	
	/**
	 * Events are ignored unless this state is entered. Each free-row event removes its row only if
	 * that row is currently held.
	 */
	@Override
	public void onEvent(int eventId, Object data) {
		if (!isEntered()) {
			return;
		}
		
		switch (eventId) {
		case -151:
			if (newsletterItem != null) {
				removeItem(newsletterItem);
				newsletterItem = null;
			}
			break;
		case -150:
			if (pushItem != null) {
	        	// The push row is removed only when the data is true.
	        	Boolean register = (Boolean) data;
	        	if (register) {
	        		removeItem(pushItem);
	        		pushItem = null;
	        	}
			}
			break;
		case 8: // the daily reminder time was set
			if (dailyReminderItem != null) {
				SharedPreferences settings = viewHelper.getMainProxy().getSharedPreferences(viewHelper.getMainProxy().getPreferencesName(), Context.MODE_PRIVATE);
				if (settings.getBoolean("dailyReminder", false)) {
					removeItem(dailyReminderItem);
					dailyReminderItem = null;
				}
			}
			break;
		// Food stock change: updates the header. When the shop was opened for a puzzle unlock and
		// the stock now covers the unlock price, it passes the negated price to consumedFood, logs
		// the unlock, unlocks the puzzle and closes the shop.
		case 2:
			FoodStockChangeEvent event = (FoodStockChangeEvent)data;
			viewHelper.getBuyView().updateNumber(event.getNumber());
			if (viewHelper.getCameFromPuzzleUnlock()) {
				ProgressPuzzleStatus puzzleStatus = viewHelper.getPuzzleStatus();
				int unlockPrice = ProgressPuzzleState.getUnlockPrice(puzzleStatus, 
						((Main)viewHelper.getMainProxy()).getProgressPuzzleViewHelper()
						.getBuyInterface().getUnlockedPiecePrice()
				);
				if (viewHelper.getFoodManager().getNumber() >= unlockPrice) {
					viewHelper.getFoodManager().consumedFood(-unlockPrice, false);
					Analytics.logEvent("UnlockPuzzle",
									   "snacks", unlockPrice,
									   "where", ((Main)viewHelper.getMainProxy()).getProgressPuzzleViewHelper().getAnalyticsWhereParam());
					((Main)viewHelper.getMainProxy()).getProgressPuzzleViewHelper().unlockPuzzle(puzzleStatus);
					viewHelper.close();
				}
			}
			break;
			
		case -600:
    		// Refresh the list with the current age gate state.
    		ageGateState = viewHelper.getMainProxy().getGridManager().getAgeGateInfo().getAgeGateState();
			
			// Rebuilds and pushes the list without touching the header count.
			viewHelper.getBuyView().updateView(prepareBuyItems());
			break;
		}
	}
	
	/**
	 * @return the viewHelper
	 */
	public FoodBuyViewHelper getViewHelper() {
		return viewHelper;
	}
	
	/**
	 * @param viewHelper the viewHelper to set
	 */
	public void setViewHelper(FoodBuyViewHelper viewHelper) {
		// onEnter reads through this helper, so it must be set before the state is entered.
		this.viewHelper = viewHelper;
	}
}
