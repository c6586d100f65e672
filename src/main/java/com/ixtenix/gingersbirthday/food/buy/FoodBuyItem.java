/*
 * Immutable value for one row of the food purchase list: a display price, a food amount, the pack
 * it belongs to, and an optional click target, payload and amount label. The shorter constructors
 * chain into the six-argument one and pass null for the fields they leave out, so any field may be
 * null. The list state fills only the fields that a given pack type uses.
 */
package com.ixtenix.gingersbirthday.food.buy;

import android.net.Uri;

import com.ixtenix.gingersbirthday.food.FoodPack;

/**
 * Food buy item.
 */
public class FoodBuyItem {

	private final String price;
	/**
	 * Boxed so it can be null; clip, offer, unlock and infinity rows carry no amount.
	 */
	private final Integer amount;
	private final FoodPack pack;
	private final Uri clickUrl;
	private final String payload;
	private final String amountText;
	
	
	public FoodBuyItem(String price, Integer amount, FoodPack pack, String amountText) {
		this(price, amount, pack, null, amountText);
	}
	
	public FoodBuyItem(String price, Integer amount, FoodPack pack, Uri clickUrl, String amountText) {
		this(price, amount, pack, clickUrl, null, amountText);
	}
	
	public FoodBuyItem(String price, Integer amount, FoodPack pack, Uri clickUrl, String payload, String amountText) {
		this.price = price;
		this.amount = amount;
		this.pack = pack;
		this.clickUrl = clickUrl;
		this.payload = payload;
		this.amountText = amountText;
	}

	public String getPrice() {
		return price;
	}

	public Integer getAmount() {
		return amount;
	}

	public FoodPack getPack() {
		return pack;
	}

	public Uri getClickUrl() {
		return clickUrl;
	}

	public String getPayload() {
		return payload;
	}
	
	public String getAmountText() {
		return amountText;
	}

	@Override
	public String toString() {
		return "FoodBuyItem [price=" + price + ", amount=" + amount + ", pack="
				+ pack + ", clickUrl=" + clickUrl + ", payload=" + payload
				+ ", amountText=" + amountText + "]";
	}
}
