package com.ixtenix.gingersbirthday.scene.snack;

import android.content.Context;
import android.widget.ImageView;

/**
 * The snack lying on a plate, and the one dragged toward Ginger's mouth. It fills the size its
 * layout gives it (the snack bitmap's size) and takes no touches: the plate under it gets them.
 */
public class FoodView extends ImageView {

	public FoodView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_XY);
		setClickable(false);
		setFocusable(false);
	}
}
