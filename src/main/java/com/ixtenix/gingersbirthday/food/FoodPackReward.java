/*
 * Immutable record of a pack to credit, with optional receipt text, purchase data and bonus id.
 */
package com.ixtenix.gingersbirthday.food;

import com.ixtenix.talkingfriends.billing.PurchaseStateChangeData;

import org.springframework.util.Assert;

public class FoodPackReward {	
	private final FoodPack foodPack;
	private final String receiptData;
	private final PurchaseStateChangeData purchaseData;
	private final String bonusId;
	
	public FoodPackReward(final FoodPack foodPack, final String receiptData, final PurchaseStateChangeData purchaseData) {
		this(foodPack, receiptData, purchaseData, null);
	}
	
	/**
	 * Only foodPack is checked; receiptData, purchaseData and bonusId may be null, and the
	 * three-argument form passes a null bonusId.
	 */
	public FoodPackReward(final FoodPack foodPack, final String receiptData, final PurchaseStateChangeData purchaseData, final String bonusId) {
		Assert.notNull(foodPack, "foodPack must not be null");
		
		this.foodPack = foodPack;
		this.receiptData = receiptData;
		this.purchaseData = purchaseData;
		this.bonusId = bonusId;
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
	
	public String getBonusId() {
		return bonusId;
	}

	/**
	 * bonusId is not included in the text.
	 */
	@Override
	public String toString() {
		return "FoodPackReward [foodPack=" + foodPack + ", receiptData="
				+ receiptData + ", purchaseData=" + purchaseData + "]";
	}
	
	
}
