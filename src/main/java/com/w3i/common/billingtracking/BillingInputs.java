/*
 * Plain bean with no validation: each value is stored and returned unchanged. The strings start
 * null, costPerItem starts at 0 and quantity at 1.
 */
package com.w3i.common.billingtracking;

/**
 * The store data of one in-app purchase, as handed to PublisherManager.trackInAppPurchase.
 */
public class BillingInputs
{
	private String storeProductId;
	private String storeTransactionId;
	private String storeTransactionTimeUTC;
	/**
	 * Price of a single item; it is not multiplied by quantity here.
	 */
	private float costPerItem;
	private String currencyLocale;
	/**
	 * Defaults to one, so a caller that never sets a quantity counts a single item.
	 */
	private int quantity = 1;
	private String productTitle;

	public String getStoreProductId() { return storeProductId; }
	public void setStoreProductId( String value ) { storeProductId = value; }

	public String getStoreTransactionId() { return storeTransactionId; }
	public void setStoreTransactionId( String value ) { storeTransactionId = value; }

	public String getStoreTransactionTimeUTC() { return storeTransactionTimeUTC; }
	public void setStoreTransactionTimeUTC( String value ) { storeTransactionTimeUTC = value; }

	public float getCostPerItem() { return costPerItem; }
	public void setCostPerItem( float value ) { costPerItem = value; }

	public String getCurrencyLocale() { return currencyLocale; }
	public void setCurrencyLocale( String value ) { currencyLocale = value; }

	public int getQuantity() { return quantity; }
	/**
	 * Any int is accepted, including 0 or a negative number.
	 */
	public void setQuantity( int value ) { quantity = value; }

	public String getProductTitle() { return productTitle; }
	public void setProductTitle( String value ) { productTitle = value; }
}
