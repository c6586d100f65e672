/*
 * The activity's own SurfaceView becomes the engine's drawing surface, and the recorder's playback
 * starts on the first surface creation only. Back during a running replay asks the recorder to
 * stop instead of closing. onPlaybackStop releases the surface and finishes the activity, once.
 */
package com.ixtenix.talkingfriends.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixtenix.engine.Engine;
import com.ixtenix.engine.Recorder;

/**
 * Replays the recorded video (frames and sounds) full screen; closes when the replay ends or on
 * back.
 */
public class AnimationPlayer extends Activity implements SurfaceHolder.Callback {
	/**
	 * Set once playback has begun, so a recreated surface, such as after returning from the
	 * background, does not restart the replay.
	 */
	private boolean started;
	/**
	 * Keeps a second stop report from finishing the activity again, and lets back close the
	 * activity normally after the replay has ended.
	 */
	private boolean stopped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final SurfaceView surface = new SurfaceView(this);
		surface.getHolder().addCallback(this);
		setContentView(surface);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The engine gets every new surface, not only the first one.
		Engine.getEngine().setSurfaceHolder(holder);
		final Recorder recorder = Engine.getEngine().getRecorder();
		if (!started && recorder != null) {
			started = true;
			recorder.playback(this);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the engine does not draw on a destroyed surface.
		Engine.getEngine().setSurfaceHolder(null);
	}

	@Override
	public void onBackPressed() {
		final Recorder recorder = Engine.getEngine().getRecorder();
		if (started && !stopped && recorder != null) {
			// Stops the replay instead of leaving; the activity stays open at this point.
			recorder.stopPlayback(this);
		} else {
			super.onBackPressed();
		}
	}

	/** The replay has ended (called on the UI thread). */
	public void onPlaybackStop() {
		if (!stopped) {
			stopped = true;
			Engine.getEngine().setSurfaceHolder(null);
			finish();
		}
	}
}
