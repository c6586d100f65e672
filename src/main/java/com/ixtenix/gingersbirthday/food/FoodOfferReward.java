/*
 * Immutable value for a food reward from an offer provider: the provider id, the amount, whether
 * to show a bubble and an optional app icon.
 */
package com.ixtenix.gingersbirthday.food;

import android.graphics.Bitmap;

public class FoodOfferReward {
	private final String offerProviderId;
	private final int amount;
	private final boolean showBubble;
	private final Bitmap appIcon;
	
	/**
	 * Leaves appIcon null.
	 */
	public FoodOfferReward(final String offerProviderId, final int amount, final boolean showBubble) {
		this(offerProviderId, amount, showBubble, null);
	}
	
	/**
	 * Passing an icon always sets showBubble to true.
	 */
	public FoodOfferReward(final String offerProviderId, final int amount, final Bitmap appIcon) {
		this(offerProviderId, amount, true, appIcon);
	}
	
	public FoodOfferReward(final String offerProviderId, final int amount, final boolean showBubble, final Bitmap appIcon) {
		this.offerProviderId = offerProviderId;
		this.amount = amount;
		this.showBubble = showBubble;
		this.appIcon = appIcon;
	}

	public String getOfferProviderId() {
		return offerProviderId;
	}

	public int getAmount() {
		return amount;
	}

	public boolean isShowBubble() {
		return showBubble;
	}
	
	public Bitmap getAppIcon() {
		return appIcon;
	}

	/**
	 * appIcon is left out of the text.
	 */
	@Override
	public String toString() {
		return "FoodOfferReward [offerProviderId=" + offerProviderId
				+ ", amount=" + amount + ", showBubble=" + showBubble + "]";
	}
	
}
