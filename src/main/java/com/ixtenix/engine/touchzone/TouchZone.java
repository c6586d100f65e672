package com.ixtenix.engine.touchzone;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * An invisible touch area over the character. Its geometry is given in the 320x480 reference
 * frame of the animations ({x, y, width, height}) and placed on the screen the way the frames
 * are; its touches go to its gestures. A touch that none of them takes passes to the views under it.
 */
public class TouchZone extends View {
	private final List<Gesture> gestures = new ArrayList<Gesture>();
	private final int[] location = new int[2];

	public TouchZone(Context context) {
		super(context);
	}

	public void newGesture(Gesture gesture) {
		synchronized (gestures) {
			gestures.add(gesture);
		}
	}

	/** Sets the zone's RelativeLayout position and size from geom = {x, y, width, height}. */
	public void setGeom(int[] geom) {
		final RectF r = new RectF(geom[0], geom[1], geom[0] + geom[2], geom[1] + geom[3]);
		final MainProxy main = TalkingFriendsApplication.getMainActivity();
		final Matrix m = main == null ? null : main.fixedScalingMatrix;
		if (m != null) {
			m.mapRect(r);
		}
		final ViewGroup.LayoutParams old = getLayoutParams();
		final RelativeLayout.LayoutParams lp = old instanceof RelativeLayout.LayoutParams
				? (RelativeLayout.LayoutParams) old : new RelativeLayout.LayoutParams(0, 0);
		lp.leftMargin = Math.round(r.left);
		lp.topMargin = Math.round(r.top);
		lp.width = Math.round(r.width());
		lp.height = Math.round(r.height());
		setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		final List<Gesture> gs;
		synchronized (gestures) {
			gs = new ArrayList<Gesture>(gestures);
		}
		final int masked = e.getActionMasked();
		switch (masked) {
		case MotionEvent.ACTION_DOWN:
			if (!takesTouch(gs)) {
				return false;
			}
			dispatch(gs, e, 0, MotionEvent.ACTION_DOWN);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			dispatch(gs, e, e.getActionIndex(), MotionEvent.ACTION_DOWN);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			dispatch(gs, e, e.getActionIndex(), MotionEvent.ACTION_UP);
			break;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < e.getPointerCount(); i++) {
				dispatch(gs, e, i, MotionEvent.ACTION_MOVE);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			getLocationOnScreen(location);
			for (int i = 0; i < e.getPointerCount(); i++) {
				for (Gesture g : gs) {
					g.cancelEvent(e.getPointerId(i), masked, (int) e.getX(i) + location[0],
							(int) e.getY(i) + location[1]);
				}
			}
			break;
		default:
			return false;
		}
		return true;
	}

	private static boolean takesTouch(List<Gesture> gs) {
		for (Gesture g : gs) {
			if (g.takesTouch()) {
				return true;
			}
		}
		return false;
	}

	private static void dispatch(List<Gesture> gs, MotionEvent e, int index, int action) {
		for (Gesture g : gs) {
			g.processEvent(e.getPointerId(index), action, (int) e.getX(index), (int) e.getY(index));
		}
	}
}
