package com.ixtenix.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixtenix.engine.animation.ActionThread;
import com.ixtenix.engine.animation.AnimatingThread;
import com.ixtenix.engine.animation.BitmapProxy;
import com.ixtenix.engine.sound.Listener;
import com.ixtenix.engine.sound.SoundPlayer;
import com.ixtenix.engine.sound.WavSounds;
import com.ixtenix.engine.soundProcessing.SoundProcessing;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.IOException;
import java.nio.Buffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

/**
 * The animation engine: one message looper runs the character's animations one at a time (see
 * {@link MessageHandler}), another one runs video playback; each animation thread draws its frames
 * onto the game surface through {@link #drawBitmap}. Sounds are mixed by the {@link SoundPlayer},
 * the microphone is watched by the {@link Listener}, and the {@link Recorder} records what is
 * drawn and played.
 */
public class Engine {
	private static final String TAG = Engine.class.getSimpleName();

	/** Size of the animation frames (set from the sample image by the main activity). */
	public static float imageWidth, imageHeight;
	/** RGB_565 buffer the frames are decoded into; null while frames are read as plain files. */
	public static Buffer pixelBuffer;

	private static Engine engine;

	public final Handler guiHandler = new Handler(Looper.getMainLooper());
	public MsgLooper msgLooper;
	public MsgLooper playbackMsgLooper;
	public volatile Listener listener;
	public volatile Recorder recorder;
	public final WavSounds wavSounds = new WavSounds();
	public volatile int currCanvasWidth, currCanvasHeight;

	private final Random random = new Random();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
	private SoundPlayer soundPlayer;
	private SoundProcessing soundProcessing;
	private boolean started;
	private volatile boolean drawingStopped;
	private volatile SurfaceHolder surfaceHolder;
	private volatile List<BitmapProxy> lastBmps;
	private volatile Runnable onNextDrawRunner;
	private Microphone microphone;
	private Pause pause;

	public static synchronized Engine getEngine() {
		if (engine == null) {
			engine = new Engine();
		}
		return engine;
	}

	public static void recycle(Bitmap bm) {
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
		}
	}

	/**
	 * Starts the engine: frame store, animation and playback loopers, recorder.
	 *
	 * @return false if it was already running
	 */
	public synchronized boolean begin() {
		if (started) {
			return false;
		}
		final MainProxy main = TalkingFriendsApplication.getMainActivity();
		pixelBuffer = JEngine.init(main.getAssets(), TalkingFriendsApplication.getSdCardAssetsDir(main),
				(int) imageWidth, (int) imageHeight);
		if (msgLooper == null) {
			msgLooper = new MsgLooper("animation");
			playbackMsgLooper = new MsgLooper("playback");
		}
		if (recorder == null) {
			recorder = new Recorder(main.getRecTime());
			recorder.init();
		}
		drawingStopped = false;
		started = true;
		if (pause != null) {
			pause.release();
			pause = null;
		}
		return true;
	}

	/**
	 * Stops the running animation and sounds; the loopers stay for the next {@link #begin()}.
	 *
	 * @return false if it was not running
	 */
	public boolean stop() {
		synchronized (this) {
			if (!started) {
				return false;
			}
			started = false;
			if (listener != null) {
				listener.pause();
			}
			// takes over from the running animation and keeps every other one (idle ones
			// included) out until begin()
			pause = new Pause();
			playTask(pause);
		}
		if (soundPlayer != null) {
			soundPlayer.stopAll();
		}
		return true;
	}

	public synchronized boolean isStarted() {
		return started;
	}

	public Recorder getRecorder() {
		return recorder;
	}

	/** Starts the mixer that plays all sounds at the effective sampling rate. */
	public synchronized void initSoundPlayer() {
		if (soundPlayer == null) {
			soundPlayer = new SoundPlayer(TalkingFriendsApplication.getEffectiveSamplingRate());
			soundPlayer.start();
		}
	}

	public synchronized SoundPlayer getSoundPlayer() {
		initSoundPlayer();
		return soundPlayer;
	}

	public synchronized SoundProcessing getSoundProcessing() {
		if (soundProcessing == null) {
			soundProcessing = new SoundProcessing(TalkingFriendsApplication.getEffectiveSamplingRate());
			TalkingFriendsApplication.getMainActivity().afterSoundProcessingInit(soundProcessing);
		}
		return soundProcessing;
	}

	/** Opens the microphone (the caller checked the permission); no-op while it is open. */
	public synchronized void acquireMicrophone() {
		if (microphone == null) {
			try {
				microphone = new Microphone(TalkingFriendsApplication.getEffectiveSamplingRate());
			} catch (IOException e) {
				Logger.warning(TAG, "microphone unavailable: " + e.getMessage());
			}
		}
	}

	/**
	 * Opens the microphone if the app holds the permission and the current state wants it.
	 *
	 * @return whether the microphone is open
	 */
	public synchronized boolean acquireMicrophoneMaybe() {
		final MainProxy main = TalkingFriendsApplication.getMainActivity();
		if (main != null && main.checkSelfPermission(android.Manifest.permission.RECORD_AUDIO)
				== android.content.pm.PackageManager.PERMISSION_GRANTED
				&& main.getStateManager().shouldAcquireMicrophone()) {
			acquireMicrophone();
		}
		return microphone != null;
	}

	/** Stops the listener and closes the microphone. */
	public synchronized void releaseMicrophone() {
		if (listener != null) {
			listener.release();
			listener = null;
		}
		if (microphone != null) {
			microphone.release();
			microphone = null;
		}
	}

	public synchronized Microphone getMicrophone() {
		return microphone;
	}

	/** Starts watching the microphone for speech; needs an open microphone. */
	public synchronized void initListener() {
		if (listener != null || microphone == null) {
			return;
		}
		Listener.ListenerLoop loop = TalkingFriendsApplication.getMainActivity().getListenerLoop();
		if (loop == null) {
			loop = new Listener.ListenerLoop();
		}
		listener = new Listener(loop, microphone, getSoundProcessing());
		listener.start();
	}

	public synchronized void stopDrawing() {
		drawingStopped = true;
	}

	public synchronized void startDrawing() {
		drawingStopped = false;
	}

	/** Frames drawn last (base frame first), or null before the first frame. */
	public List<BitmapProxy> getLastBmps() {
		return lastBmps;
	}

	/** Runs r on the GUI thread right after the next frame has been drawn. */
	public void setOnNextDrawRunner(Runnable r) {
		onNextDrawRunner = r;
	}

	/** Random integer from a to b, both included. */
	public int rand(int a, int b) {
		synchronized (random) {
			return a + random.nextInt(b - a + 1);
		}
	}

	public void playAnimation(AnimatingThread anim) {
		playTask(anim);
	}

	private void playTask(ActionThread task) {
		final MessageHandler handler = msgLooper.getMsgHandler();
		handler.sendMessage(handler.obtainMessage(0, task));
	}

	/** Holds the running animation on its frame (e.g. under a popup) until {@link #thaw()}. */
	public void freeze() {
		final ActionThread t = msgLooper == null ? null : msgLooper.getMsgHandler().getCurrTask();
		if (t instanceof AnimatingThread) ((AnimatingThread) t).freeze();
	}

	public void thaw() {
		final ActionThread t = msgLooper == null ? null : msgLooper.getMsgHandler().getCurrTask();
		if (t instanceof AnimatingThread) ((AnimatingThread) t).thaw();
	}

	/** Overlays anim on the running animation (or on the next one, if none runs). */
	public void playAuxAnimation(AnimatingThread anim) {
		msgLooper.getMsgHandler().addAuxAnimation(anim);
	}

	/** Draws on this surface instead of the main activity's (null: back to the main one). */
	public void setSurfaceHolder(SurfaceHolder holder) {
		surfaceHolder = holder;
	}

	private SurfaceHolder surfaceHolder() {
		SurfaceHolder holder = surfaceHolder;
		if (holder == null) {
			final SurfaceView surface = TalkingFriendsApplication.getSurface();
			holder = surface == null ? null : surface.getHolder();
		}
		return holder;
	}

	/**
	 * Draws one frame: bms.get(0) is the base image (scaled by the main activity's scaling
	 * matrix), the rest are overlays placed at their offsets. Remembers the list for
	 * {@link #getLastBmps()} and tells the recorder when task is an animation.
	 */
	public void drawBitmap(List<BitmapProxy> bms, ActionThread task) {
		if (bms == null || bms.isEmpty()) {
			return;
		}
		lastBmps = new ArrayList<BitmapProxy>(bms);
		if (task instanceof AnimatingThread && recorder != null) {
			recorder.updateCurrBitmap(bms, System.currentTimeMillis(), (AnimatingThread) task);
		}
		final SurfaceHolder holder = surfaceHolder();
		if (!drawingStopped && holder != null) {
			final MainProxy main = TalkingFriendsApplication.getMainActivity();
			Canvas c = null;
			try {
				c = holder.lockCanvas();
				if (c != null) {
					currCanvasWidth = c.getWidth();
					currCanvasHeight = c.getHeight();
					c.drawColor(Color.BLACK);
					for (BitmapProxy bp : bms) {
						final Bitmap bm = load(bp, main);
						if (bm == null) {
							continue;
						}
						// same placement as MainProxy.setupBackground: xPre/yPre and rPre in image
						// pixels, x/y and rPost on the screen
						final Matrix m = new Matrix(bp.customMatrix != null ? bp.customMatrix
								: main.scalingMatrix != null ? main.scalingMatrix : new Matrix());
						m.preTranslate(bp.xPre, bp.yPre);
						m.postTranslate(bp.x, bp.y);
						m.preScale(bp.rPre, bp.rPre);
						m.postScale(bp.rPost, bp.rPost);
						if (bp.actualHeight != 0) {
							final float r = main.imgHeight / bp.actualHeight;
							m.preScale(r, r);
						}
						c.drawBitmap(bm, m, paint);
						if (bp.canRecycle && !bp.canCache && bm != bp.bm) {
							bm.recycle();
						}
					}
				}
			} finally {
				if (c != null) {
					holder.unlockCanvasAndPost(c);
				}
			}
		}
		final Runnable r = onNextDrawRunner;
		if (r != null) {
			onNextDrawRunner = null;
			guiHandler.post(r);
		}
	}

	private static Bitmap load(BitmapProxy bp, MainProxy main) {
		try {
			return bp.loadBitmap(main);
		} catch (IOException e) {
			Logger.warning(TAG, "cannot load " + bp.getFilename() + ": " + e.getMessage());
			return null;
		}
	}

	/** Holds the animation slot while the engine is stopped. */
	private static class Pause extends ActionThread {
		private boolean released;

		Pause() {
			setActionPriority(PRIORITY_CHUCK_NORRIS);
			type = "pause";
		}

		synchronized void release() {
			released = true;
			notifyAll();
		}

		@Override
		public synchronized void quit() {
			super.quit();
			notifyAll();
		}

		@Override
		protected synchronized void execute() {
			while (!released && !quit) {
				try {
					wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/** A looper thread that owns a {@link MessageHandler}. */
	public static class MsgLooper extends HandlerThread {
		private final CountDownLatch ready = new CountDownLatch(1);
		private MessageHandler msgHandler;

		MsgLooper(String name) {
			super(name);
			start();
		}

		@Override
		protected void onLooperPrepared() {
			msgHandler = new MessageHandler();
			ready.countDown();
		}

		public MessageHandler getMsgHandler() {
			try {
				ready.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return msgHandler;
		}
	}
}
