package com.ixtenix.engine.touchzone;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtenix.gamelogic.StateManager;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The touch areas of a scene: {@link TouchZone}s placed in the scene layout and buttons of the
 * activity, each turning touches into actions on the state manager.
 */
public class TouchZoneManager {
	private static final int DEBUG_ZONE_COLOR = 0x4400ff00;
	private static final int DEBUG_BUTTON_COLOR = 0x44ff0000;

	private final StateManager stateManager;
	private final RelativeLayout viewGroup;
	private final List<TouchZone> touchZones = new ArrayList<TouchZone>();
	private final Map<Integer, Drawable> buttonBackgrounds = new HashMap<Integer, Drawable>();

	public TouchZoneManager(StateManager stateManager, RelativeLayout viewGroup) {
		this.stateManager = stateManager;
		this.viewGroup = viewGroup;
	}

	public StateManager getStateManager() {
		return stateManager;
	}

	public RelativeLayout getViewGroup() {
		return viewGroup;
	}

	/**
	 * Places tz at geom ({x, y, width, height} in the animation frame) in the scene layout, over the
	 * zones added before it and under the scene's buttons.
	 */
	public void addTouchZone(TouchZone tz, int[] geom) {
		tz.setGeom(geom);
		viewGroup.addView(tz, touchZones.size());
		touchZones.add(tz);
	}

	/** A touch-down in tz fires action. */
	public void addClickZone(TouchZone tz, final int action) {
		tz.newGesture(new Gesture(tz) {
			@Override
			protected void processEvent(int pid, int a, int x, int y) {
				if (a == MotionEvent.ACTION_DOWN) {
					stateManager.fireAction(action);
				}
			}
		});
	}

	public void addButtonZone(int viewId, View.OnTouchListener listener) {
		final View button = findView(viewId);
		if (!buttonBackgrounds.containsKey(viewId)) {
			buttonBackgrounds.put(viewId, button.getBackground());
		}
		button.setOnTouchListener(listener);
	}

	/** Pressing the button fires action. */
	public void addButtonZone(int viewId, final int action) {
		addButtonZone(viewId, new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					v.setPressed(true);
					stateManager.fireAction(action);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					v.setPressed(false);
					break;
				default:
					break;
				}
				return true;
			}
		});
	}

	public void removeButtonZone(int viewId) {
		final View button = findView(viewId);
		if (button != null) {
			button.setOnTouchListener(null);
			if (buttonBackgrounds.containsKey(viewId)) {
				button.setBackground(buttonBackgrounds.remove(viewId));
			}
		}
	}

	/** In debug mode the zones are tinted green, otherwise invisible. */
	public void setDebugBackgroundToAllTouchZones() {
		final boolean debug = TalkingFriendsApplication.isInDebugMode();
		for (TouchZone tz : touchZones) {
			tz.setBackgroundColor(debug ? DEBUG_ZONE_COLOR : Color.TRANSPARENT);
		}
	}

	/** In debug mode the buttons are tinted red, otherwise they keep their own background. */
	public void setDebugBackgroundToAllButtons() {
		final boolean debug = TalkingFriendsApplication.isInDebugMode();
		for (Map.Entry<Integer, Drawable> e : buttonBackgrounds.entrySet()) {
			final View button = findView(e.getKey());
			if (button != null) {
				if (debug) {
					button.setBackgroundColor(DEBUG_BUTTON_COLOR);
				} else {
					button.setBackground(e.getValue());
				}
			}
		}
	}

	private View findView(int viewId) {
		final Context context = viewGroup.getContext();
		View v = context instanceof Activity ? ((Activity) context).findViewById(viewId) : null;
		if (v == null) {
			v = viewGroup.findViewById(viewId);
		}
		return v;
	}
}
