package com.ixtenix.talkingfriends.gui;

import android.app.Activity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;

/**
 * Shows the recording state on the record button and the seconds-left counter. The recorder posts
 * event -100 about ten times a second while it records, with the seconds left as text, and once
 * with null when it stops: the counter slides in at the start and shows the seconds, the button
 * blinks between its two recording images (switching every fifth update), and on null both go back
 * to rest.
 */
public class RecorderButtonAndCounterManager implements EventListener {
	public static final int EVENT_RECORDER_COUNTER = -100;
	private static final int BLINK_UPDATES = 5;

	private static RecorderButtonAndCounterManager instance;

	private final Activity activity;
	private final int buttonId, counterViewId, counterTextId;
	private final int recordingImage, idleImage, recordingBlinkImage;
	private final int counterShowAnim;
	private boolean recording;
	private int updates;

	private RecorderButtonAndCounterManager(Activity activity, int buttonId, int counterViewId, int counterTextId,
			int recordingImage, int idleImage, int recordingBlinkImage, int counterShowAnim) {
		this.activity = activity;
		this.buttonId = buttonId;
		this.counterViewId = counterViewId;
		this.counterTextId = counterTextId;
		this.recordingImage = recordingImage;
		this.idleImage = idleImage;
		this.recordingBlinkImage = recordingBlinkImage;
		this.counterShowAnim = counterShowAnim;
	}

	/** Replaces the instance of an earlier activity and listens to the recorder's counter. */
	public static synchronized RecorderButtonAndCounterManager createInstance(Activity activity, EventBus eventBus,
			int buttonId, int counterViewId, int counterTextId, int recordingImage, int idleImage,
			int recordingBlinkImage, int counterShowAnim) {
		if (instance != null) {
			eventBus.removeListener(EVENT_RECORDER_COUNTER, instance);
		}
		instance = new RecorderButtonAndCounterManager(activity, buttonId, counterViewId, counterTextId,
				recordingImage, idleImage, recordingBlinkImage, counterShowAnim);
		eventBus.addListener(EVENT_RECORDER_COUNTER, instance);
		return instance;
	}

	@Override
	public void onEvent(int eventId, Object data) {
		final ImageView button = (ImageView) activity.findViewById(buttonId);
		final View counterView = activity.findViewById(counterViewId);
		final TextView counterText = (TextView) activity.findViewById(counterTextId);
		if (data == null) {
			recording = false;
			if (button != null) button.setImageResource(idleImage);
			if (counterView != null) counterView.setVisibility(View.GONE);
			return;
		}
		if (!recording) {
			recording = true;
			updates = 0;
			if (counterView != null) {
				counterView.setVisibility(View.VISIBLE);
				counterView.startAnimation(AnimationUtils.loadAnimation(activity, counterShowAnim));
			}
		}
		if (counterText != null) counterText.setText(data.toString());
		if (button != null) {
			button.setImageResource((updates / BLINK_UPDATES) % 2 == 0 ? recordingImage : recordingBlinkImage);
		}
		updates++;
	}
}
