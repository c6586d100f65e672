/*
 * Handles the offers page of the food purchase screen as a UiState driven by FoodBuyViewHelper's
 * state manager. Entry actions are accepted only from the buy state; after entry the state
 * refreshes the balance shown with the food count and flips to the offers page. An offer click
 * starts that offer and, when the provider asks, leaves the page the same way BACK does. Leaving
 * always goes through the buy state, with CLOSE or BACK chosen by closeOnBack.
 */
package com.ixtenix.gingersbirthday.food.buy;

import com.ixtenix.gingersbirthday.food.FoodStockChangeEvent;
import com.ixtenix.talkingfriends.event.EventListener;
import com.ixtenix.talkingfriends.gui.view.wardrobe.offers.WardrobeAction;
import com.ixtenix.talkingfriends.offers.OfferProvider;
import com.ixtenix.talkingfriends.offers.Offers;
import com.ixtenix.talkingfriends.ui.state.UiAction;
import com.ixtenix.talkingfriends.ui.state.UiState;

import org.springframework.util.Assert;

public class FoodOffersState extends UiState implements EventListener {

	private FoodBuyViewHelper viewHelper;
	/**
	 * When true, leaving this page closes the whole screen through the buy state instead of
	 * returning to the buy page. Set by FORWARD_DIRECT and by the helper on each show.
	 */
	private boolean closeOnBack = false;

	@Override
	public void onAction(UiAction action, Object actionObject,
			UiState callerState) {
		switch ((WardrobeAction) action) {
		case FORWARD_DIRECT:
			Assert.state(callerState == viewHelper.getBuyState(),
					"Invalid caller state " + callerState);
			// From here on, BACK, CLOSE and a closing offer click all close the screen instead of
			// going back.
			closeOnBack = true;
			break;
		case FORWARD:
			Assert.state(callerState == viewHelper.getBuyState(),
					"Invalid caller state " + callerState);
			break;
		case OFFER_CLICK:
			Offers.setCurrActionIsGC();
			try {
				// A failure to start the offer is only printed; the close check below still runs.
				Offers.provider.startOffer((OfferProvider.Offer) actionObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(Offers.provider.shouldCloseOffers()){
				if(closeOnBack) {
					viewHelper.getStateManager().fireAction(viewHelper.getBuyState(),
							WardrobeAction.CLOSE);
				} else {
					viewHelper.getStateManager().fireAction(viewHelper.getBuyState(),
							WardrobeAction.BACK);
				}
				return;
			}
			return;
		case CLOSE:
		case BACK:
			// Only this state may send itself BACK or CLOSE.
			Assert.state(callerState == this, "Invalid caller state "
					+ callerState);

			if (closeOnBack) {
				viewHelper.getStateManager().fireAction(viewHelper.getBuyState(),
						WardrobeAction.CLOSE);
				return;
			} else {
				viewHelper.getStateManager().fireAction(viewHelper.getBuyState(),
						WardrobeAction.BACK);
				return;
			}
		default:
			throwOnUnknownAction(action, callerState);
		}
		// update GC views
		int foodNumber = viewHelper.getFoodManager().getNumber();
		// Reached after FORWARD and FORWARD_DIRECT; OFFER_CLICK, BACK and CLOSE return before this
		// point.
		viewHelper.getOffersView().updateGoldCoinBalance(foodNumber);

		viewHelper.showOffersView();
	}

	@Override
	public void onEvent(int eventId, Object eventData) {

		// Ignores events unless this state is entered, since the helper forwards every event to
		// both states.
		if (!isEntered()) {
			return;
		}

		switch (eventId) {

		case 2:
			// For event 2 the payload carries the new food count, which updates the balance shown.
			FoodStockChangeEvent foodStockEvent = (FoodStockChangeEvent) eventData;
			viewHelper.getOffersView().updateGoldCoinBalance(
					foodStockEvent.getNumber());
			break;
		default:
			break;
		}
	}

	public FoodBuyViewHelper getViewHelper() {
		return viewHelper;
	}

	public void setViewHelper(FoodBuyViewHelper viewHelper) {
		this.viewHelper = viewHelper;
	}

	public boolean isCloseOnBack() {
		return closeOnBack;
	}

	public void setCloseOnBack(boolean closeOnBack) {
		this.closeOnBack = closeOnBack;
	}

}
