package com.ixtenix.gingersbirthday;

/**
 * Ginger's touch areas, {x, y, width, height} in the 320x480 frame of the animations (see
 * TouchZone.setGeom). Zones added later lie over earlier ones, so the full-screen zone goes first.
 */
public final class TouchZones {
	/** The whole frame, under every other zone. */
	public static final int[] FULL_SCREEN2 = {0, 0, 320, 480};
	/** The party flags over Ginger's head. */
	public static final int[] FLAGS = {0, 0, 320, 70};
	public static final int[] HEAD = {90, 80, 140, 120};
	public static final int[] BODY = {80, 200, 160, 180};
	/** Where food dragged from a plate is taken into the mouth. */
	public static final int[] MOUTH = {125, 165, 70, 45};
	/** The band that the snack plates roll along, above the bottom row of buttons and its progress bar. */
	public static final int[] FOOD_ROLL_ZONE = {0, 300, 320, 100};
	/** A corner for debug actions (debug builds only). */
	public static final int[] DEBUG = {0, 0, 40, 40};

	private TouchZones() {
	}
}
