/*
 * Records a session of rendered animation layers, sound start, stop, fade, loop and volume events,
 * vibrations and effects into parallel per-frame arrays with one slot per 100 ms. It can then
 * replay the session live or encode it into a video or audio file through ffmpeg. A session starts
 * with startRecording. While recording is true, updateCurrBitmap and the add and set hooks fill
 * the arrays. stopRecording then flushes any remaining speech frames, queues the last images and
 * runs fixup to fill gaps. The inner VideoGenerator mixes each slot's sounds into 16-bit PCM
 * written to a cache file, and turns each slot into an Images snapshot queued to an ImgFetcher
 * thread, which hands composition to a single-thread pool while ffmpeg runs on a dedicated handler
 * thread. Time spent inside disableRecorder and enableRecorder is summed in tmRecDisabled and
 * subtracted from elapsed time, so slot numbers keep counting on from where the pause began.
 */
package com.ixtenix.engine;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;

import com.ixtenix.engine.animation.ActionThread;
import com.ixtenix.engine.animation.AnimatingThread;
import com.ixtenix.engine.animation.AnimationElt;
import com.ixtenix.engine.animation.BitmapProxy;
import com.ixtenix.engine.animation.Effect;
import com.ixtenix.engine.animation.FrameMarker;
import com.ixtenix.engine.sound.Sound;
import com.ixtenix.ffmpeg.JFFMPEG;
import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.gamelogic.StateManager;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.activity.AnimationPlayer;
import com.ixtenix.talkingfriends.animations.CompleteTalkAnimation;
import com.ixtenix.talkingfriends.animations.TalkAnimation;
import com.ixtenix.talkingfriends.animations.TalkAnimationFactory;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.gui.RecorderButtonAndCounterManager;
import com.ixtenix.talkingfriends.settings.BaseSettings;
import com.ixtenix.util.SyncCmd;
import com.ixtenix.video.avi.AviData;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Recorder {
	/**
	 * Static and shared by every Recorder; addTrailingLogo reads it to build each trailing frame
	 * either from the trailing image directory and index or from the bitmap returned by
	 * getTrailingImage.
	 */
	public static boolean trailingLogoVP8 			= true;
	
	/**
	 * At 100 ms per slot, 30 trailing frames add 3 seconds after the last recorded slot, as long
	 * as they fit before the end of the arrays.
	 */
	public static final int N_TRAILING_LOGO_FRAMES = 30;
	
	/**
	 * Called from composeImage on the composer pool thread with the frame index and the static bg
	 * bitmap, which the next composed frame draws over again.
	 */
	public interface ComposeImageCallback {
		public void onImageComposed(int currRecPos, Bitmap bm);
	}
	
	/**
	 * Thrown when CacheMgr cannot open its PCM output file, so VideoGenerator construction and
	 * therefore startRecording fail; toggleRecording catches it and reports it through cantRecord.
	 */
	public static class CantRecordException extends IOException {
	}
	
	public static final String TAG = Recorder.class.getName();
	
	/**
	 * Captures a volume value at the moment it was recorded, so replay and sound mixing can later
	 * apply that same value to the sound through setVolume.
	 */
	public static class VolumeData {
		public float volume;
		public Sound sound;
		
		private VolumeData(float volume, Sound sound) {
			this.volume = volume;
			this.sound = sound;
		}
		
		public void setVolume() {
			sound.setVolume(volume);
		}
	}

	/**
	 * Both are static, so all recorders share them: bg is the RGB_565 canvas every frame is
	 * composed on, and imgData is sized once from the first bitmap stored, at 2 bytes per pixel.
	 */
	private static Bitmap bg;
	private static byte[] imgData;
	
	/**
	 * MAX_REC_FRAMES is derived from this at 100 ms per slot, so 30000 ms gives 300 frames.
	 */
	private int RECTIMEMILLIS;
	public int MAX_REC_FRAMES;
	/**
	 * Extra slots added past MAX_REC_FRAMES in every per-frame array, so flushed speech, effect
	 * frames and the trailing logo can be written beyond the nominal end; 300 slots is another 30
	 * seconds.
	 */
	private int REC_BUF_SIZE = 3 * 100;
	public int lastPos;
	public boolean recording;
	public boolean haveUsedPhone;
	public boolean haveReadRemaining;
	/**
	 * Slot index computed from wall-clock time minus tmRecStart minus tmRecDisabled, divided by
	 * 100; flushRecordingBuffer also advances it as it writes frames.
	 */
	public int currRecPos;
	/**
	 * Stays -1 until the first main bitmap is stored; fixup back-fills every earlier slot with the
	 * frame found here.
	 */
	private int firstRecPos;
	private int lastFrameIndex;
	public BitmapProxy frameBitmaps[];
	private BitmapProxy currBM;
	private List<BitmapProxy> currBMs;
	/**
	 * Per-slot overlay lists drawn over the main bitmap; synced add-ons are kept at the front of
	 * each list and other overlays after them.
	 */
	public List<BitmapProxy> auxBitmapLayers[];
	/**
	 * Overlay lists gathered by updateCurrBitmap while the recorder is disabled and not recording;
	 * flushRecordingBuffer copies them into slots when no frame has been stored yet.
	 */
	private LinkedList<List<BitmapProxy>> auxBuffer;
	public List<Sound> frameSounds[];
	private List<Sound> fadeOuts[];
	private List<Sound> stopLoop[];
	private List<VolumeData> volume[];
	private List<Sound> stopSounds[];
	private boolean isSuspended;
	/**
	 * Sounds playing before recording starts; startRecording places them all in slot 0, and
	 * addStopSound removes a sound once it is stopped.
	 */
	private Set<Sound> lastSpeeches; 
	private Set<VolumeData> lastVolume; 
	/**
	 * Sounds and stops queued by addSound and addStopSound are held here until the next
	 * VideoGenerator.update attaches them to that update's slot.
	 */
	private List<Sound> pendingSounds;
	private List<Sound> pendingStopSounds;
	/**
	 * A true entry makes flushRecordingBuffer stop writing frames at that slot.
	 */
	private boolean animationChanged[];
	/**
	 * Vibration duration per slot; cancelVibration writes -1 into the current slot.
	 */
	private int[] frameVibration;
	private Effect effects[];
	/**
	 * Per slot, the timestamps of animations that finished there; Images and fixup use them to
	 * drop those animations' overlays from that slot onward.
	 */
	private Set<Long> timestamps[];
	private AnimatingThread currAnim;
	/**
	 * tmRecStopped holds Long.MAX_VALUE while a recording runs; any smaller value tells
	 * updateCurrBitmap to stop the recording.
	 */
	public long tmRecStart;
	public long tmRecStopped;
	private int highWaterMark;
	public VideoGenerator videoGenerator;
	/**
	 * Zero until the first recordEffect, then REC_BUF_SIZE, which widens the range of slots that
	 * frames and effects may be written to from MAX_REC_FRAMES to the full array length.
	 */
	private int effectBufferLength;
	/**
	 * Total milliseconds spent disabled during this recording; enableRecorder adds each closed
	 * pause to it.
	 */
	private long tmRecDisabled;
	private long tmRecDisabledStart;
	private long tmRecDisabledStop;
	private int[] disabledMarkers;
	/**
	 * Starts at MAX_REC_FRAMES and is set by disableRecorder to the slot current when the recorder
	 * was disabled.
	 */
	public int markedRecPos;
	private int lastDisabledPos;
	/**
	 * Last slot whose overlays were stored while the base layer was recordable; updateCurrBitmap
	 * uses it to copy synced add-ons into slots skipped since then.
	 */
	private int lastAuxRecPos;
	private ButtonUpdateThread buttonUpdateThread;
	ActionThread playbackThread;
	/**
	 * Guards stopRecording: because the method is synchronized and Java monitors are reentrant, a
	 * call made from inside doStopRecording on the same thread returns false instead of stopping
	 * twice.
	 */
	private int nStopRecording;
	/**
	 * Read once at construction; updateCurrBitmap reads the activity's value again for its overlay
	 * branch.
	 */
	private boolean useOnlyAuxAnims = TalkingFriendsApplication.getMainActivity().useOnlyAuxAnims();
	/**
	 * Highest slot written by an animation with overrideRecordDisable; a later such animation
	 * starting at or before this slot is marked unrecordable.
	 */
	private int overrideMaxPos;
	/**
	 * Gate guarded by startProcessingLock: the first pool task waits on it before starting ffmpeg,
	 * and each composition task skips its frame while it is false.
	 */
	private boolean canStartProcessing;
	private Lock startProcessingLock;
	private Condition startProcessingCond;
	private ComposeImageCallback composeImageCallback;
	/**
	 * Low-priority looper thread for ffmpeg; onLooperPrepared publishes ffmpegHandler under
	 * ffmpegHandlerLock and signals, so startFFMPEG can block until the handler exists.
	 */
	private HandlerThread ffmpegHandlerThread = new HandlerThread("ffmpeg handler") {
		@Override
		protected void onLooperPrepared() {
			ffmpegHandlerLock.lock();
			try{
				ffmpegHandler = new Handler(ffmpegHandlerThread.getLooper());
				ffmpegHandlerCond.signal();
			} finally {
				ffmpegHandlerLock.unlock();
			}
		}
	};
	private Handler ffmpegHandler;
	private Lock ffmpegHandlerLock = new ReentrantLock();
	private Condition ffmpegHandlerCond = ffmpegHandlerLock.newCondition();
	/**
	 * Set true by VideoGenerator.start and by the ffmpeg runnable, and cleared once main_ffmpeg
	 * returns.
	 */
	private boolean isConvRunning;
	private boolean isAuxRecordingDisabled;
	private Runnable onStartCallback;
	private Runnable onStopCallback;
	/**
	 * While true, no frames, sounds or vibrations are stored, and the elapsed wall time is later
	 * subtracted from slot numbers.
	 */
	private boolean disableRecorder;
	/**
	 * Start callbacks minus stop callbacks from the main activity; playbackMaybe holds back a
	 * pending playback while it is above zero.
	 */
	private int nStart;
	
	/**
	 * Output file chosen by VideoGenerator.start; the local of the same name inside startRecording
	 * shadows it, so deleting files there does not change this field.
	 */
	File aviFile;

	/**
	 * Starts the ffmpeg handler thread, sets the frame limit at one slot per 100 ms, and registers
	 * callbacks that count activity starts and stops.
	 */
	public Recorder(int recTimeMillis) {
		ffmpegHandlerThread.setPriority(Thread.MIN_PRIORITY);
		ffmpegHandlerThread.start();
		startProcessingLock = new ReentrantLock();
		startProcessingCond = startProcessingLock.newCondition();
		RECTIMEMILLIS = recTimeMillis;
		MAX_REC_FRAMES = RECTIMEMILLIS/100;
		// No disable point exists yet, so the mark sits at the end of the recordable range.
		markedRecPos = MAX_REC_FRAMES;
		onStartCallback = new Runnable() {
			@Override
			public void run() {
				synchronized (Recorder.this) {
					++nStart;
				}
			}
		};
		onStopCallback = new Runnable() {
			@Override
			public void run() {
				synchronized (Recorder.this) {
					--nStart;
					// Once the count drops back to zero, a playback deferred by playback() is sent
					// to the playback looper.
					playbackMaybe();
				}
			}
		};
		TalkingFriendsApplication.getMainActivity().addOnStartCallback(onStartCallback);
		TalkingFriendsApplication.getMainActivity().addOnStopCallback(onStopCallback);
	}
	
	public BitmapProxy getCurrBM() {
		return currBM;
	}
	
	public synchronized List<BitmapProxy> getCurrBMs() {
		return currBMs;
	}
	
	public List<BitmapProxy> [] getAuxAnimations() {
		return auxBitmapLayers;
	}
	
	public Effect []getEffects() {
		return effects;
	}

	public int getNFramesRecorded() {
		return currRecPos;
	}
	
	/**
	 * Returns a copy of the first currRecPos main bitmaps, or null when nothing is recorded; the
	 * length is not capped at MAX_REC_FRAMES, so buffer slots can be included.
	 */
	public BitmapProxy[] getFrames() {
		BitmapProxy bm[];
		
		if (frameBitmaps == null || currRecPos == 0) {
			bm = null;
		} else {
			bm = new BitmapProxy[currRecPos];
			System.arraycopy(frameBitmaps, 0, bm, 0, bm.length);
		}
		
		return bm;
	}
	
	public int[] getDisabledMarkers() {
		return disabledMarkers;
	}
	
	public List<Sound>[] getSounds() {
		List<Sound> sounds[];
		
		if (frameSounds == null || currRecPos == 0) {
			sounds = null;
		} else {
			// Length is capped at MAX_REC_FRAMES: with MAX_REC_FRAMES 300 and currRecPos 320 the
			// copy holds 300 entries; the four getters below use the same rule.
			sounds = new List[currRecPos > MAX_REC_FRAMES? MAX_REC_FRAMES: currRecPos];
			System.arraycopy(frameSounds, 0, sounds, 0, sounds.length);
		}
		
		return sounds;
	}

	public List<Sound>[] getFadeOuts() {
		List<Sound> sounds[];

		if (fadeOuts == null || currRecPos == 0) {
			sounds = null;
		} else {
			sounds = new List[currRecPos > MAX_REC_FRAMES? MAX_REC_FRAMES: currRecPos];
			System.arraycopy(fadeOuts, 0, sounds, 0, sounds.length);
		}
		return sounds;
	}

	public List<Sound>[] getStopLoop() {
		List<Sound> sounds[];

		if (stopLoop == null || currRecPos == 0) {
			sounds = null;
		} else {
			sounds = new List[currRecPos > MAX_REC_FRAMES? MAX_REC_FRAMES: currRecPos];
			System.arraycopy(stopLoop, 0, sounds, 0, sounds.length);
		}
		return sounds;
	}

	public List<VolumeData>[] getVolume() {
		List<VolumeData> sounds[];

		if (volume == null || currRecPos == 0) {
			sounds = null;
		} else {
			sounds = new List[currRecPos > MAX_REC_FRAMES? MAX_REC_FRAMES: currRecPos];
			System.arraycopy(volume, 0, sounds, 0, sounds.length);
		}
		return sounds;
	}

	public List<Sound>[] getStopSounds() {
		List<Sound> sounds[];
		
		if (stopSounds == null || currRecPos == 0) {
			sounds = null;
		} else {
			sounds = new List[currRecPos > MAX_REC_FRAMES? MAX_REC_FRAMES: currRecPos];
			System.arraycopy(stopSounds, 0, sounds, 0, sounds.length);
		}
		
		return sounds;
	}
	
	/**
	 * Stores the effect at the slot set by the last updateCurrBitmap or flush, then opens the
	 * extra buffer slots for the rest of the recording.
	 */
	public synchronized void recordEffect(Effect effect) {
		if (recording) {
			if (currRecPos >= 0 && currRecPos < MAX_REC_FRAMES + effectBufferLength) {
				effects[currRecPos] = effect;
				effectBufferLength = REC_BUF_SIZE;
			}
		}
	}
	
	/**
	 * Called for each rendered frame with its layers, base layer first. It updates currBM and
	 * currBMs, buffers overlays while disabled and not recording, and while recording computes the
	 * slot, stores the base bitmap, distributes overlays into auxBitmapLayers and drives
	 * videoGenerator.update. It stops the recording instead once tmRecStopped has been set.
	 */
	public synchronized void updateCurrBitmap(List<BitmapProxy> bms, long tm, AnimatingThread anim) {
		currAnim = anim;
		boolean isBaseRecordable = true;

		// If the base layer is not recordable, currBM keeps the last recordable base, and every
		// layer in the list is treated as an overlay below.
		if (bms.get(0).isRecordable) {
			currBM = bms.get(0);
		} else {
			isBaseRecordable = false;
		}
		currBMs = new LinkedList<BitmapProxy>();
		for (BitmapProxy bm: bms) {
			if (bm.isRecordable) {
				currBMs.add(bm);
			}
		}
		
		// Each call adds at most one list: the first non-synced overlay appends a new list, and
		// every later non-synced overlay of the same call joins it.
		if (disableRecorder && !recording && bms.size() > 1) {
			int currBufSiz = auxBuffer.size();
			for (BitmapProxy bm: bms.subList(1, bms.size())) {
				if (!bm.shouldSyncWithMain) {
					    if (auxBuffer.size() == currBufSiz) {
					            auxBuffer.add(new LinkedList<BitmapProxy>());
					    }
					    auxBuffer.getLast().add(bm);
				}
			}
		}
		
		if (recording) {
			// tmRecStopped is set when the button thread runs out of time, so the next rendered
			// frame ends the recording without waiting and shows the menu.
			if (tmRecStopped < Long.MAX_VALUE) {
				stopRecording(false, true);
				TalkingFriendsApplication.getMainActivity().getEventTracker().logEvent("recording-stop", "video-share");
			} else {
				// Example: 12345 ms since start with 2000 ms disabled gives (12345 - 2000) / 100 =
				// slot 103.
				currRecPos = (int) ((tm - tmRecStart - tmRecDisabled)/100);
				if (currRecPos >= 0 && currRecPos < MAX_REC_FRAMES + effectBufferLength) {
					if (!disableRecorder && currBM.isRecordable) {
						// The first stored slot is kept so fixup can copy that frame back into
						// slots 0 to firstRecPos - 1.
						if (firstRecPos == -1) {
							firstRecPos = currRecPos;
						}
						frameBitmaps[currRecPos] = currBM;
					}
					
					if (disableRecorder) {
			
					}
					if (bms.size() == 1 && ! useOnlyAuxAnims) {
						if (!disableRecorder) {
							videoGenerator.update(currRecPos);
						}
					} else {
						if (! TalkingFriendsApplication.getMainActivity().useOnlyAuxAnims() && !isAuxRecordingDisabled) {
							List<BitmapProxy> bmps = null;
							// With a recordable base, the overlays are currBMs after the first
							// entry; a single recordable layer therefore yields no overlays.
							if (isBaseRecordable) {
								if (currBMs.size() > 1) {
									bmps = currBMs.subList(1, currBMs.size());
								}
							} else {
								bmps = currBMs;
							}
							if (bmps != null) {
								// Synced add-ons are re-added below on every frame, so copies
								// stored in this slot by an earlier call are removed first to
								// avoid duplicates.
								if (isBaseRecordable) { // prune the sync animations added last time..
									List<BitmapProxy> syncAuxAnimations = auxBitmapLayers[currRecPos];
									if (syncAuxAnimations != null) {
										Iterator<BitmapProxy> i = syncAuxAnimations.iterator();
										while (i.hasNext()) {
											BitmapProxy bmp = i.next();
											if (bmp.shouldSyncWithMain) {
												i.remove();
											}
										}
									}
									
									// Add in AddOn animations enabled after the pause..
									if (lastAuxRecPos + 1 < currRecPos) {
										List<BitmapProxy> prevAuxAnimations = auxBitmapLayers[lastAuxRecPos];
										if (prevAuxAnimations != null && !prevAuxAnimations.isEmpty()) {
											List<BitmapProxy> addOns = new ArrayList<BitmapProxy>();
											for (BitmapProxy bmp : prevAuxAnimations) {
												if (bmp.shouldSyncWithMain) {
													addOns.add(bmp);
												}
											}
											if (!addOns.isEmpty()) {
												while (lastAuxRecPos + 1 < currRecPos) {
													List<BitmapProxy> auxAnimations = 
														auxBitmapLayers[lastAuxRecPos + 1];
													
													if (auxAnimations == null) {
														auxAnimations = new ArrayList<BitmapProxy>();
														auxBitmapLayers[lastAuxRecPos + 1] = auxAnimations;
													}
													auxAnimations.addAll(0, addOns);
													lastAuxRecPos++;
												}
											}
										}
									}
									lastAuxRecPos = currRecPos;
								}

								
								int nAddOns = 0;
								for (BitmapProxy bmp: bmps) {
									
									// Each animation keeps its own slot counter, which is -1
									// before its first recorded frame and starts at the current
									// slot; an override animation starting within overrideMaxPos
									// is made unrecordable instead.
									if (bmp.animation.currRecPos == -1) {
										if (bmp.animation.overrideRecordDisable &&
												currRecPos <= overrideMaxPos) {
											bmp.animation.isRecordable = false;
										} else {
											bmp.animation.currRecPos = currRecPos;
										}
									} else if (bmp.shouldSyncWithMain) {
										bmp.animation.currRecPos = currRecPos;
									}
									
									if (bmp.animation.isRecordable) {
										// The post-increment writes this frame at the animation's
										// current slot and moves its next frame one slot on.
										int currAuxPos = bmp.animation.currRecPos++;
										if (bmp.animation.overrideRecordDisable) {
											overrideMaxPos = currAuxPos;
										}
										
										List<BitmapProxy> auxAnimations = auxBitmapLayers[currAuxPos];
										if (auxAnimations == null) {
											List<BitmapProxy> newAuxAnimations = new ArrayList<BitmapProxy>();
											auxBitmapLayers[currAuxPos] = newAuxAnimations;
										}
										
										// nAddOns counts synced overlays already placed in this
										// call, so they go to the front in their original order
										// and other overlays are appended after them.
										if (bmp.shouldSyncWithMain) {
											auxBitmapLayers[currAuxPos].add(nAddOns++, bmp);
										} else {
											auxBitmapLayers[currAuxPos].add(bmp);
										}
									}
								}
							}
						}
						
						if (!disableRecorder) {
							videoGenerator.update(currRecPos);
						}
					}
				}
			}
		}
	}

	/**
	 * The recorded flag queues a sound at most once, and it is set even when not recording; the
	 * sound is attached to a slot at the next update.
	 */
	public synchronized void addSound(Sound sound) {
		if (sound.isRecordable && !sound.recorded) {
			sound.recorded = true;
			if (recording) {
				if (!disableRecorder) {
					pendingSounds.add(sound);
					sound.markTimeRecorded();
					addLastSpeech(null);
				}
			}
		}
	}

	/**
	 * The bounds check uses frameSounds.length, which startRecording allocates at the same length
	 * as fadeOuts; the same holds in addStopLoop and addVibration.
	 */
	public synchronized void addFadeOut(Sound sound) {
		if (recording) {
			if (!disableRecorder) {
				int currRecPos = this.currRecPos;
				if (currRecPos >= 0 && currRecPos < frameSounds.length) {
					if (fadeOuts[currRecPos] == null) {
						fadeOuts[currRecPos] = new ArrayList<Sound>();
					}
					fadeOuts[currRecPos].add(sound);
				}
			}
		}
	}

	public synchronized void addStopLoop(Sound sound) {
		if (recording) {
			if (!disableRecorder) {
				int currRecPos = this.currRecPos;
				if (currRecPos >= 0 && currRecPos < frameSounds.length) {
					if (stopLoop[currRecPos] == null) {
						stopLoop[currRecPos] = new ArrayList<Sound>();
					}
					stopLoop[currRecPos].add(sound);
				}
			}
		}
	}

	/**
	 * lastVolume is updated even when not recording, so the latest volumes are written into slot 0
	 * of the next recording.
	 */
	public synchronized void setVolume(Sound sound) {
		addLastVolume(sound);
		if (recording) {
			if (!disableRecorder) {
				int currRecPos = this.currRecPos;
				if (currRecPos >= 0 && currRecPos < volume.length) {
					if (volume[currRecPos] == null) {
						volume[currRecPos] = new ArrayList<VolumeData>();
					}
					volume[currRecPos].add(new VolumeData(sound.getVolume(), sound));
				}
			}
		}
	}

	/**
	 * Removing the sound from lastSpeeches keeps a stopped sound out of slot 0 of the next
	 * recording; the stop is attached to a slot at the next update.
	 */
	public synchronized void addStopSound(Sound sound) {
		if (lastSpeeches.remove(sound)) {
		}
		if (recording) {
			if (!disableRecorder) {
				pendingStopSounds.add(sound);
			}
		}
	}
	
	public synchronized void addVibration(int duration) {
		if (recording && !disableRecorder) {
			if (currRecPos >= 0 && currRecPos < frameSounds.length) {
				frameVibration[currRecPos] = duration;
			}
		}
	}

	/**
	 * Works whether or not a recording is running, as long as the arrays exist; -1 marks the
	 * current slot as cancelled.
	 */
	public synchronized void cancelVibration() {
		if (frameSounds == null) {
			return;
		}
		
		if (currRecPos >= 0 && currRecPos < frameSounds.length) {
			frameVibration[currRecPos] = -1;
		}
	}
	
	/**
	 * While suspended, ButtonUpdateThread keeps looping at frame pace but neither toggles the
	 * button frame nor posts the counter.
	 */
	synchronized void suspend() {
		isSuspended = true;
	}
	
	synchronized void unsuspend() {
		isSuspended = false;
	}
	
	public synchronized void addLastSpeech(Sound speech) {
		if (speech != null && speech.isRecordable) {
			lastSpeeches.add(speech);
		}
	}
	
	public synchronized void addLastVolume(Sound speech) {
		if (speech != null) {
			lastVolume.add(new VolumeData(speech.getVolume(), speech));
		}
	}
	
	public synchronized void setLastFrameIndex(int index) {
		lastFrameIndex = index;
	}
	
	/**
	 * lastSpeeches and lastVolume stay null until this runs, and startRecording, setVolume and
	 * addStopSound all use them.
	 */
	public synchronized void init() {
		lastSpeeches = new HashSet<Sound>();
		lastVolume = new HashSet<VolumeData>();
	}

	public void setIsConvRunning(boolean isRunning) {
		isConvRunning = isRunning;
	}
	
	public boolean getIsConvRunning() {
		return isConvRunning;
	}
	
	public void setComposeImageCallback(ComposeImageCallback cb) {
		composeImageCallback = cb;
	}
	
	/**
	 * True when no listener exists or after doStopRecording has marked the remaining data read;
	 * playback and the ImgFetcher sentinel handling both wait for it.
	 */
	private boolean allRead() {
		return Engine.getEngine().listener == null || haveReadRemaining;
	}
	
	public void stopProcessing() {
		videoGenerator.stopProcessing();
	}
	
	/**
	 * When the recorder is garbage-collected, the handler thread is stopped and the activity
	 * callbacks are unregistered.
	 */
	@Override
	protected void finalize() {
		ffmpegHandlerThread.quit();
		TalkingFriendsApplication.getMainActivity().removeOnStartCallback(onStartCallback);
		TalkingFriendsApplication.getMainActivity().removeOnStopCallback(onStopCallback);
	}
	public void startUpdateSounds() {
		if (videoGenerator != null) {
			videoGenerator.startUpdateSounds();
		}
	}

	public void stopUpdateSounds() {
		if (videoGenerator != null) {
			videoGenerator.stopUpdateSounds();
		}
	}
	
	public boolean useAlternateSoundRecordingMethod() {
		final MainProxy main = TalkingFriendsApplication.getMainActivity();
		return main.useAlternateSoundRecordingMethod();
	}

	/**
	 * The order matters: the VideoGenerator is built first, and it may throw before anything
	 * changes. Then the arrays are allocated, the button thread is started and confirmed running,
	 * slot 0 is seeded, stale output files are deleted, and only after onRecStart is recording
	 * set, which makes the hooks begin storing.
	 */
	public void startRecording() throws CantRecordException {
		videoGenerator = new VideoGenerator();
		
		pendingSounds = new LinkedList<Sound>();
		pendingStopSounds = new LinkedList<Sound>();

		tmRecStart = System.currentTimeMillis();
		tmRecDisabled = 0;
		tmRecStopped = Long.MAX_VALUE;

		frameBitmaps = new BitmapProxy[MAX_REC_FRAMES + REC_BUF_SIZE];
		auxBitmapLayers = new ArrayList[MAX_REC_FRAMES + REC_BUF_SIZE];
		frameSounds = new List[MAX_REC_FRAMES + REC_BUF_SIZE];
		fadeOuts = new List[MAX_REC_FRAMES + REC_BUF_SIZE];
		stopLoop = new List[MAX_REC_FRAMES + REC_BUF_SIZE];
		stopSounds = new List[MAX_REC_FRAMES + REC_BUF_SIZE];
		animationChanged = new boolean[MAX_REC_FRAMES + REC_BUF_SIZE];
		frameVibration = new int[MAX_REC_FRAMES + REC_BUF_SIZE];
		effects = new Effect[MAX_REC_FRAMES + REC_BUF_SIZE];
		disabledMarkers = new int[MAX_REC_FRAMES + REC_BUF_SIZE];
		effectBufferLength = 0;
		timestamps = new Set[MAX_REC_FRAMES + REC_BUF_SIZE];
		volume = new List[MAX_REC_FRAMES + REC_BUF_SIZE];
		
		buttonUpdateThread = new ButtonUpdateThread();
		// The monitor is held from before start() until wait() releases it, and the thread's first
		// act is to notify under the same monitor, so the notification cannot be missed.
		synchronized (buttonUpdateThread) {
			buttonUpdateThread.start();
			try {
				buttonUpdateThread.wait();
			} catch (InterruptedException e) {
			}
		}

		synchronized (this) {
			firstRecPos = -1;
			
			// grab base image..
			frameBitmaps[0] = currBM;
			// currBMs comes from the most recent updateCurrBitmap; any layers after the first
			// become slot 0's overlays.
			if (currBMs.size() > 1) {
				auxBitmapLayers[0] = new ArrayList<BitmapProxy>(currBMs.subList(1, currBMs.size()));
			}
	
			// grab the sounds playing at start of recording,
			// as if they had been started in the first frame
			
			for (Sound snd: lastSpeeches) {
				// adjustSamples is called on each sound before it is placed in slot 0.
				snd.adjustSamples();
			}

			frameSounds[0] = new ArrayList<Sound>();
			frameSounds[0].addAll(lastSpeeches);
			
			// Every volume recorded since init is replayed in slot 0.
			volume[0] = new ArrayList<VolumeData>();
			volume[0].addAll(lastVolume);
			
			lastFrameIndex = 0;
		}
		
		SharedPreferences prefs = TalkingFriendsApplication.getMainActivity().
			getSharedPreferences("prefs", Activity.MODE_PRIVATE);

		// A persistent counter bumped once per recording; commit writes it to disk before the
		// method continues.
		int mp4seq = prefs.getInt("mp4seq", 0);
		mp4seq++;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("mp4seq", mp4seq);
		editor.commit();
		File aviFile = TalkingFriendsApplication.getSdCardVideoFile(mp4seq);
		
		deleteFilesWithTheSamePrefixAndExtension(aviFile);

		try {
			// The .mp3 file with the same stem is removed as well, and a failure here is only
			// logged.
			deleteFilesWithTheSamePrefixAndExtension(new File(aviFile.getAbsolutePath().
					replace(".mp4", ".mp3")));
		} catch (Exception e) {
			Log.w(TAG, "" + e, e);
		}
		
		aviFile = TalkingFriendsApplication.getSdCardVideoFile(true);
		deleteFilesWithTheSamePrefixAndExtension(aviFile);
		aviFile = TalkingFriendsApplication.getCacheVideoFile();
		deleteFilesWithTheSamePrefixAndExtension(aviFile);
		aviFile = TalkingFriendsApplication.getCacheVideoFile(true);
		deleteFilesWithTheSamePrefixAndExtension(aviFile);

		TalkingFriendsApplication.getMainActivity().onRecStart(this);
		// Set last, after all arrays and slot 0 are ready, because every hook checks this flag
		// before writing.
		recording = true;
		haveUsedPhone = false;
		haveReadRemaining = false;
		overrideMaxPos = 0;
		lastAuxRecPos = 0;
		currAnim = null;
	}

	/**
	 * The prefix is the path up to the first '(' or, when there is none, up to the last '.', and
	 * ext is everything after that dot. Every file in the same directory that starts with the
	 * prefix and ends with ext is deleted. Example: /d/video(2).mp4 deletes /d/video.mp4 and
	 * /d/video(1).mp4. A name without a dot, or ending in one, is left alone.
	 */
	private void deleteFilesWithTheSamePrefixAndExtension(File file) {
		String fileName = file.getAbsolutePath();
		
		int lParen = fileName.indexOf('(');
		
		int rDot = fileName.lastIndexOf('.');
		if (rDot < 0 || rDot == fileName.length() - 1) {
			return;
		}
		
		if (lParen < 0) {
			lParen = rDot;
		}
		final String prefix = fileName.substring(0, lParen);
		final String ext = fileName.substring(rDot + 1, fileName.length());

		File dir = file.getParentFile();
		
		if (dir.isDirectory()) {
			
			File files[] = dir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					if (file.isDirectory()) {
						return false;
					}
					String filename = file.getAbsolutePath();
					return filename.startsWith(prefix) && filename.endsWith(ext);
				}});
		
			for (File f: files) {
				f.delete();
			}
		}
	}

	/**
	 * Waits for the stop and shows the recorder menu.
	 */
	void stopRecording() {
		stopRecording(true, true);
	}
	
	public synchronized void disableAuxRecording() {
		isAuxRecordingDisabled = true;
	}
	
	public synchronized void enableAuxRecording() {
		isAuxRecordingDisabled = false;
	}
	
	/**
	 * Only the first call takes effect: it remembers the slot and start time of the pause and
	 * starts a fresh overlay buffer.
	 */
	public synchronized void disableRecorder() {
		if (!disableRecorder) {
			disableRecorder = true;
			lastDisabledPos = recording? currRecPos: 0;
			markedRecPos = lastDisabledPos;
			tmRecDisabledStart = System.currentTimeMillis();
			auxBuffer = new LinkedList<List<BitmapProxy>>();
			if (recording && currRecPos < 0) {
			}
		}
	}

	/**
	 * Closes the pause window; a pause that began before recording only counts from tmRecStart, so
	 * disabling at start - 2000 and enabling at start + 3000 adds 3000 ms.
	 */
	public synchronized void enableRecorder() {
		if (disableRecorder) {
			disableRecorder = false;
			tmRecDisabledStop = System.currentTimeMillis();
			if (tmRecDisabledStart < tmRecStart) {
				tmRecDisabledStart = tmRecStart;
			}
			tmRecDisabled += tmRecDisabledStop - tmRecDisabledStart;
			if (recording && currRecPos < 0) {
			}
		}
	}

	public synchronized void resetPosToLastDisabled() {
	}

	/**
	 * Appends up to N_TRAILING_LOGO_FRAMES frames right after currRecPos, each with an empty
	 * overlay list, and pushes each through update. Sound generation is switched to silence from
	 * currRecPos onward, and the loop stops at the end of the arrays.
	 */
	private void addTrailingLogo() {
		String trailingImageDir = TalkingFriendsApplication.getMainActivity().getTrailingImageDir();
		int trailingImageIdx = TalkingFriendsApplication.getMainActivity().getTrailingImageIdx();
		
		if (trailingImageDir != null) {
			videoGenerator.setStopSoundGenPos(currRecPos);
			
			for (int i = 1; i < N_TRAILING_LOGO_FRAMES +1; i++) {
				int pos = i + currRecPos;
				if (pos >= frameBitmaps.length || pos < 0) {
					break;
				}
				
				if (trailingLogoVP8) {
					frameBitmaps[pos] = new BitmapProxy(trailingImageDir, trailingImageIdx);
				} else {
					frameBitmaps[pos] = new BitmapProxy(TalkingFriendsApplication.getMainActivity().
							getTrailingImage());
				}
				auxBitmapLayers[pos] = new ArrayList<BitmapProxy>();
				videoGenerator.update(pos);
			}
		}
	}

	public void flushRecordingBuffer() {
		flushRecordingBuffer(true);
	}
	
	public AviData getAviData() {
	    // The -1 arguments are passed as they stand; the path comes from the aviFile chosen in
	    // VideoGenerator.start.
	    return new AviData(aviFile.getAbsolutePath(), -1, -1L);
	}

	/**
	 * Writes the remaining frames of a speech animation into slots, starting from the current
	 * time. It uses the running TalkAnimation, or else a new one from the current state's factory,
	 * and gives up when there is no animation, no speech or no frames. Frames after the last
	 * played cycle are written one per slot until MAX_REC_FRAMES or a slot marked in
	 * animationChanged.
	 */
	public synchronized void flushRecordingBuffer(boolean useSpeechAnimation) {
		// When a listener exists, nothing is written unless it asks for normal recording, and
		// speech frames are written only once it has requested a flush.
		if (Engine.getEngine().listener != null) {
			if (!Engine.getEngine().listener.listenerLoop.shouldUseNormalRecording()) {
				return;
			}

			if (!Engine.getEngine().listener.shouldFlushRecordingBuffer &&
					useSpeechAnimation) {
				return;
			}
		}
		
		TalkAnimation talkAnimation;

		if (currAnim != null && currAnim instanceof TalkAnimation) {
			talkAnimation = (TalkAnimation) currAnim;
		} else {
			final TalkAnimationFactory factory = StateManager.getInstance().
					getCurrentState().getTalkAnimationFactory();

			talkAnimation = null;
			
			
			if (factory != null) {
				talkAnimation = factory.newTalkAnimation();
			}
			
			if (talkAnimation == null) {
				return; // can't do anything -- can't find a talk animation..
			}
						
			// A freshly created animation is set up only when a listener exists.
			if (Engine.getEngine().listener != null) {
				talkAnimation.setup();
			}
		}

		if (talkAnimation.getSpeech() == null) {
			return;
		}
		
		List<AnimationElt> elts = (
				(AnimatingThread) talkAnimation).getAnimationElts();
		if (elts.size() == 0) {
			return;
		}
		
		if (talkAnimation instanceof CompleteTalkAnimation) {
			((CompleteTalkAnimation) talkAnimation).makeComplete();
		}
		
		long tm = System.currentTimeMillis();
		currRecPos = (int) ((tm - tmRecStart - tmRecDisabled)/100);
		// When no frame has been stored yet, buffered overlay lists go into consecutive slots, and
		// the last one repeats once the buffer runs out: with 2 buffered lists and 5 frames, slots
		// +2 to +4 copy the second list.
		if (firstRecPos == -1) {
			firstRecPos = currRecPos;
			Iterator<List<BitmapProxy>> ibmp = auxBuffer.iterator();
			List<BitmapProxy> last = null;
			for (int i = 0; i < elts.size(); i++) {
				if (ibmp.hasNext()) {
					last = ibmp.next();
					auxBitmapLayers[currRecPos + i] = new ArrayList<BitmapProxy>(last);
				} else {
					if (last != null) {
						auxBitmapLayers[currRecPos + i] = new ArrayList<BitmapProxy>(last);
					} else {
						auxBitmapLayers[currRecPos + i] = new ArrayList<BitmapProxy>();
					}
				}
			}
		}
		
		// When the speech was not the running animation, the starting slot's sound list is
		// replaced by the speech alone, so it starts with the flushed frames.
		if (currAnim == null ||
				!(currAnim instanceof TalkAnimation)) {
			
			Sound speech = talkAnimation.getSpeech();
			
			frameSounds[currRecPos] = new ArrayList<Sound>();
			frameSounds[currRecPos].add(speech);
		}
		int lastCycle = talkAnimation.getLastCycle();
		for (int i = lastCycle + 1; i < elts.size(); i++) {
			if (currRecPos >= MAX_REC_FRAMES || animationChanged[currRecPos]) {
				break;
			}
			
			if (useSpeechAnimation && ! TalkingFriendsApplication.getMainActivity().useOnlyAuxAnims()) {
				BitmapProxy bm;
				// With a pixel buffer, each frame image is a string of the form name:index, split
				// into the BitmapProxy directory and index, as in "talk:12".
				if (Engine.pixelBuffer == null) {
					bm = new BitmapProxy(elts.get(i).image);
				} else {
					String []sa = elts.get(i).image.split(":"); 
					bm = new BitmapProxy(sa[0], Integer.parseInt(sa[1]));
				}
				frameBitmaps[currRecPos] = bm;

				// add-in auxiliary animations..
				
				List<BitmapProxy> addOnAnims = ((AnimatingThread) talkAnimation).layoutAddOns(i);
				// Add-on overlays from the talk animation are placed in front of any overlays
				// already stored in the slot.
				if (addOnAnims != null) {
					if (auxBitmapLayers[currRecPos] == null) {
						auxBitmapLayers[currRecPos] = new ArrayList<BitmapProxy>(addOnAnims);
					} else {
						List<BitmapProxy> bmps = new ArrayList<BitmapProxy>(addOnAnims);
						bmps.addAll(auxBitmapLayers[currRecPos]);
						auxBitmapLayers[currRecPos] = bmps;
					}
				}
			}
				
			// Only the first flushed slot keeps its sounds; later slots are cleared so the speech
			// does not restart, and update then adds pending sounds into a new list.
			if (i != lastCycle + 1) {
				frameSounds[currRecPos] = null;
			}
			videoGenerator.update(currRecPos);
			currRecPos++;
		}
	}
	
	/**
	 * recording is captured before doStopRecording clears it, so onRecStop is reported only when a
	 * recording was actually running.
	 */
	public synchronized boolean stopRecording(boolean wait, boolean showMenu) {
		if (nStopRecording != 0) {
			return false;
		}
		final boolean recording = this.recording;
		nStopRecording++;
		boolean result = doStopRecording(wait, showMenu);
		nStopRecording--;
		if (recording) {
			TalkingFriendsApplication.getMainActivity().onRecStop(this);
		}
		return result;
	}
	
	/**
	 * Opens the processing gate and wakes the pool task waiting to start ffmpeg.
	 */
	private void startProcessing() {
		startProcessingLock.lock();
		try {
			canStartProcessing = true;
			startProcessingCond.signal();
		} finally {
			startProcessingLock.unlock();
		}
	}
	
	// only when ffmpeg reports CPU family 1 with feature bit 1 set
	private boolean canUseParallelProcessing() {
		return JFFMPEG.getCPUFamily() == 1 && 
				(JFFMPEG.getCPUFeatures() & 1) == 1;
	}
	
	/**
	 * Freezes the stop time, then either cancels processing or opens the gate and shows the menu.
	 * It ends the button thread, closes any open pause, clears recording so the hooks stop,
	 * flushes the remaining speech, marks everything read, queues the final images and sentinel,
	 * and runs fixup.
	 */
	private boolean doStopRecording(boolean wait, boolean showMenu) {
		if (!recording) {
			return false;
		}
		
		if (tmRecStopped == Long.MAX_VALUE) {
			tmRecStopped = System.currentTimeMillis();
		}
		if (!showMenu) {
			stopProcessing();
		}
		
		if (showMenu) {
			// With parallel processing the gate was already opened by the VideoGenerator
			// constructor; otherwise composition and ffmpeg wait until this point.
			if (!canUseParallelProcessing()) {
				startProcessing();
			}

			Engine.getEngine().guiHandler.post(new Runnable() {
				@Override
        public void run() {
					if (TalkingFriendsApplication.getMainActivity().getRecorderMenuView() != null) {
						TalkingFriendsApplication.getMainActivity().getEventTracker().
							logEvent("screen-enter", "screen-share");
						TalkingFriendsApplication.getMainActivity().getRecorderMenuView().showView();
					} else {
						// Without a recorder menu view, a state action is fired instead.
						StateManager.getInstance().fireAction(-15);
					}
				}});
		}
			
		// The quit flag is checked once per frame, so the thread ends within one frame period.
		synchronized (buttonUpdateThread) {
			buttonUpdateThread.quit();
		}
		// Closing the pause here adds its length to tmRecDisabled before the final slot is
		// computed during the flush.
		enableRecorder();
		
		recording = false;

		flushRecordingBuffer();
		haveReadRemaining = true;
		videoGenerator.stop();

		fixup();
		
		// Logs the length in 5-second buckets of 50 slots each: currRecPos 137 gives 137 / 50 = 2,
		// which is logged as "10-15".
		Analytics.logEvent("VideoRecording", "duration", String.format(Locale.US,
				"%d-%d", currRecPos/50*5, (currRecPos/50+1)*5 ) );
		
		return true;
	}

	/**
	 * Returns true when a running recording was stopped, and false when a start was attempted,
	 * including a failed one.
	 */
	public boolean toggleRecording() {
		boolean result;

		if (recording) {
			stopRecording();
			TalkingFriendsApplication.getMainActivity().getEventTracker().
				logEvent("recording-stop", "video-share");
			result = true;
		} else {
			try {
				startRecording();
			} catch (CantRecordException e) {
				final MainProxy main = TalkingFriendsApplication.getMainActivity();
				main.
					cantRecord();
			}
			result = false;
		}
		return result;
	}
	
	/**
	 * Does nothing until allRead. It builds an action that replays slots 0 to currRecPos - 1 at
	 * frame pace, drawing each slot's main and overlay bitmaps and applying its sound, stop, fade,
	 * loop, volume and effect events. It always stops the sounds it started before stopPlayback.
	 * The action is held and sent by playbackMaybe only while no activity start is outstanding.
	 */
	public synchronized void playback(final AnimationPlayer activity) {
		if (!allRead()) {
			return;
		}
		
		playbackThread = new ActionThread() {
			@Override
			public void execute() {
				invokerActivity = activity;
				if (Engine.getEngine().listener != null) {
					Engine.getEngine().listener.pause();
				}
				Vibrator vibrator = null;
				Set<Sound> lastSounds = new HashSet<Sound>();
				boolean vibrated = false;
				try {
					FrameMarker frameMarker = new FrameMarker();
					
					for (int frame = 0; frame < Recorder.this.currRecPos && !quit; frame++) {
						if (disabledMarkers[frame] == 1 || disabledMarkers[frame] != 2) {
						}
						
						// A slot may be skipped when frameMarker reports it is behind, but only if
						// the slot has no sound, stop, fade-out or stop-loop event, so those
						// events are never dropped.
						if (frameMarker.skip() && frameSounds[frame] == null &&
								stopSounds[frame] == null && fadeOuts[frame] == null && 
								stopLoop[frame] == null) {
							continue;
						}
						
						{
							List<BitmapProxy> bm = new ArrayList<BitmapProxy>();
							if (frameBitmaps[frame] != null && !TalkingFriendsApplication.getMainActivity().useOnlyAuxAnims()) {
							}
							if (frameBitmaps[frame] != null) {
								bm.add(frameBitmaps[frame]);
							}
							List<BitmapProxy> auxBitmaps = auxBitmapLayers[frame];
							// Overlays are drawn only when there is no main bitmap or the main
							// bitmap allows overlays.
							if (auxBitmaps != null && !auxBitmaps.isEmpty() && (frameBitmaps[frame] == null || frameBitmaps[frame].canDisplayAuxAnims)) {
								bm.addAll(auxBitmaps);
							}
							
							Engine.getEngine().drawBitmap(bm, this);
						}
						
						if (frameSounds[frame] != null) {
							for (Sound sound: frameSounds[frame]) {
								if (sound != null) {
									// This rebuilds the slot's start on the recording clock: slot
									// 12 gives tmRecStart + tmRecDisabled + 1200 ms, with
									// tmRecDisabled being the total at the end of the recording.
									long frameStartTime = (frame * 100 + tmRecStart + tmRecDisabled);
									sound.setSubFrameDelay(frameStartTime);
									sound.play();
									sound.resetFadeOut();
									lastSounds.add(sound);
								}
							}
						}
						
						if (stopSounds[frame] != null) {
							for (Sound sound: stopSounds[frame]) {
								if (sound != null) {
									sound.stopPlaying();
									lastSounds.remove(sound);
								}
							}
						}
						
						if (fadeOuts[frame] != null) {
							for (Sound sound: fadeOuts[frame]) {
								if (lastSounds.contains(sound)) {
									sound.startFadeOut();
								}
							}
						}

						if (stopLoop[frame] != null) {
							for (Sound sound: stopLoop[frame]) {
								if (lastSounds.contains(sound)) {
									sound.stopLooping();
								}
							}
						}
						
						if (volume[frame] != null) {
							for (VolumeData sound: volume[frame]) {
								sound.setVolume();
							}
						}
						
						// Every sound started and not stopped advances its fade by one frame step.
						for (Sound sound: lastSounds) {
							sound.fadeOut();
						}
						
						final Effect effect = effects[frame];
						if (effect != null) {
							// Each effect runs on its own thread, so playback timing does not wait
							// for it.
							new Thread() {
								@Override
								public void run() {
									effect.activity(activity).executeRecording();
								}
							}.start();
						}
						
						frameMarker.sleep();
					}
				} finally {
					if (vibrated) {
						vibrator.cancel();
					}
					for (Sound sound: lastSounds) {
						sound.stopPlaying();
					}
					stopPlayback(activity);
				}
			}
		};
		playbackThread.setActionPriority(90);
		playbackThread.type = "playback";
		playbackMaybe();
	}
	
	/**
	 * Sends the pending playback action to the playback looper as message 0 and clears it; while
	 * nStart is positive it stays pending until onStopCallback retries.
	 */
	private synchronized void playbackMaybe() {
		if (nStart > 0 || playbackThread == null) {
			return;
		}
		Engine.getEngine().playbackMsgLooper.getMsgHandler().sendMessage(Engine.getEngine().
				playbackMsgLooper.getMsgHandler().obtainMessage(0, playbackThread));
		playbackThread = null;
	}
	
	/**
	 * Drops any pending playback, queues an empty action of the same type and priority to the
	 * playback looper, then notifies the activity on its UI thread.
	 */
	public void stopPlayback(final AnimationPlayer activity) {
		synchronized(this) {
			playbackThread = null;
		}
		ActionThread playbackThread = new ActionThread() {
			@Override
			public void execute() {
			}
		};
		
		playbackThread.setActionPriority(90);
		playbackThread.type = "playback";
		Engine.getEngine().playbackMsgLooper.getMsgHandler().sendMessage(Engine.getEngine().
				playbackMsgLooper.getMsgHandler().obtainMessage(0, playbackThread));

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.onPlaybackStop();
			}
		});
	}
	
	public List<BitmapProxy> getFirstFrameImages() {
		List<BitmapProxy> bmps = new LinkedList<BitmapProxy>();
		
		// Slot 0 was seeded with currBM by startRecording, together with any overlays.
		bmps.add(frameBitmaps[0]);

		if (auxBitmapLayers[0] != null) {
			bmps.addAll(auxBitmapLayers[0]);
		}
		
		return bmps;
	}
	
	/**
	 * Scans backward from currRecPos, clamped to 0, to the newest slot that has a main bitmap; for
	 * example, with slots 50 and 49 empty it returns slot 48. It returns an empty list if no slot
	 * has one.
	 */
	public List<BitmapProxy> getLastFrameImages() {
		List<BitmapProxy> bmps = new LinkedList<BitmapProxy>();
		
		int i = currRecPos;
		
		if (i < 0) {
			i = 0;
		}

		while (i >= 0) {
			if (frameBitmaps[i] == null) {
				i--;
				continue;
			}
			
			bmps.add(frameBitmaps[i]);

			if (auxBitmapLayers[i] != null) {
				bmps.addAll(auxBitmapLayers[i]);
			}
			break;
		}
		
		return bmps;
	}
	
	public boolean isRecording() {
		return recording;
	}
	
	/**
	 * Audio-only replay that is queued at once with no start-count deferral; it applies frame
	 * sounds, stops and fade-outs.
	 */
	public synchronized void playbackSound(final Activity activity) {
		ActionThread playbackThread = new ActionThread() {
			@Override
			public void execute() {
				invokerActivity = activity;
				if (Engine.getEngine().listener != null) {
					Engine.getEngine().listener.pause();
				}
				Set<Sound> lastSounds = new HashSet<Sound>();
				try {
					FrameMarker frameMarker = new FrameMarker();
					
					for (int frame = 0; frame < Recorder.this.currRecPos && !quit; frame++) {
						// The frame's events and sleep are skipped only when frameMarker reports
						// it is behind and the slot has no sound, stop or fade-out event.
						if (!frameMarker.skip() || frameSounds[frame] != null ||
								stopSounds[frame] != null || fadeOuts[frame] != null) {
							if (frameSounds[frame] != null) {
								for (Sound sound: frameSounds[frame]) {
									if (sound != null) {
										sound.play();
										sound.resetFadeOut();
										lastSounds.add(sound);
									}
								}
							}

							if (stopSounds[frame] != null) {
								for (Sound sound: stopSounds[frame]) {
									if (sound != null) {
										sound.stopPlaying();
										lastSounds.remove(sound);
									}
								}
							}

							if (fadeOuts[frame] != null) {
								for (Sound sound: fadeOuts[frame]) {
									if (lastSounds.contains(sound)) {
										sound.startFadeOut();
									}
								}
							}

							for (Sound sound: lastSounds) {
								sound.fadeOut();
							}

							frameMarker.sleep();
						}
					}
				} finally {
					for (Sound sound: lastSounds) {
						sound.stopPlaying();
					}
					stopSoundPlayback();
				}
			}
		};
		playbackThread.setActionPriority(90);
		playbackThread.type = "soundPlayback";
		Engine.getEngine().playbackMsgLooper.getMsgHandler().sendMessage(Engine.getEngine().
				playbackMsgLooper.getMsgHandler().obtainMessage(0, playbackThread));
	}

	/**
	 * Queues an empty action of the sound playback type and priority to the playback looper.
	 */
	public void stopSoundPlayback() {
		ActionThread playbackThread = new ActionThread() {
			@Override
			public void execute() {
			}
		};
		
		playbackThread.setActionPriority(90);
		playbackThread.type = "soundPlayback";
		Engine.getEngine().playbackMsgLooper.getMsgHandler().sendMessage(Engine.getEngine().
				playbackMsgLooper.getMsgHandler().obtainMessage(0, playbackThread));
	}

	/**
	 * Records the finished animation's timestamp in the slot where it ended: its own slot counter
	 * when it has one, otherwise the global slot, and only below MAX_REC_FRAMES.
	 */
	public synchronized void animFinished(AnimatingThread anim) {
		if (recording) {
			int currRecPos;
		
			if (anim.currRecPos == -1) {
				currRecPos = this.currRecPos;
			} else {
				currRecPos = anim.currRecPos;
			}
			
			if (currRecPos >= 0 && currRecPos < MAX_REC_FRAMES) {
				Set<Long> ts = timestamps[currRecPos];
				if (ts == null) {
					ts = new HashSet<Long>();
					timestamps[currRecPos] = ts;
				}
				ts.add(anim.timestamp);
			}
		}
	}

	/**
	 * Runs only when a listener exists and reports that normal recording is not in use. It copies
	 * the first frame back into earlier slots and forward-fills empty main slots. Empty overlay
	 * slots are rebuilt from the previous slot minus finished animations, and slots that lack
	 * synced add-ons get the previous slot's add-ons.
	 */
	private void fixup() {
		if (Engine.getEngine().listener == null ||
				Engine.getEngine().listener.listenerLoop.shouldUseNormalRecording()) {
			return;
		}

		Set<Long> finishedAnims = new HashSet<Long>();

		// Caps the scan so it cannot run past the end of the arrays.
		if (currRecPos > frameBitmaps.length) {
			currRecPos = frameBitmaps.length;
		}
		
		// With firstRecPos still -1 the loop starts at -2 and does nothing.
		for (int i = firstRecPos - 1; i >= 0; i--) {
			frameBitmaps[i] = frameBitmaps[firstRecPos];
			auxBitmapLayers[i] = auxBitmapLayers[firstRecPos];
		}
		
		for (int i = 1; i < currRecPos; i++) {
			if (frameBitmaps[i] == null) {
				frameBitmaps[i] = frameBitmaps[i-1];
			}
			
			List<BitmapProxy> auxBitmaps = auxBitmapLayers[i]; 
			List<BitmapProxy> prevAuxBitmaps = auxBitmapLayers[i-1];
			
			boolean toUseBms;

			// Both the current and the previous slot need a list for the add-on sync branch;
			// otherwise the slot is rebuilt from the previous one.
			if (auxBitmaps == null || prevAuxBitmaps == null) {
				toUseBms = false;
			} else {
				toUseBms = true;
			}
			
			if (toUseBms) {
				// make sure previous AddOn animations are in sync..
				
				List<BitmapProxy> addOns = new LinkedList<BitmapProxy>();
				for (BitmapProxy bp: prevAuxBitmaps) {
					if (bp.shouldSyncWithMain) {
						addOns.add(bp);
					}
				}
				if (addOns.size() != 0) {
					int nAddOns = 0;
					for (BitmapProxy bp: auxBitmaps) {
						if (bp.shouldSyncWithMain) {
							nAddOns++;
						}
					}
					// Add-ons are prepended only when the slot has none of its own, keeping them
					// at the front as updateCurrBitmap does.
					if (nAddOns <=0) {
						List<BitmapProxy> fixedSlot = new ArrayList<BitmapProxy>(addOns);
						fixedSlot.addAll(auxBitmaps);
						auxBitmapLayers[i] = fixedSlot;
					}
				}
				
				
			} else {
				List<BitmapProxy> newAuxBitmaps = new ArrayList<BitmapProxy>();
				auxBitmapLayers[i] = newAuxBitmaps;

				// At slot 1 with no slot-0 list, slot 0 gets an empty list and slot 1 starts
				// empty.
				if (prevAuxBitmaps == null && i == 1) {
					prevAuxBitmaps = new ArrayList<BitmapProxy>();
					auxBitmapLayers[i-1] = prevAuxBitmaps;
				} else {
					for (BitmapProxy bp: prevAuxBitmaps) {
						// Timestamps of slot i are added after slot i is copied, so an animation
						// that finished in slot i disappears from slot i + 1 onward in slots
						// rebuilt this way.
						if (!finishedAnims.contains(bp.timestamp)) {
							newAuxBitmaps.add(bp);
						}
					}
					if (timestamps[i] != null) {
						finishedAnims.addAll(timestamps[i]);
					}
				}
			}
		}
	}

	//------------------------------------------------------------------------
	// video generator
	//------------------------------------------------------------------------

	public class VideoGenerator {
		/**
		 * Highest slot whose sound was deferred under the alternate recording method; ImgFetcher
		 * composes slots 0 through it when it starts, then resets it to -1.
		 */
		private int lastSoundPos = -1;
		/**
		 * Each 100 ms slot holds sRate / 10 mono samples: 22050 Hz gives 2205 samples, or 4410
		 * bytes.
		 */
		private int sRate = TalkingFriendsApplication.getEffectiveSamplingRate();
		ExecutorService videoComposerPool;
		CacheMgr cache;
		ImgFetcher imgFetcher;
		private Paint paint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
		/**
		 * Carried across Images objects, so a slot without a main bitmap or overlay list reuses
		 * the previous slot's.
		 */
		BitmapProxy lastMainBM; 
		List<BitmapProxy> lastAuxBMs; 
		FFMPEGCtl ctl;
		/**
		 * Next slot whose sound is composed; images trail it by five slots.
		 */
		int lastUpdatePos;
		int nImagesDone;
		/**
		 * ImgFetcher consumes q, while altq receives the same items so start can replay everything
		 * queued before it was called into a fresh q.
		 */
		LinkedBlockingQueue<Images> q;
		LinkedBlockingQueue<Images> altq;
		public boolean is3gp;
		public boolean isMP3;
		public boolean isSDCard;
		
		/**
		 * Snapshot of one slot's layers and effect, or, when isSentinel is set, the end-of-stream
		 * marker.
		 */
		class Images {
			boolean isSentinel;
			BitmapProxy bmMain;
			List<BitmapProxy> bmAux;
			Effect effect;

			Images() {
			}

			/**
			 * Uses the slot's main bitmap or the previous one; a replaced main bitmap is recycled
			 * if recyclable and not cached. The overlays come from a copy of the slot's list or
			 * else the previous list, minus any whose animation finished in this slot, which are
			 * recycled under the same rule.
			 */
			Images(int currRecPos) {
				if (frameBitmaps[currRecPos] != null) {
					if (lastMainBM != null) {
						if (lastMainBM.canRecycle && !lastMainBM.canCache && 
								lastMainBM.bm != null) {
							lastMainBM.bm.recycle();
						}
					}

					lastMainBM = frameBitmaps[currRecPos];
				}
				
				if (currRecPos < auxBitmapLayers.length && 
						auxBitmapLayers[currRecPos] != null) {
					lastAuxBMs = new ArrayList<BitmapProxy>(auxBitmapLayers[currRecPos]);
				}
				
				if (lastAuxBMs == null) {
					lastAuxBMs = new ArrayList<BitmapProxy>();
				}
				
				Iterator<BitmapProxy> ibp = lastAuxBMs.iterator();
				
				while (ibp.hasNext()) {
					BitmapProxy bp = ibp.next();
					if (currRecPos < timestamps.length &&
							timestamps[currRecPos] != null &&
							timestamps[currRecPos].contains(bp.timestamp)) {
						
						if (bp.canRecycle && !bp.canCache && bp.bm != null) {
							bp.bm.recycle();
						}
						
						ibp.remove();
					}
				}
				
				bmMain = lastMainBM;
				
				bmAux = new ArrayList<BitmapProxy>(lastAuxBMs);
				
				effect = effects[currRecPos];
			}
			
			Images setIsSentinel()	{
				isSentinel = true;
				return this;
			}
		}
		/**
		 * One shared marker per generator, put on both queues by stop and compared through
		 * isSentinel.
		 */
		private Images sentinel;
		
		/**
		 * Consumer thread: it queues the task that starts ffmpeg, then turns each queued Images
		 * into a composition task on the single-thread pool, until a sentinel ends the stream.
		 */
		class ImgFetcher extends Thread {
			boolean quit;
			int nStopCalled;
			int nCancelled;
			int nNormalShutdown;
			
			@Override
			public void run() {
				for(int i = 0; i <= lastSoundPos; i++) {
					composeSound(i);
				}
				lastSoundPos = -1;

				try {
					// The pool has one thread, so image tasks queued after this one run only once
					// it has passed the gate and returned from startFFMPEG.
					videoComposerPool.execute(new Thread() {
						@Override
						public void run() {
							setPriority(Thread.MIN_PRIORITY);

							startProcessingLock.lock();
							
							try {
								while (!canStartProcessing) {
									try {
										startProcessingCond.await();
									} catch (InterruptedException e) {
										return;
									}
								}
							} finally {
								startProcessingLock.unlock();
							}
							
							startFFMPEG();
						}});
				} catch (RejectedExecutionException e) {
					return;
				}
				
				while (!quit) {
					Images images;
					try {
						images = q.take();
						if (images.isSentinel) {
							// After allRead, the first sentinel reports recorderHasStopped and the
							// loop goes on; the next sentinel ends it with a normal quit. Before
							// allRead the sentinel is put back on both queues and the loop retries
							// after a 100 ms sleep.
							if (allRead()) {
								if (nStopCalled++ == 0) {
									TalkingFriendsApplication.getMainActivity().
											recorderHasStopped(Recorder.this);
									continue;
								} else {
									quit(false);
									break;
								}
							} else {
								q.put(sentinel);
								altq.put(sentinel);
							}
						} else {
							// Images are numbered in queue order, and that number is the frame
							// index passed to ffmpeg.
							final int nImage = nImagesDone++;

							try {
								videoComposerPool.execute(new Thread() {
									@Override
									public void run() {
										// A task that finds the gate closed, for example after a
										// new VideoGenerator reset it, returns without composing
										// its frame.
										if (canStartProcessing) {
											setPriority(Thread.MIN_PRIORITY);
											composeImage(images, nImage);
										}
									}});
							} catch (RejectedExecutionException e) {
								break;
							}
							continue;
						}
					} catch (InterruptedException e) {
						quit(false);
						continue;
					}
					
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				}
			}
			
			/**
			 * Sets the flag and finishes on a new thread. On cancel, it shuts the pool down at
			 * once and deletes the output unless a normal shutdown already ran and no tasks were
			 * pending. On normal quit, it drains the pool after ffmpeg has started and deletes the
			 * output if a cancel happened earlier. Both paths end by resetting the ffmpeg running
			 * state and closing the PCM file.
			 */
			void quit(final boolean wasCancelled) {
				quit = true;
				new Thread() {
					@Override
					public void run() {
						try {
							if (wasCancelled) {
								nCancelled++;
								List<Runnable> pendingTasks = videoComposerPool.shutdownNow();
								if (nNormalShutdown == 0 || pendingTasks != null && pendingTasks.size() != 0) {
									aviFile.delete();
								}
							} else {
								nNormalShutdown++;
								videoComposerPool.shutdown();
								// Waits until startFFMPEG's runnable sets tmzac and notifies;
								// testing tmzac under the same monitor means a notify sent earlier
								// is not missed.
								synchronized (ctl) {
									if (ctl.tmzac == 0) {
										ctl.wait();
									}
									try {
										Thread.sleep(1 * 1000);
									} catch (InterruptedException e) {
									}
									JFFMPEG.setIsRunning(2);
								}
								videoComposerPool.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
								
								if (nCancelled > 0) {
									aviFile.delete();
								}
							}
							JFFMPEG.setIsRunning(0);      
							cache.closeSoundOut();
							Log.d("==010==", "conversion done");
						} catch (InterruptedException e1) {
						}
					}
				}.start();
			}

		}

		/**
		 * Cancels image processing if it started, then tells ffmpeg to quit.
		 */
		public void stopProcessing() {
			if (imgFetcher != null) {
				imgFetcher.quit(true);
			}
			JFFMPEG.quit();
		}
		
		/**
		 * Closes the processing gate, builds the cache manager, which empties the cache directory
		 * and opens sound.pcm and may throw CantRecordException, and opens the gate at once when
		 * parallel processing is possible.
		 */
		VideoGenerator() throws CantRecordException {
			TalkingFriendsApplication.getMainActivity().setSilenceCountMax();
			
			canStartProcessing = false;
			
			Util.getNumCores();

			cache = new CacheMgr();

			synchronized (this) {
				if (activeSounds == null) {
					resetActiveSounds();
				}
			}
			sentinel = new Images().setIsSentinel();
		
			q = new LinkedBlockingQueue<Images>();
			altq = new LinkedBlockingQueue<Images>();
			
			if (canUseParallelProcessing()) {
				startProcessing();
			}
		}

		public boolean dontFlush;
		
		/**
		 * Picks the output: the ringtone file for MP3, otherwise the SD card or cache video file.
		 * Only when that file does not exist does it create the one-thread pool, rebuild q from
		 * altq so everything queued so far is consumed, start ImgFetcher and return true;
		 * otherwise it returns false and nothing runs.
		 */
		public boolean start() {
			
			boolean result = false;
			
			ctl = new FFMPEGCtl();

			if (isMP3) {
				aviFile = TalkingFriendsApplication.getSdCardRingtoneFile();
			} else if (isSDCard) {
				aviFile = TalkingFriendsApplication.getSdCardVideoFile(is3gp);
			} else {
				aviFile = TalkingFriendsApplication.getCacheVideoFile(is3gp);
			}
			
			if (!aviFile.exists()) {
				nImagesDone = 0;
	
				videoComposerPool = Executors.newFixedThreadPool(1);
				
				setIsConvRunning(true);
				q = new LinkedBlockingQueue<Images>(altq);
				imgFetcher = new ImgFetcher();
				imgFetcher.start();
				
				result = true;
			}
			
			return result;
		}
		
		/**
		 * Two inputs: raw RGB565 frames of fixedWidth by fixedHeight at 10 fps from the img-%04d
		 * pattern in the cache directory, and mono s16le PCM at the effective sampling rate. These
		 * are encoded to MPEG-4 at aviGeom, with an aspect ratio of aviGeomX:aviGeomY.
		 */
		String[] getMP4Args(File aviFile) {
			final MainProxy main = TalkingFriendsApplication.getMainActivity();
			
			String args[] = {
				"ffmpeg",
				"-y",
				"-analyzeduration", "0",
				"-f",
				"image2",
				"-r", "10",
				"-vcodec", "rawvideo",
				"-pix_fmt", "rgb565",
				"-s",
				(int) main.fixedWidth + "x" + (int) main.fixedHeight,
				"-i", new File(cache.cacheDir, "img-%04d").getAbsolutePath(),
				"-analyzeduration", "0",
				"-f", "s16le",
				"-ar", new Integer(TalkingFriendsApplication.getEffectiveSamplingRate()).toString(),
				"-ac", "1",
				"-i", cache.getSoundOutFile(),
				"-vcodec", "mpeg4",
				"-g", "1000",
				"-b:a", "64k", 
				"-b:v", TalkingFriendsApplication.getMainActivity().getMPEG4BitRate(),
				"-r", "10",
				"-s", TalkingFriendsApplication.aviGeom,
				"-aspect", String.format(Locale.US, "%d:%d", 
						TalkingFriendsApplication.aviGeomX,TalkingFriendsApplication.aviGeomY),
				"-ar", new Integer(TalkingFriendsApplication.getEffectiveSamplingRate()).toString(),
				"-strict","experimental",
				aviFile + ""
			};
			
			return args;
		}
		
		/**
		 * Same two inputs as MP4, encoded as H.263 scaled to vw by vh and padded with black to
		 * mmsw by mmsh at padLeft and padTop, with AMR-NB audio resampled to 8000 Hz mono.
		 */
		String[] get3gpArgs(File aviFile) {
			final MainProxy main = TalkingFriendsApplication.getMainActivity();
			
			String args[] = {
				"ffmpeg",
				"-y",
				"-analyzeduration", "0",
				"-f",
				"image2",
				"-r", "10",
				"-vcodec", "rawvideo",
				"-pix_fmt", "rgb565",
				"-s",
				(int) main.fixedWidth + "x" + (int) main.fixedHeight,
				"-i", new File(cache.cacheDir, "img-%04d").getAbsolutePath(),
				"-analyzeduration", "0",
				"-f", "s16le",
				"-ar", new Integer(TalkingFriendsApplication.getEffectiveSamplingRate()).toString(),
				"-ac", "1",
				"-i", cache.getSoundOutFile(),
				"-acodec", "libopencore_amrnb",
				"-ab", "4.75k", 
				"-b", "22k",
				"-vcodec", "h263",
				"-ac", "1",
				"-ar", "8000",
				"-r", "10",
				"-s", String.format(Locale.US, "%d:%d", MainProxy.MMSParams.vw, MainProxy.MMSParams.vh),
				"-vf", String.format(Locale.US, "pad=%d:%d:%d:%d:black", MainProxy.MMSParams.mmsw,
					MainProxy.MMSParams.mmsh, MainProxy.MMSParams.padLeft, MainProxy.MMSParams.padTop),
				aviFile + ""
			};
			
			return args;
		}
		
		/**
		 * Reads only the PCM file and encodes it with libmp3lame at 44100 Hz.
		 */
		String[] getMP3Args(File aviFile) {
			
			String args[] = {
				"ffmpeg",
				"-y",
				"-analyzeduration", "0",
				"-f", "s16le",
				"-ar", new Integer(TalkingFriendsApplication.getEffectiveSamplingRate()).toString(),
				"-ac", "1",
				"-i", cache.getSoundOutFile(),
				"-ar", "44100",
				"-acodec", "libmp3lame",
				aviFile + ""
			};
			
			return args;
		}
		
		/**
		 * Chooses arguments by output type, blocks until the handler thread has published
		 * ffmpegHandler, then runs ffmpeg on that thread through SyncCmd. The runnable records
		 * tmzac and notifies ctl before main_ffmpeg, which lets a normal quit proceed, and
		 * main_ffmpeg blocks until encoding ends.
		 */
		void startFFMPEG() {

			String[] _args;
			if (isMP3) {
				_args = getMP3Args(aviFile);
			} else if (is3gp) {
				_args = get3gpArgs(aviFile);
			} else {
				_args = getMP4Args(aviFile);
			}
			
			final String args[] = _args;
			
			ffmpegHandlerLock.lock();
			try {
				while (ffmpegHandler == null) {
					try {
						ffmpegHandlerCond.await();
					} catch (InterruptedException e) {
					}
				}
			} finally {
				ffmpegHandlerLock.unlock();
			}
			
			SyncCmd.exec(ffmpegHandler, new SyncCmd.SyncCmdRunnable() {
				@Override
				public void run() {
					signal();

					Log.d("==010==", "ffmpeg started");
					setIsConvRunning(true);
					synchronized (ctl) {
						ctl.tmzac = System.currentTimeMillis();
						ctl.notify();
					}
					JFFMPEG.main_ffmpeg(args.length, args);
					setIsConvRunning(false);
					Log.d("==010==", "ffmpeg done");
				}
			});
		}

		/**
		 * Queues the last five slots unless dontFlush is set, then puts the sentinel on both
		 * queues.
		 */
		public void stop() {
			try {
				if (!dontFlush) {
					flush();
				}
				q.put(sentinel);
				altq.put(sentinel);
			} catch (InterruptedException e) {
				Log.e(TAG, "" + e, e);
			}
		}

		private void startUpdateSounds() {
			dontUpdateSounds = false;
		}
		
		/**
		 * While set, update still attaches pending sounds to slots but neither composes sound nor
		 * queues images.
		 */
		private void stopUpdateSounds() {
			dontUpdateSounds = true;
		}
		
		private boolean dontUpdateSounds;
		/**
		 * Attaches pending sounds and stops to the slot, then for each slot from lastUpdatePos up
		 * to currRecPos composes or defers its 100 ms of sound and queues the image five slots
		 * behind. Example: lastUpdatePos 7 and currRecPos 10 give sounds 7, 8 and 9 and images 2,
		 * 3 and 4, leaving lastUpdatePos at 10.
		 */
		public void update(int currRecPos) {
			if (frameSounds[currRecPos] == null) {
				frameSounds[currRecPos] = new ArrayList<Sound>();
			}
			frameSounds[currRecPos].addAll(pendingSounds);
			pendingSounds.clear();
			if (stopSounds[currRecPos] == null) {
				stopSounds[currRecPos] = new ArrayList<Sound>();
			}
			stopSounds[currRecPos].addAll(pendingStopSounds);
			pendingStopSounds.clear();
			
			if (!dontUpdateSounds) {
				while (lastUpdatePos < currRecPos) {
					try {
						if (!useAlternateSoundRecordingMethod()) {
							composeSound(lastUpdatePos);
						} else {
							lastSoundPos = lastUpdatePos;
						}
						if (lastUpdatePos >= 5) {
							Images img = new Images(lastUpdatePos - 5);
							q.put(img);
							altq.put(img);
						}
					} catch(InterruptedException e) {
						Log.e(TAG, "" + e, e);
					}
					lastUpdatePos++;
				}
			}
		}

		/**
		 * Queues the slots from lastUpdatePos - 5, but not below 0, up to lastUpdatePos: with
		 * lastUpdatePos 3 these are slots 0, 1 and 2.
		 */
		public void flush() {
			try {
				for (int i = lastUpdatePos - 5 >= 0? lastUpdatePos - 5: 0; i < lastUpdatePos; i++) {
					Images img = new Images(i);
					q.put(img);
					altq.put(img);
				}
			} catch(InterruptedException e) {
				Log.e(TAG, "" + e, e);
			}
		}

		List<Sound> activeSounds;
		/**
		 * Releases the reference taken on each active sound and returns sound generation to normal
		 * until addTrailingLogo sets a stop position.
		 */
		synchronized void resetActiveSounds() {
			if (activeSounds != null) {
				for (Sound sound: activeSounds) {
					sound.decRefCnt();
				}
			}
			activeSounds = new LinkedList<Sound>(); 
			stopSoundGenPos = Integer.MAX_VALUE;
		}

		int stopSoundGenPos;
		synchronized void setStopSoundGenPos(int pos) {
			stopSoundGenPos = pos;
		}
		
		/**
		 * Writes one 100 ms block per call, and calls are expected in slot order because sound
		 * state carries from one block to the next. Starting sounds are reset and referenced,
		 * stops are removed, loops are ended, fades are started and advanced, and volumes are
		 * applied before mixing. Slots at or past stopSoundGenPos, or past the arrays, produce
		 * silence.
		 */
		synchronized void composeSound(int nSound) {
			int i;
			
			if (activeSounds == null) {
				resetActiveSounds();
			}
			
			if (nSound >= stopSoundGenPos) {
				// A new Java byte array is zero-filled, which is silent in 16-bit PCM.
				byte ba[] = new byte[sRate/10 * 2];
				cache.outputSound(ba);
			} else if (nSound < frameSounds.length) {
				List<Sound> snd = frameSounds[nSound];
				if (snd != null) {
					for (Sound sound: snd) {
						if (sound != null) {
							activeSounds.add(sound);
							sound.incRefCnt();
							sound.resetSoundPosition();
							sound.resetFadeOut();
							sound.resetLooping();
							sound.resetVolume();
						}
					}
				}
				List<Sound> snd1 = stopSounds[nSound];
				if (snd1 != null) {
					for (Sound sound: snd1) {
						if (sound != null) {
							for (Iterator<Sound> it = activeSounds.iterator(); it.hasNext(); ) {
								Sound s = it.next();
								if (s == sound) {
									it.remove();
									sound.decRefCnt();
								}
							}
						}
					}
				}
				
				if (stopLoop[nSound] != null) {
					for (Sound sound: stopLoop[nSound]) {
						if (activeSounds.contains(sound)) {
							sound.stopRecLooping();
						}
					}
				}
				
				if (fadeOuts[nSound] != null) {
					for (Sound sound: fadeOuts[nSound]) {
						if (activeSounds.contains(sound)) {
							sound.startFadeOut();
						}
					}
				}
				
				for (Sound sound: activeSounds) {
					sound.fadeOut();
				}

				if (volume[nSound] != null) {
					for (VolumeData sound: volume[nSound]) {
						sound.setVolume();
					}
				}
				
				short mixedSamples[] = new short[sRate/10];
				Arrays.fill(mixedSamples, (short) 0);
				
				for (Sound sound: activeSounds) {
					if (sound != null) {
						short samples[] = sound.getSound();
						int actualSamplingRate = sound.getSamplingRate();
						if (actualSamplingRate != sRate) {
							samples = convertSamples(samples, actualSamplingRate, sRate);
						}
						for (i = 0; samples != null && i < samples.length; i++) {
							// Each sound is scaled by (0.8 + 0.2n) / n for n active sounds: n = 1
							// gives 1.0, n = 2 gives 0.6 each and n = 4 gives 0.4 each, so the
							// combined gain grows more slowly than the sound count.
							mixedSamples[i] += (int) (samples[i] * (0.80f + 
									(float)activeSounds.size() * 2 / 10) / activeSounds.size());
						}
					}
				}
				
				byte ba[] = new byte[sRate/10 * 2];
				
				// Writes each sample low byte first to match the s16le format given to ffmpeg;
				// since the array is fresh and zeroed, |= acts as plain assignment.
				for (i = 0; i < mixedSamples.length; i++) {
					ba[i * 2 + 1] |= (mixedSamples[i] & 0xff00) >> 8;
					ba[i * 2] |= mixedSamples[i] & 0x00ff;
				}
				
				cache.outputSound(ba);
			} else {
				byte ba[] = new byte[sRate/10 * 2];
				Arrays.fill(ba, (byte) 0);
				cache.outputSound(ba);
			}
		}

		// nearest-sample resampling from inRate to outRate
		private short[] convertSamples(final short[] _inSamples,
				final int inRate, final int outRate) {
			
			if (_inSamples == null) {
				return null;
			}
			
			final float ratio = (float) outRate / inRate;
			
			final int inLength = _inSamples.length;
			final int outLength = (int) (inLength * ratio);
			int j;
			
			final short []outSamples = new short[outLength];
			for (int i = 0; i < outLength; i++) {
				j = ((int) (i / ratio));
				if (j >= inLength) {
					return outSamples;
				}
				outSamples[i] = _inSamples[(int) (i / ratio)];
			}
			
			return outSamples;
		}
		
		/**
		 * Uses the horizontal factor for both axes and adds a vertical shift of
		 * heightOverrideAddOnDelta - heightOverrideDelta, applied before scaling.
		 */
		synchronized Matrix getMatrix(int w) {
			return getMatrix(w, 0);
		}
		
		/**
		 * The horizontal factor is fixedWidth / w, so a 640-wide source on a 320-wide output gives
		 * 0.5; the vertical factor is fixedHeight over h, or over heightOverride when that is set.
		 */
		synchronized Matrix getMatrix(int w, int h) {
			final MainProxy main = TalkingFriendsApplication.getMainActivity();
			
			float rw = main.fixedWidth/w;
			
			float f;
	
			if (h == 0) {
				f = rw; 
			} else {
				f = main.fixedHeight / (main.heightOverride == 0 ? h : main.heightOverride); 
			}
			
			Matrix sm = new Matrix();
			sm.preScale(rw, f);
			if (h == 0) {
				sm.preTranslate(0, main.heightOverrideAddOnDelta - main.heightOverrideDelta);
			}
			return sm;
		}
		
		/**
		 * Loads the main bitmap if it is not resident and draws it scaled onto the shared bg, then
		 * draws each overlay with its own transform when the main bitmap allows overlays. An
		 * Images carrying an effect resets it and makes it current, and the current effect
		 * advances one frame per image until it finishes. The result goes to the callback and is
		 * then copied and handed to ffmpeg under its frame index.
		 */
		void composeImage(Images images, int nImage) {
			try {
				final MainProxy main = TalkingFriendsApplication.getMainActivity();
				
				Bitmap robm = images.bmMain.bm;
				if (robm == null) {
					robm = images.bmMain.loadBitmap(TalkingFriendsApplication.getInstance());
				}
				final int w = images.bmMain.w == 0 ? robm.getWidth(): images.bmMain.w;
				final int h = images.bmMain.h == 0 ? robm.getHeight(): images.bmMain.h;
				if (bg == null) {
					bg = Bitmap.createBitmap((int) main.fixedWidth, (int) main.fixedHeight, 
							Bitmap.Config.RGB_565);
				}
				Canvas c = new Canvas(bg);
				c.drawBitmap(robm, getMatrix(w, h), paint);
			
				if (images.bmAux.size() != 0 && images.bmMain.canDisplayAuxAnims) {
					for(BitmapProxy bmProxy: images.bmAux) {
						Bitmap auxBM = bmProxy.bm;
						if (auxBM == null) {
							auxBM = bmProxy.loadBitmap(TalkingFriendsApplication.getInstance());
						}
						// Together these calls apply the transforms to a point in this order: the
						// height normalization r, rPre, the xPre and yPre offset, the base shift
						// and scale, the x and y offset, and finally rPost.
						Matrix m = getMatrix(bmProxy.w == 0? w: bmProxy.w);
						m.preTranslate(bmProxy.xPre, bmProxy.yPre);
						m.postTranslate(bmProxy.x, bmProxy.y);
						m.preScale(bmProxy.rPre, bmProxy.rPre);
						m.postScale(bmProxy.rPost, bmProxy.rPost);
						if (bmProxy.actualHeight != 0) {
							// Rescales overlays drawn for a different height so they match the
							// current image height.
							float r = TalkingFriendsApplication.getMainActivity().imgHeight / bmProxy.actualHeight;
							m.preScale(r, r);
						}
						c.drawBitmap(auxBM, m, paint);
					}
				}
				if (images.effect != null) {
					currEffect = images.effect;
					currEffect.reset();
				}
				if (currEffect != null) {
					currEffect.nextEffectFrame();
					currEffect.draw(c);
					if (currEffect.haveFinished()) {
						currEffect = null;
					}
				}
				byte ba[];
				
				if (composeImageCallback != null) {
					composeImageCallback.onImageComposed(nImage, bg);
				}
				
				ba = storeBitmap(bg);
				JFFMPEG.addImage(nImage, ba);
			} catch (IOException e) {
				Log.e(TAG, "" + e, e);
			}
		}

		Effect currEffect;
		/**
		 * Copies the pixels into the static imgData in native byte order; the same array is
		 * returned and overwritten for every frame.
		 */
		byte[] storeBitmap(Bitmap bm) {
			if (imgData == null) {
				int imgSize = bm.getWidth() * bm.getHeight() * 2;
				imgData = new byte[imgSize];
			}
      
			ByteBuffer bb = ByteBuffer.wrap(imgData);
			bb.order(ByteOrder.nativeOrder());

			bm.copyPixelsToBuffer(bb);

			return imgData;
		}
		
		/**
		 * Owns the .videoCache directory, under the SD card assets directory or the private app
		 * directory, which is emptied on creation, plus the PCM sound stream. get and put store
		 * byte arrays under file names with '/' replaced by '.'.
		 */
		class CacheMgr {
			File cacheDir;
			Map<String, byte[]> cachingInProgress;
			File soundOutFile;
			OutputStream soundOut;
			int nSoundsWritten;
			
			CacheMgr() throws CantRecordException {
				final File assetDir;
				
				if (BaseSettings.checkSdCard()) {
					assetDir = TalkingFriendsApplication.getSdCardAssetsDir(TalkingFriendsApplication.getMainActivity());
				} else {
					assetDir = TalkingFriendsApplication.getMainActivity().getDir("", Context.MODE_PRIVATE);
				}
				cacheDir = new File(assetDir, ".videoCache");
				
				if (!cacheDir.exists()) {
					cacheDir.mkdirs();
				}
				File files[] = cacheDir.listFiles();
				if (files != null) {
					for (File f: files) {
						f.delete();
					}
				}
				
				cachingInProgress = new HashMap<String, byte[]>();
				soundOutFile =  new File(cacheDir, "sound.pcm");
				try {
					soundOut = new FileOutputStream(soundOutFile);
				} catch (IOException e) {
					// Failing to open the PCM file aborts construction, so recording cannot start.
					throw new CantRecordException();
				}
			}
			
			void closeSoundOut() {
				try {
					soundOut.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
			
			String getSoundOutFile() {
				return soundOutFile.getAbsolutePath();
			}
			
			void outputSound(byte []sound) {
				try {
					soundOut.write(sound);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
			
			/**
			 * Returns the bytes of a write still in progress, otherwise null if the file does not
			 * exist, otherwise the whole file read into a new array.
			 */
			byte[] get(String filename) {
				String cachedFileName = filename.replace('/', '.');
				final File cachedFile = new File(cacheDir, cachedFileName);
				final byte []ba;
				synchronized(this) {
					ba = cachingInProgress.get(cachedFile.toString());
					if (ba != null) {
						return ba;
					} else if (!cachedFile.exists()) {
						return null;
					}
				}
				
				byte []inBA = new byte[(int) cachedFile.length()];
				try {
					FileInputStream fis = new FileInputStream(cachedFile);
					try {
						fis.read(inBA);
					} finally {
						fis.close();
					}
				} catch (IOException e) {
					Log.e(TAG, "" + e, e);
				}
				return inBA;
			}
			
			/**
			 * Writes on a background thread; during the write, the data stays in cachingInProgress
			 * so get can return it before the file is complete.
			 */
			void put(final String filename, final byte[] data) {
				final String cachedFileName = filename.replace('/', '.');
				final File cachedFile = new File(cacheDir, cachedFileName);
				
				new Thread() {
					@Override
					public void run() {
						synchronized (CacheMgr.this) {
							cachingInProgress.put(cachedFile.toString(), data);
						}

						ByteArrayInputStream inByte1 = new ByteArrayInputStream(data);
						try {
							com.ixtenix.util.Util.copyFile(inByte1, cachedFile);			
						} catch (IOException e) {
							Log.e(TAG, "" + e, e);
						} finally {
							synchronized(CacheMgr.this) {
								cachingInProgress.remove(cachedFile.toString());
							}
						}
					}
				}.start();
			}
		}

		class FFMPEGCtl {
			/**
			 * Zero until the ffmpeg runnable stores its start time; the object's monitor carries
			 * the start notification to ImgFetcher.quit.
			 */
			long tmzac;
		}
	}

	//------------------------------------------------------------------------
	
	private class ButtonUpdateThread extends Thread {
		/**
		 * Set by quit under this thread's monitor and read at the top of each frame.
		 */
		private boolean quit;
		
		/**
		 * Notifies startRecording that it is running and sends GUI message 21. Then, each frame
		 * while not suspended, it flips the button frame every fifth frame, posts the remaining
		 * seconds and tracks highWaterMark. When time runs out it sets tmRecStopped, so the next
		 * updateCurrBitmap ends the recording, and on exit it always posts a null counter.
		 */
		@Override
		@SuppressWarnings("boxing") 
    public void run() {
			synchronized (this) {
				notify();
			}
			
			int btnframe = 1;
			Engine.getEngine().guiHandler.sendMessage(Engine.getEngine().guiHandler.
					obtainMessage(21));
			int btnToggleCnt = 0;
			try {
				for(;;)	{
					FrameMarker fm = new FrameMarker();
					
					if (quit) {
						break;
					}
					if (!isSuspended) {
						btnToggleCnt++;
						if (btnToggleCnt%5 == 0) {
							if (btnframe == 0) {
								btnframe = 1;
							} else {
								btnframe = 0;
							}
						}
						long tm = System.currentTimeMillis();
						long tmElapsed = tm - tmRecStart - tmRecDisabled; 
						// Example: MAX_REC_FRAMES 300 and 12345 ms elapsed give 300 - 123 = 177
						// frames, posted as 17 seconds.
						int nFramesLeft = MAX_REC_FRAMES - (int) tmElapsed/100;
						final int sec = nFramesLeft/10;
						EventBus.getInstance().postEvent(RecorderButtonAndCounterManager.EVENT_RECORDER_COUNTER, 
								Integer.toString(sec));
						if (currRecPos > highWaterMark) {
							highWaterMark = currRecPos;
						}
						if (nFramesLeft <= 0) {
							// Only the stop time is set here; the recording itself is stopped from
							// updateCurrBitmap.
							tmRecStopped = tm;
							break;
						}
					}
					fm.sleepEndFrame();
				}
			} finally {
				EventBus.getInstance().postEvent(RecorderButtonAndCounterManager.EVENT_RECORDER_COUNTER, null);
			}
		}
		
		/**
		 * The thread exits at its next frame check and posts the null counter on the way out.
		 */
		void quit() {
			quit = true;
		}
	}
}
