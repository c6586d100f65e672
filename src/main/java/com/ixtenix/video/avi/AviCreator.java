/*
 * Turns recorded animation frames and sounds into a video or ringtone file, and reports progress
 * to an AviCreatorListener. An instance wraps an Avi writer: construct it, add JPEG frames and PCM
 * audio in any order, then call close. The static render path reuses a finished file if one
 * exists. Otherwise it pads the frame list, writes numbered JPEGs into a scratch ".AR" directory
 * on several threads, mixes the sounds frame by frame into raw PCM, and runs ffmpeg on both. The
 * static quit flag, handler and listener are shared by render, the Progress poller and
 * quitConverting.
 */
package com.ixtenix.video.avi;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;

import com.ixtenix.engine.Engine;
import com.ixtenix.engine.Recorder;
import com.ixtenix.engine.animation.BitmapProxy;
import com.ixtenix.engine.animation.Effect;
import com.ixtenix.engine.sound.Sound;
import com.ixtenix.ffmpeg.JFFMPEG;
import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.jpeg2avi.Avi;
import com.ixtenix.jpeg2avi.AviAudio;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AviCreator {
    /**
     * Set by each Progress constructor so that quitConverting can tell the most recent listener
     * about a quit.
     */
    private static AviCreatorListener aviCreatorListener;
    
    public static final String TAG = AviCreator.class.getName();
    /**
     * Reentrant, so the thread that holds it may lock it again; renderAvi1 and its worker thread
     * both take it, which keeps renders from overlapping.
     */
    private static final Lock renderLock = new ReentrantLock();
	
	private Avi avi;
	private AviAudio audio;

	public AviCreator(String filename, int imgW, int imgH, int frameRate,
			int chs, int bits, int rate) throws Exception {

		this(new File(filename), imgW, imgH, frameRate, chs, bits, rate);
	
	}

	/**
	 * Creates the parent directories first so the Avi writer can open its output path; the video
	 * track is always MJPG, and the audio track uses the given channel count, bit depth and sample
	 * rate.
	 */
	public AviCreator(File file, int imgW, int imgH, int frameRate, int chs,
			int bits, int rate) throws Exception {

		file.getParentFile().mkdirs();
		
		audio = new AviAudio(chs, bits, rate);

		avi = new Avi(file.getAbsolutePath(), imgW, imgH, "MJPG", frameRate,
				audio);
	}
	
	public void addImage(byte[] image) throws IOException {
		avi.addFrame(image, image.length);
	}

	/**
	 * Sizes the buffer from available() and fills it with one read call, so the frame holds
	 * whatever bytes that call returns.
	 */
	public void addImage(InputStream imageStream) throws IOException {
		byte[] image = new byte[imageStream.available()];
		imageStream.read(image);
		addImage(image);
	}

	public void addSound(byte[] sound) throws IOException {
		avi.addAudio(sound, sound.length);
	}

	public void addSound(byte[] sound, int len) throws IOException {
		avi.addAudio(sound, len);
	}

	public void close() throws IOException {
		avi.close();
	}

	
	/**
	 * Each frame is one 100 ms slot; the padding, the PCM samples per frame and the clip length
	 * are all derived from this.
	 */
	private static final int frameRate = 10;
	public static Handler handler;
	public static ProgressDialog pd;
	
	private static final int QUIT = 111;
	
	/**
	 * Poll interval, in milliseconds, of the thread that reports ffmpeg's frame progress.
	 */
	private static final long FFMPEG_WATCHER_TIMEOUT = 200L;
	
	/**
	 * Set by quitConverting; the workers, the sound loop and the handlers check it and stop or
	 * drop work once it is true.
	 */
	protected static boolean quit;

	
	/**
	 * When true, frames of the recording are not loaded as images; only their overlays are drawn,
	 * and every such frame is re-encoded.
	 */
	private static boolean useOnlyAuxAnims;
	
	
	
	/**
	 * Returns null if there are no frames or if the user quits, and otherwise an AviData with the
	 * path, the length in seconds and the size in bytes. Messages go to the handler: 14 once with
	 * twice the frame count, then 1 with a percentage, 0 to 50 for JPEG writing and 50 to 100 for
	 * ffmpeg.
	 */
	public static AviData render(boolean sdcard, TalkingFriendsApplication appState, BitmapProxy[] imageFrames, List<Sound>[] soundFrames, Handler handler, List<Sound>[] stopSounds, List<BitmapProxy>[] auxAnimations, Effect[] effects, boolean mms, List<Sound>[] fadeOutSounds, boolean audioOnly) throws Exception {
		final int noRenderMarkers[] = Engine.getEngine().getRecorder().getDisabledMarkers();
		
		if( imageFrames==null ) return null;

		final List<Recorder.VolumeData>[] volumeFrames = Engine.getEngine().getRecorder().getVolume();
		final List<Sound>[] stopLoopFrames = Engine.getEngine().getRecorder().getStopLoop();
		
		
		
		// Toggle use of frames for AV overlay control
		useOnlyAuxAnims = TalkingFriendsApplication.getMainActivity().useOnlyAuxAnims();

		File aviFile;
		// A finished file in either the cache or the sdcard location is reused, or copied across,
		// instead of rendering again. Length and size are reported as -1 in that case. The sound
		// alone always goes to the ringtone file.
		if (sdcard || audioOnly) {
		    if (audioOnly) aviFile = TalkingFriendsApplication.getSdCardRingtoneFile();
		    else aviFile = TalkingFriendsApplication.getSdCardVideoFile(mms);
		    if(aviFile.exists()) {
                return new AviData(aviFile.getAbsolutePath(), -1, -1);
		    }
		    File aviCacheFile = TalkingFriendsApplication.getCacheVideoFile(mms);
		    if(!audioOnly && aviCacheFile.exists()) {
		        aviFile.getParentFile().mkdirs();
		        Util.copyFile(aviCacheFile, aviFile);
                return new AviData(aviFile.getAbsolutePath(), -1, -1);
		    }
		} else {
		    aviFile = TalkingFriendsApplication.getCacheVideoFile(mms);
		    if(aviFile.exists()) {
                return new AviData(aviFile.getAbsolutePath(), -1, -1);
		    }
            File aviSdCard = TalkingFriendsApplication.getSdCardVideoFile(mms);
            if(aviSdCard.exists()) {
                aviFile.getParentFile().mkdirs();
                Util.copyFile(aviSdCard, aviFile);
                return new AviData(aviFile.getAbsolutePath(), -1, -1);
            }
		}
		// Reached only when no finished file was found; in the sdcard case with a cached file
		// missing, rendering starts from scratch.
		aviFile.getParentFile().mkdirs();
		
		
		final int nImageFrames = imageFrames.length;
		handler.sendMessage(handler.obtainMessage(14, nImageFrames*2));
		
	    // Rounds the clip up to a whole second, adds another second if that round-up was 0.6 s or
	    // less, then adds 3 s. For 47 frames: 3, then 13, then 43, giving 90 frames (9 s). For 43
	    // frames: 7, then 37, giving 80 frames.
	    int paddingFrames = 0;
		if (nImageFrames % frameRate != 0) paddingFrames += (frameRate - nImageFrames%frameRate);
		if (paddingFrames <= frameRate*6/10) paddingFrames += frameRate;
		paddingFrames += frameRate*3;
		
		List<BitmapProxy> lf = new ArrayList<BitmapProxy>(Arrays.asList(imageFrames));
		// A 100 ms slot in which the engine drew no frame (it drew late) holds null; it shows the
		// frame before it, as in the recorder's own video (a null would end the numbered JPEGs).
		for (int i = 1; i < nImageFrames; i++) {
			if (lf.get(i) == null) {
				lf.set(i, lf.get(i - 1));
			}
		}
		for (int i=0; i<paddingFrames; i++) {
			lf.add(new BitmapProxy("animations/padding/padding.jpg"));
		}
		final BitmapProxy[] lImageFrames = lf.toArray(new BitmapProxy[0]);
		final int nImageFrames_lf = lImageFrames.length;
		// frame count before padding
		final int origNImageFrames = nImageFrames;
		
		Effect effect = null;

		// Old files are cleared so that stale numbered JPEGs from an earlier render cannot be
		// picked up by ffmpeg's %04d input pattern.
		final File arDir = new File(TalkingFriendsApplication.getSdCardAssetsDir(), ".AR");
		if (!arDir.exists()) {
			arDir.mkdirs();
		} else {
			if (arDir.isDirectory()) {
				File[] cachedFiles = arDir.listFiles();
				for (File f : cachedFiles) {
					f.delete();
				}
			}
		}
		final File arRawPCM = new File(arDir, "AR.raw");
		final OutputStream os = new FileOutputStream(arRawPCM);
		Map <String, String> arCache = new HashMap<String, String>();

		List <Sound> runningSounds = new LinkedList <Sound>();
	
		// Shared by all Converter threads; the count only advances under its lock, so progress
		// reports stay consistent.
		final class FrameCounter {int nDone;};
		final FrameCounter frameCounter = new FrameCounter();
		// Single slot in which any worker leaves a frame read failure; the main thread rethrows it
		// after all workers have joined.
		final IOException[] readError = new IOException[1];
		try {
			// Encodes the frames in [start, end) to JPEG files in the scratch directory. Each
			// worker owns one RGB_565 bitmap at the activity's image size, which convertPngToJpg
			// draws on in overlay-only mode and which is recycled when the worker ends.
			class Converter implements Runnable {
				BitmapProxy[] imageFrames;
				Effect effect;
				int nImageFrames;
				int start;
				int end;
				Bitmap bm;
				
				Converter(int start, int end) {
					this.start = start;
					this.end = end;
					
					int w = (int) TalkingFriendsApplication.getMainActivity().imgWidth;
					int h = (int) TalkingFriendsApplication.getMainActivity().imgHeight;
					bm = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
				}
				
				public void run(){
					try {
						for (int i=start; i<end; i++) {
							if (quit) break;
	
							if (!audioOnly) {
								// An effect starts at the first frame of effects that holds one,
								// is reset there, and then advances one step per frame. It stays
								// on this worker only, since each worker begins with a null
								// effect.
								if (this.effect == null && effects != null && i < effects.length) {
									this.effect = effects[i];
									if (this.effect != null) {
										this.effect.reset();
									}
								}
								if (this.effect != null) this.effect.nextEffectFrame();
	
								// Names such as 0000.jpg, 0001.jpg match the "%04d.jpg" image2
								// input given to ffmpeg.
								final File file = new File(arDir, String.format(Locale.US, "%04d.jpg", i));
								if (i < noRenderMarkers.length && noRenderMarkers[i] != 1 && noRenderMarkers[i] == 2) {
									// disabled markers do not change how a frame is rendered
								}
								// imgIsNull is tested before canRecycle is read, so a null frame
								// is never dereferenced. Frames that need compositing (overlay,
								// null image, effect, a non-recyclable proxy, or a frame of the
								// engine's pixel buffer, which has no file) are re-encoded. All
								// others are copied as stored.
								boolean imgIsNull = this.imageFrames[i] == null || useOnlyAuxAnims && i < origNImageFrames;
								if ((i < auxAnimations.length && i < origNImageFrames && auxAnimations[i] != null) || imgIsNull
										|| this.effect != null || !this.imageFrames[i].canRecycle
										|| this.imageFrames[i].getFilename() == null) {
									// convert image
									try {
										long t1, t2;
										t1 = System.currentTimeMillis();
										final InputStream is = convertPngToJpg(appState, this.imageFrames[i], (i < auxAnimations.length && i < origNImageFrames) ? auxAnimations[i] : null, this.effect, bm);
										t2 = System.currentTimeMillis();
										try {
											Util.copyFile(is, file);
										} finally {
											is.close();
										}
									} catch (Exception e) {
										Log.w(TAG, e.getMessage(), e);
									}
								} else {
									final String entry = arCache.get(this.imageFrames[i].getFilename());
									try {
										Util.copyFile(imageFrames[i].readBitmap(appState), file);
									} catch (IOException e1) {
										// Stops only this worker; the other threads finish their
										// ranges before the error is rethrown.
										readError[0] = e1;
										break;
									}
								}
							}
	
							int nDone;
							synchronized (frameCounter) {
								nDone = ++frameCounter.nDone;
							}
							// Reports every tenth frame as the first half of the bar; with 90
							// frames, the 30th finished frame gives 50*30/90, about 16.7.
							if ((nDone % 10) == 0) {
								double pct = (double) 50*nDone/(nImageFrames_lf);
								handler.sendMessage(handler.obtainMessage(1, pct));
							}
						}
					} finally {
						bm.recycle();
					}
				}
			};
			
			final long t1 = System.currentTimeMillis();
			int nUsedCores = com.ixtenix.funnetworks.util.Util.getNumCores();
			// Starts twice as many threads as cores when more than one core is present, because
			// much of the work is file reading and writing.
			if(nUsedCores > 1) nUsedCores *= 2;
			Thread[] t = new Thread[nUsedCores];
			for (int i = 0; i < t.length; i++) {
				// Integer division splits the range without gaps or overlap; for 90 frames and 4
				// threads the bounds are 0, 22, 45, 67 and 90.
				Converter conv = new Converter( (i)*nImageFrames_lf/t.length, (i+1)*nImageFrames_lf/t.length);
				conv.nImageFrames = nImageFrames_lf;
				conv.effect = effect;
				conv.imageFrames = lImageFrames;
				t[i] = new Thread(conv);
				t[i].start();
			}
			for (int i = 0; i < t.length; i++) {
				t[i].join();
			}
			if (readError[0] != null) throw readError[0];

			long t2 = System.currentTimeMillis();
			
		
			// Writes exactly one slot of mono PCM for every frame, padding included, so the audio
			// length matches the video length. Padding frames and frames past the sound arrays get
			// silence.
			for (int i=0; i<nImageFrames_lf; i++) {
				if (quit) return null;
				if( i < soundFrames.length && i<nImageFrames) {
					List<Sound> givenSounds = soundFrames[i];
					
					if (givenSounds != null) {
					    // A sound that starts here is rewound and has its fade-out and looping
					    // state reset, so it can be started again after an earlier play.
					    for (Sound s : givenSounds) {
					        if( s!=null ) {
                                runningSounds.add(s);
                                s.resetSoundPosition();
                                s.resetFadeOut();
                                s.resetLooping();
                            }
					    }
					}

					givenSounds = stopSounds[i];
					
					if (givenSounds != null) {
					    for (Sound s : givenSounds) {
					        if( s!=null ) {
    					        // Removes by identity, not by equals, so only this exact Sound
    					        // object stops.
    					        Iterator <Sound> iterator = runningSounds.iterator();
    						    while (iterator.hasNext()) {
    						        Sound element = iterator.next();
    							    if (element == s)
    								    iterator.remove();
    						    }
					        }
					    }
					}
					

					
					if (stopLoopFrames[i] != null) {
					    for (Sound s : stopLoopFrames[i]) {
					        if(runningSounds.contains(s)) s.stopLooping();
					    }
				    }
					
					if (fadeOutSounds[i] != null) {
					    for (Sound s : fadeOutSounds[i]) {
					        if(runningSounds.contains(s)) s.startFadeOut();
					    }
				    }
				    // Advances the fade of every running sound by one frame, including those whose
				    // fade-out was just started.
				    for( Sound s : runningSounds)
				        s.fadeOut();
				    
				    if (volumeFrames[i] != null) {
				        for (Recorder.VolumeData v : volumeFrames[i]) {
				            v.setVolume();
				        }
				    }
				    
				    // One frame of samples, for example 2205 at 22050 Hz.
				    short soundDataOut[] = new short[appState.sRate/frameRate];
				    Arrays.fill(soundDataOut, (short)0);
					for( Sound s : runningSounds ) {
					    if( s==null ) continue;
						short[] soundData = s.getSound();
						for (int j=0; soundData != null && j<soundData.length; j++) {
							// Each sound is scaled by (0.8 + 0.2n)/n for n running sounds, so one
							// sound plays at full level, two at 0.6 each and four at 0.4 each.
							soundDataOut[j] += (int) (soundData[j] * (0.8f +( 1.0f*(float)runningSounds.size()*2f/10f)) / (float)runningSounds.size());
					        }
					}
					// Packs each sample little-endian (low byte first), which is the s16le layout
					// that ffmpeg is told to read.
					byte [] soundDataOutBytes = new byte[appState.sRate/frameRate*2];
					for (int j=0; j<soundDataOut.length; j++) {
						soundDataOutBytes[j*2+1] |= (soundDataOut[j] & 0xff00) >> 8;
						soundDataOutBytes[j*2] |= soundDataOut[j] & 0xff;
					}

					os.write(soundDataOutBytes);
				} else {
					byte [] soundDataBytes = new byte[appState.sRate/frameRate*2];
					Arrays.fill(soundDataBytes, (byte) 0);
					os.write(soundDataBytes);
				}
			}
			os.close();
			if (quit) return null;
			
			// Three output profiles share the same raw mono PCM input: an MP3 at 44.1 kHz for
			// audio only, MPEG-4 video with AAC at 16 kHz, or H.263 with AMR-NB at 8 kHz, scaled
			// and padded with black to the MMS size.
			final String[] ffmpegArgs;
			if(audioOnly) {
				ffmpegArgs = new String[] {"ffmpeg", 
						"-f", "s16le", "-ar", new Integer(appState.sRate).toString(), "-ac", "1", "-i", arRawPCM.getAbsolutePath(),
						"-ar", "44100", 
						"-acodec", "libmp3lame",
						"-y", aviFile.getAbsolutePath()
				};
			} else if (!mms) {
				ffmpegArgs = new String[] {"ffmpeg", 
						"-f", "s16le", "-ar", new Integer(appState.sRate).toString(), "-ac", "1", "-i", arRawPCM.getAbsolutePath(),
						"-f", "image2", "-r", "10", "-i", arDir.getAbsolutePath() + "/%04d.jpg",
						"-vcodec", "mpeg4",
						"-acodec", "aac", "-ab", "64k",
						"-r", "10", "-s", appState.aviGeom, "-aspect", String.format(Locale.US, "%d:%d", TalkingFriendsApplication.aviGeomX, TalkingFriendsApplication.aviGeomY),
						"-ar", "16000",
						"-strict", "experimental",
						"-y", aviFile.getAbsolutePath()
				};
			} else {
				ffmpegArgs = new String[] {"ffmpeg", 
						"-f", "s16le", "-ar", new Integer(appState.sRate).toString(), "-ac", "1", "-i", arRawPCM.getAbsolutePath(),
						"-f", "image2", "-r", "10", "-i", arDir.getAbsolutePath() + "/%04d.jpg", 
						"-acodec", "libopencore_amrnb", "-ab", "4.75k", "-b", "22k", 
						"-vcodec", "h263", 
						"-ac", "1", "-ar", "8000", 
						"-r", "10", 
						"-s", String.format(Locale.US, "%d:%d", MainProxy.MMSParams.vw, MainProxy.MMSParams.vh),
						"-vf", String.format(Locale.US, "pad=%d:%d:%d:%d:black", MainProxy.MMSParams.mmsw, MainProxy.MMSParams.mmsh, MainProxy.MMSParams.padLeft, MainProxy.MMSParams.padTop),
						"-y", aviFile.getAbsolutePath()
				};
			}
			
            final class FfmpegStatus {
                public boolean quitLoop;
                public int numOfImageFrames;
            };
            
            FfmpegStatus ffmpegStatus = new FfmpegStatus();
            ffmpegStatus.numOfImageFrames = nImageFrames_lf;
            
			// Maps ffmpeg's frame counter onto the second half of the bar. For 90 frames, frame 45
			// gives 50*45/90 + 50 = 75; a count lower than the last one is not reported.
			Thread watcher = new Thread() {
                @Override
                public void run() {
                    long currentNum = 0, lastNum = 0;
                    while(!ffmpegStatus.quitLoop) {
                        try {
                            Thread.sleep(FFMPEG_WATCHER_TIMEOUT);
                        } catch (InterruptedException e) {/*ignore*/}
                        currentNum = JFFMPEG.getFrameNumber();
                        if(currentNum >= lastNum) {
                            lastNum = currentNum;
                            double pct = 50.0*currentNum/ffmpegStatus.numOfImageFrames + 50.0;
                            handler.sendMessage(handler.obtainMessage(1, pct));
                        }
                    }
                }
            };
			watcher.start();
			JFFMPEG.main_ffmpeg(ffmpegArgs.length, ffmpegArgs);
			// main_ffmpeg blocks until encoding ends, so the watcher stops polling only after it
			// returns.
			ffmpegStatus.quitLoop = true;
			if (quit) {
				// A quit during encoding leaves a partial file, which is deleted so that the next
				// render does not reuse it.
				if (aviFile.exists()) {
					aviFile.delete();
				}
				return null;
			}
			
			// For 90 frames this is 9 seconds.
			int lengthInSeconds = Math.round(nImageFrames_lf*1.0f/frameRate*1.0f);
			return new AviData(aviFile.getAbsolutePath(), lengthInSeconds, aviFile.length());
		} finally {
			try {
				// Runs on every exit, including early returns and exceptions, so the stream and
				// the scratch directory with its JPEGs and PCM are removed whether the render
				// succeeded or not.
				os.close();
			} catch (IOException e) {
				Log.w(TAG, e.getMessage(), e);
			}
			if (arDir.exists()) {
				if (arDir.isDirectory()) {
					File[] cachedFiles = arDir.listFiles();
					for (File f : cachedFiles) {
						f.delete();
					}
				}
				arDir.delete();
			}
		}
	}

	/**
	 * Builds one composited frame and returns it as JPEG at quality 50. In overlay-only mode it
	 * draws over the given reusable bitmap as it stands, without clearing it. Otherwise it scales
	 * the loaded frame by the activity's matrix into a new mutable RGB_565 copy. Overlays are
	 * drawn in list order, each moved first by its pre offset and then by its position, with the
	 * effect drawn last.
	 */
	private static InputStream convertPngToJpg(Context context, BitmapProxy image, List<BitmapProxy> bitmapsToMerge, Effect effect, Bitmap bitmap) throws IOException {
		if (useOnlyAuxAnims) {
			if (bitmap == null || bitmap.isRecycled()) {
				int w = (int) TalkingFriendsApplication.getMainActivity().imgWidth;
				int h = (int) TalkingFriendsApplication.getMainActivity().imgHeight;
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			}
		} else {
			Bitmap origBM = image.loadBitmap(context);
			Matrix origMatrix = TalkingFriendsApplication.getMainActivity().origScalingMatrix;
			bitmap = Bitmap.createBitmap(origBM,
					0, 0, origBM.getWidth(), origBM.getHeight(),
					origMatrix, true).copy(Bitmap.Config.RGB_565, true);
			// The source is released only when the proxy allows it, because a proxy that cannot be
			// recycled may still be in use elsewhere.
			if (image.canRecycle) origBM.recycle();
		}
		
		final Canvas canvas = new Canvas(bitmap);

		if (bitmapsToMerge != null) {
			for (BitmapProxy bitmapFromStack : bitmapsToMerge) {
				Bitmap bm2 = bitmapFromStack.loadBitmap(TalkingFriendsApplication.getInstance());
				
				Matrix m = new Matrix();
				
				m.preTranslate(bitmapFromStack.xPre, bitmapFromStack.yPre);
				m.postTranslate(bitmapFromStack.x, bitmapFromStack.y);
					
				canvas.drawBitmap(bm2, m, null);
				if (bitmapFromStack.canRecycle) Engine.recycle(bm2); 
			}
		}
		
		if (effect != null) effect.draw(canvas);

		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		baos.close();
		// In overlay-only mode the bitmap belongs to the calling Converter, which recycles it
		// itself when its range is done.
		if (!useOnlyAuxAnims) Engine.recycle(bitmap);

		return new ByteArrayInputStream(baos.toByteArray());
	}

	public static void renderAvi(boolean sdcard, AviCreatorListener aviCreatorListener) {
	    renderAvi(sdcard, aviCreatorListener, false);
	}
	
	public static void renderAvi(boolean sdcard, AviCreatorListener aviCreatorListener, boolean mms) {
	    renderAvi(sdcard, aviCreatorListener, mms, false);
	}
	
	/**
	 * Creates the handler on the calling thread, so listener callbacks run on that thread's
	 * looper, and then renders on a new thread. Message codes are 14 to start, 1 for progress, 3
	 * for completion, 15 for an error and QUIT; once quit is set, the handler drops them all.
	 */
	public static void renderAvi1(final boolean sdcard, final AviCreatorListener aviCreatorListener, final boolean mms, final boolean audioOnly) {
		renderLock.lock();
		try {
			quit = false;
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (quit) return;
					
					switch (msg.what) {
					case 15:
						aviCreatorListener.onError((Throwable) msg.obj);
						break;
					case 1:
						aviCreatorListener.onProgressUpdate((Double) msg.obj);
						break;
					case 3:
						aviCreatorListener.onComplete((AviData) msg.obj);
						break;
					case 14:
						aviCreatorListener.onProgressInit((Integer) msg.obj);
						break;
					case QUIT:
						aviCreatorListener.onQuit();
						break;
					}
				}
			};

			new Thread() {
				@Override
				public void run() {
					// Blocks until the caller releases the lock at the end of renderAvi1, and then
					// holds it for the whole render, so a second request waits until the first has
					// finished.
					renderLock.lock();
					try {
						final TalkingFriendsApplication appState = (TalkingFriendsApplication) TalkingFriendsApplication.getMainActivity().getApplicationContext();
						AviData aviData = render(sdcard, appState, TalkingFriendsApplication.getFrames(), TalkingFriendsApplication.getSounds(), handler, TalkingFriendsApplication.getStopSounds(), TalkingFriendsApplication.getAuxAnimations(), TalkingFriendsApplication.getEffects(), mms, TalkingFriendsApplication.getFadeOuts(), audioOnly);
						// A quit is reported as QUIT even when render returned a result.
						if (quit) {
							handler.sendMessage(handler.obtainMessage(QUIT));
							return;
						}
						handler.sendMessage(handler.obtainMessage(3, aviData));
					} catch (Exception e) {
						Log.d("==010==", "avi error", e);
						handler.sendMessage(handler.obtainMessage(15, e));
						return;
					} finally {
						renderLock.unlock();
					}
				}
			}.start();
		} finally {
			renderLock.unlock();
		}
	}


	
	/**
	 * Polls the recorder's own conversion every 100 ms and forwards its state to the listener.
	 * Completion fetches AviData from the recorder, not from a message.
	 */
	private static class Progress extends Thread {
		Handler handler;
		int nFramesTotal;
		
		Progress(AviCreatorListener aviCreatorListener) {
			AviCreator.aviCreatorListener = aviCreatorListener;
			
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 15:
						aviCreatorListener.onError((Throwable) msg.obj);
						break;
					case 1:
						aviCreatorListener.onProgressUpdate((Double) msg.obj);
						break;
					case 3:
						aviCreatorListener.onComplete(Engine.getEngine().recorder.getAviData());
						break;
					case 14:
						aviCreatorListener.onProgressInit((Integer) msg.obj);
						break;
					case QUIT:
						aviCreatorListener.onQuit();
						break;
					}
				}
			};
		}
		
		@Override
		public void run () {
			nFramesTotal = Engine.getEngine().getRecorder().getNFramesRecorded();
			handler.sendMessage(handler.obtainMessage(14, nFramesTotal));
			
			double nCurrent;
			double lastPct = 0.0;
			double pct;
			do {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {}
				// Stopping is decided by the recorder, not by the frame count: when its conversion
				// is no longer running, this sends QUIT if the user quit and completion otherwise,
				// then ends.
				if (!Engine.getEngine().getRecorder().getIsConvRunning()) {
					if (quit) {
						handler.sendMessage(handler.obtainMessage(QUIT, null));
					} else {
						handler.sendMessage(handler.obtainMessage(3, null));
					}
					break;
				}
				nFramesTotal = Engine.getEngine().getRecorder().getNFramesRecorded();
				// The total is read again on each pass. The percentage is capped at 100 and sent
				// only when it rises, so the bar never moves backward.
				nCurrent = JFFMPEG.getFrameNumber()*100.0/nFramesTotal;
				
				pct = nCurrent;
				if (pct >= 100.0) pct = 100.0;
				if (pct <= lastPct) continue; 
				lastPct = pct;
				handler.sendMessage(handler.obtainMessage(1, pct));
				
			} while (true);
			
		}
	}
	

	
	/**
	 * Acts only on the first call while a render runs; later calls do nothing until a render
	 * resets quit, so onQuit is not sent twice.
	 */
	public static void quitConverting() {
		if (!quit) {
			quit = true;
			if (aviCreatorListener != null) aviCreatorListener.onQuit();
		}
	}
	
	/**
	 * Clears quit and starts only the Progress poller; the two shorter overloads lead here, and
	 * the encoding itself is left to the engine's recorder.
	 */
	public static void renderAvi(boolean sdcard, AviCreatorListener aviCreatorListener, boolean mms, boolean audioOnly) {
		quit = false;
		new Progress(aviCreatorListener).start();
	}
	
}
