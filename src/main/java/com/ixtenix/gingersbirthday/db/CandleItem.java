/*
 * Holds a candle of item type CANDLE plus one candle category; the database helper stores that
 * category's name next to the item name.
 */
package com.ixtenix.gingersbirthday.db;

public class CandleItem extends GingersItem {

	public enum CandleCategory {
		NORMAL,
		FAT,
		DELAYED,
		EVIL,
		SPARKLING,
		WILD,
		ON_OFF,
		FIRECRACKER,
		TWIN,
		GLASS,
		QUICK
	}
	
	private CandleCategory candleCategory;

	public CandleItem(String name, CandleCategory candleCategory) {
		super(name, ItemType.CANDLE);
		this.candleCategory = candleCategory;
	}

	public CandleCategory getCandleCategory() {
		return candleCategory;
	}
}
