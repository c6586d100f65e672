/*
 * Handles the drag of the food the snack scene is moving. Touches are ignored unless the scene can
 * process them, has a dragged food, runs no to-center animation and is not blocked for a puzzle.
 * Each move is forwarded to the scene, and on release the distance to the mouth decides whether
 * the food lands in the mouth. Distances are compared with rings at multiples of a base radius,
 * half the smaller side of the mouth drop zone. When acceptSnack is set, moving closer raises the
 * open stage 3, 2, 1; otherwise a reject index from 4 to 7 is picked by the direction. The scene
 * hears only about changes.
 */
package com.ixtenix.gingersbirthday.scene.snack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ixtenix.gingersbirthday.scene.SnackScene;

public class SnackFrameLayout extends FrameLayout {

	private SnackScene scene;
	private TouchZoneBounds mouthDropZoneBounds;
	private int lastX, lastY;
	private float mouthScenePositionX, mouthScenePositionY;
	
	/**
	 * Ring sizes as multiples of MOUTH_ZONE_MIN_RADIOUS. For a 100x80 drop zone the base is 40,
	 * giving rings of 40 (full), 72 (medium) and 96 (small).
	 */
	private float SMALL_MOUTH_OPEN_ZONE_RADIOUS = 2.4f;
	private float MEDIUM_MOUTH_OPEN_ZONE_RADIOUS = 1.8f;
	private float FULL_MOUTH_OPEN_ZONE_RADIOUS = 1.0f;
	
	private float MOUTH_ZONE_MIN_RADIOUS;
	/**
	 * The last index sent to the scene: -1 after init, 1 after resetMouthOpenIndex. openMouth and
	 * rejectSnack fire only when it changes.
	 */
	private int mouthOpenZoneIndex;
	private boolean acceptSnack;
	
	public SnackFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SnackFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SnackFrameLayout(Context context) {
		super(context);
	}
	
	public void init(SnackScene scene, TouchZoneBounds mouthDropZoneBounds, float mouthScenePositionX, float mouthScenePositionY) {
		this.scene = scene;
		this.mouthDropZoneBounds = mouthDropZoneBounds;
		this.mouthScenePositionX = mouthScenePositionX;
		this.mouthScenePositionY = mouthScenePositionY;
		this.mouthOpenZoneIndex = -1;

		//calculate most radiouses
		MOUTH_ZONE_MIN_RADIOUS = Math.min(mouthDropZoneBounds.h/2.f, mouthDropZoneBounds.w/2.f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scene==null || !scene.canProcessTouches() || scene.getToCenterAnimation()!=null || scene.getCurrentlyDraggedFood()==null || scene.isBlockedForPuzzleDisplay()) {
			return false;
		} else {
			lastX = (int)event.getX();
			lastY = (int)event.getY();
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					reactToSnackMove();
					break;
				case MotionEvent.ACTION_MOVE:
					// Dragging below the view's bottom edge drops the food outside the mouth.
					if (lastY>getHeight()) {
						scene.dropFoodInMouth(false);
						break;
					}
					reactToSnackMove();

					//lastX and lastY contain food position x && y
					scene.moveFood(lastX, lastY);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_UP:
					//on touch up, check if food landed within mouth bounds
					if (aboveRadialZone(lastX, lastY, FULL_MOUTH_OPEN_ZONE_RADIOUS)) scene.dropFoodInMouth(true);
					else scene.dropFoodInMouth(false);
					break;
			}
			return true;
		}
	}
	
	private void reactToSnackMove() {
		// While the scene blocks reactions, the index is left unchanged, so no open or reject call
		// is made.
		if (!scene.isBlockGignersReactions()) {
			notifySnackMoveReaction();
		}
	}
	
	public void notifySnackMoveReaction() {
		if (acceptSnack) {
			checkAndOpenMouth(lastX, lastY);
		} else {
			checkAndRejectSnack(lastX, lastY);
		}
	}
	
	private void checkAndRejectSnack(int x, int y) {
		int previousMoutOpenZoneIndex = mouthOpenZoneIndex;
		if (aboveRadialZone(x, y, SMALL_MOUTH_OPEN_ZONE_RADIOUS)) {
			//Get direction where to move from ...
			double dy = mouthScenePositionY - y;
			double dx = x - mouthScenePositionX;
			double norm = Math.sqrt(dy*dy + dx*dx);
			dy = dy/norm;
			dx = dx/norm;
			double rad = Math.atan2(dy,dx);
			
			if (rad>Math.PI/2) {
				mouthOpenZoneIndex = 7;
			} else if (rad>=0) {
				mouthOpenZoneIndex = 6;
			} else if (rad<-Math.PI/2) {
				mouthOpenZoneIndex = 5;
			} else {
				mouthOpenZoneIndex = 4;
			}
		} else {
			// Leaving the small ring resets to -1, which rejectSnack also receives once.
			mouthOpenZoneIndex = -1;
		}
		if (previousMoutOpenZoneIndex!=mouthOpenZoneIndex) {
			scene.rejectSnack(mouthOpenZoneIndex);
		}
	}
	
	private void checkAndOpenMouth(int x, int y) {
		int previousMoutOpenZoneIndex = mouthOpenZoneIndex;
		if (aboveRadialZone(x, y, FULL_MOUTH_OPEN_ZONE_RADIOUS)) {
			mouthOpenZoneIndex = 1;
		} else if (aboveRadialZone(x, y, MEDIUM_MOUTH_OPEN_ZONE_RADIOUS)) {
			mouthOpenZoneIndex = 2;
		} else if (aboveRadialZone(x, y, SMALL_MOUTH_OPEN_ZONE_RADIOUS)) {
			mouthOpenZoneIndex = 3;
		} else {
			// Beyond the small ring the stage is still 3, so in accepting mode the scene is never
			// sent a closed stage.
			mouthOpenZoneIndex = 3;
		}
		if (previousMoutOpenZoneIndex!=mouthOpenZoneIndex) {
			scene.openMouth(mouthOpenZoneIndex);
		}
	}
	
	private boolean aboveRadialZone(int x, int y, float radiousFactor) {
		// Touch coordinates are compared directly with the stored mouth position. The test is
		// strict, so a point exactly on a ring is outside it.
		double r = Math.sqrt((x-mouthScenePositionX)*(x-mouthScenePositionX) + (y-mouthScenePositionY)*(y-mouthScenePositionY));
		return r<MOUTH_ZONE_MIN_RADIOUS*radiousFactor;
	}
	
	public static class TouchZoneBounds {
		public float x, y;
		public float w, h;
	}

	/**
	 * With scene null, onTouchEvent returns false for every touch.
	 */
	public void cleanup() {
		this.scene = null;
		this.mouthDropZoneBounds = null;
	}

	public void resetMouthOpenIndex() {
		// Sets 1, not -1 as init does. A following check that lands in the full ring sends no
		// openMouth, while any other result does.
		this.mouthOpenZoneIndex = 1;
	}
	
	public void setAcceptSnack(boolean acceptSnack) {
		this.acceptSnack = acceptSnack;
	}
}
