package com.ixtenix.gingersbirthday.scene.snack;

import android.content.Context;
import android.widget.ImageView;

/**
 * A plate (whole, cracked or the gift) under a snack. It fills the size its layout gives it (the
 * plate bitmap's size) and takes no touches: the FoodPlateView holding it gets them.
 */
public class PlateView extends ImageView {

	public PlateView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_XY);
		setClickable(false);
		setFocusable(false);
	}
}
