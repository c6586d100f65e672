/*
 * Holds a plate image and, optionally, a food image on top of it, both aligned to the bottom; the
 * snack scene drives it. Touches are passed on when the scene is missing, can process touches or
 * is blocked for a puzzle. A native-ad plate or a broken plate posts a scene action on touch-down,
 * and a down on a plate holding food starts a grab. The food view can be taken off and re-attached
 * (removeFoodView and showFoodView) or supplied from outside (addFoodView). isFoodPlateAdded
 * relies on the plate being child 0 and the food child 1.
 */
package com.ixtenix.gingersbirthday.scene.snack;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ixtenix.gingersbirthday.db.SnackItem;
import com.ixtenix.gingersbirthday.scene.SnackScene;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import org.springframework.util.Assert;

public class FoodPlateView extends FrameLayout {
	
	private FoodView foodView;
	private PlateView plateView;
	private SnackScene scene;
	private boolean brokenPlate;
	private SnackItem snackItem;
	private boolean nativeAd;
	
	public FoodPlateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FoodPlateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FoodPlateView(Context context) {
		super(context);
	}
	
	public void init(Bitmap plate, Bitmap snack, SnackScene scene, SnackItem snackItem) {
		this.scene = scene;
		this.snackItem = snackItem;
		// Each image view is sized to its bitmap's pixel size. The plate goes in at index 0 so the
		// food at index 1 draws over it.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(plate.getWidth(), plate.getHeight());
		lp.gravity = Gravity.BOTTOM;
		plateView = new PlateView(getContext());
		plateView.setImageBitmap(plate);
		plateView.setLayoutParams(lp);
		addView(plateView,0);
		if(snack!=null) {
			FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(snack.getWidth(), snack.getHeight());
			lp1.gravity = Gravity.BOTTOM;
			foodView = new FoodView(getContext());
			foodView.setImageBitmap(snack);
			foodView.setLayoutParams(lp1);
			addView(foodView,1);
		}
	}
	
	/**
	 * Nulling scene makes onTouchEvent pass every touch on. snackItem, brokenPlate and nativeAd
	 * keep their values.
	 */
	public void clean() {
		removeAllViews();
		foodView=null;
		plateView=null;
		scene=null;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false passes the touch on. This happens when scene is null, when
		// scene.canProcessTouches() is true, or when a puzzle display blocks the scene.
		boolean condition = (scene==null || scene.canProcessTouches() || scene.isBlockedForPuzzleDisplay());
		if (condition) {
			return false;
		} else if (nativeAd) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				// The scene call is posted to the UI handler, so it runs later. scene is checked
				// again inside because clean() may null it before then.
				TalkingFriendsApplication.getMainActivity().getUiHandler().post(new Runnable() {  

					@Override
					public void run() {    
						if(scene != null) {
							scene.showRitchMediaAd();
						}
					}
				});
			}
			// Every action of the gesture is consumed, but only ACTION_DOWN triggers the ad.
			return true;
		} else if(brokenPlate) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				TalkingFriendsApplication.getMainActivity().getUiHandler().post(new Runnable() {  

					@Override
					public void run() {
						if(scene != null) {
							scene.openPurchaseScreenFromBrokenPlate();
						}
					}
				});
			}
			return true;
		} else if(isFoodPlateAdded() && event.getAction()==MotionEvent.ACTION_DOWN) {
			scene.grabFoodPlate(this,event.getX(),event.getY());
			return super.onTouchEvent(event);
		} else {
			return super.onTouchEvent(event);
		}
	}
	
	/**
	 * Detaches the view but keeps the field, so showFoodView can re-attach the same view.
	 * isFoodPlateAdded is false until then.
	 */
	public FoodView removeFoodView() {
		removeView(foodView);
		return foodView;
	}

	public void showFoodView() {
		// Needs a detached, non-null foodView. Margins are zeroed and gravity reset so the food
		// sits at the bottom again, at index 1 above the plate.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)foodView.getLayoutParams();
		lp.bottomMargin = 0;
		lp.leftMargin = 0;
		lp.rightMargin = 0;
		lp.topMargin = 0;
		lp.gravity = Gravity.BOTTOM;
		foodView.setLayoutParams(lp);
		addView(foodView,1);
	}
	
	public void addFoodView(FoodView foodView) {
		// Throws IllegalStateException if two children already exist. With only the plate present,
		// addView appends the food at index 1.
		Assert.state(!isFoodPlateAdded(), "The plate is already full: Food view is not null");
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM;
		foodView.setLayoutParams(lp);
		
		this.foodView = foodView;
		
		addView(foodView);
	}
	
	public FoodView getFoodView() {
		return foodView;
	}
	
	public boolean isFoodPlateAdded() {
		return getChildCount() == 2;
	}
	
	public void setBrokenPlate(Bitmap brokenPlate) {
		// Once flagged, every later touch-down that reaches the flag checks opens the purchase
		// screen instead of grabbing.
		this.brokenPlate = true;
		
		foodView = null;
		removeFoodView();
		plateView.setImageBitmap(brokenPlate);
}
	
	public SnackItem getSnackItem() {
		return snackItem;
	}
	
	public void setSnackItem(SnackItem snackItem) {
		this.snackItem = snackItem;
	}
	
	public void setNativeAd(boolean nativeAd) {
		this.nativeAd = nativeAd;
	}
	
	public boolean isNativeAd() {
		return nativeAd;
	}
	
	public void setSnack(Bitmap snack) {
		foodView.setImageBitmap(snack);
	}
	
	public boolean isBrokenPlate() {
		return brokenPlate;
	}
}
