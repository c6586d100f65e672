package com.ixtenix.gingersbirthday.food;

/**
 * Data of event 2, fired by FoodManager when the food stock changes: the new and the previous number.
 */
public class FoodStockChangeEvent {
	private final int number;
	private final int oldNumber;

	public FoodStockChangeEvent(int number, int oldNumber) {
		this.number = number;
		this.oldNumber = oldNumber;
	}

	public int getNumber() {
		return number;
	}

	public int getOldNumber() {
		return oldNumber;
	}

	@Override
	public String toString() {
		return "FoodStockChangeEvent [number=" + number + ", oldNumber=" + oldNumber + "]";
	}
}
