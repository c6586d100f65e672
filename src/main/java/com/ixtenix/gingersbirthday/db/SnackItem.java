/*
 * A snack item with a fixed category and a one-shot eat choice that stays null until it is first
 * set and can be cleared with resetSnack.
 */
package com.ixtenix.gingersbirthday.db;

public class SnackItem extends GingersItem {
	public enum SnackCategory {
		VEGETABLE, SWEETS, FRUIT, OTHER
	}

	private SnackCategory snackCategory;
	/**
	 * null means undecided.
	 */
	private Boolean willEatSnack = null;

	public SnackItem(String name, SnackCategory snackCategory) {
		super(name, ItemType.SNACK);
		this.snackCategory = snackCategory;
	}

	public String toString() {
		return "Snack[ name: " + getName() + ", snackCategory: "
				+ snackCategory + "]";
	}

	public SnackCategory getSnackCategory() {
		return snackCategory;
	}

	public Boolean getWillEatSnack() {
		return willEatSnack;
	}

	/**
	 * it only sets once until the snack is reset
	 */
	public void setWillEatSnack(Boolean willEatSnack) {
		// Later calls are ignored until resetSnack sets the value back to null.
		if (this.willEatSnack == null) {
			this.willEatSnack = willEatSnack;
		}
	}
	public void resetSnack()
	{
		willEatSnack = null;
	}

}
