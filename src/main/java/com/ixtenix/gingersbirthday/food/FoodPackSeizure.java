package com.ixtenix.gingersbirthday.food;

import com.ixtenix.talkingfriends.billing.PurchaseStateChangeData;

import org.springframework.util.Assert;

/**
 * A pack to take back (the reverse of a FoodPackReward), with optional receipt and purchase data.
 * Only foodPack is required.
 */
public class FoodPackSeizure {
	private final FoodPack foodPack;
	private final String receiptData;
	private final PurchaseStateChangeData purchaseData;

	public FoodPackSeizure(final FoodPack foodPack, final String receiptData, final PurchaseStateChangeData purchaseData) {
		Assert.notNull(foodPack, "foodPack must not be null");

		this.foodPack = foodPack;
		this.receiptData = receiptData;
		this.purchaseData = purchaseData;
	}

	public FoodPack getFoodPack() {
		return foodPack;
	}

	public String getReceiptData() {
		return receiptData;
	}

	public PurchaseStateChangeData getPurchaseData() {
		return purchaseData;
	}

	@Override
	public String toString() {
		return "FoodPackSeizure [foodPack=" + foodPack + ", receiptData="
				+ receiptData + ", purchaseData=" + purchaseData + "]";
	}
}
