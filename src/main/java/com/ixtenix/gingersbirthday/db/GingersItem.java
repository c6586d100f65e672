package com.ixtenix.gingersbirthday.db;

/**
 * An item Ginger can unlock: a candle for the candle game or a snack for the snack game. The name is
 * what the item tables store and what its pictures are loaded by.
 */
public class GingersItem {

	public enum ItemType {
		CANDLE, SNACK
	}

	private final String name;
	private final ItemType type;

	public GingersItem(String name, ItemType type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public ItemType getType() {
		return type;
	}
}
