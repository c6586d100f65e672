package com.ixtenix.talkingfriends.view.roulette.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.talkingfriends.view.roulette.RouletteConfig;
import com.ixtenix.talkingfriends.view.roulette.slice.RouletteSlice;

import java.util.List;
import java.util.Random;

/**
 * The wheel itself, drawn on a surface: the background, then the slices of the config's current
 * list around the centre. A swipe (or a tap) spins it once; it slows down evenly and stops within
 * the maximum spinning time, and the slice under the pointer is reported. The pointer is on the rim
 * on the side the config's middle orientation names; slice 0 starts centred under it.
 * Spin callbacks arrive on the main thread.
 */
public class O7RouletteView extends SurfaceView implements SurfaceHolder.Callback {

    public interface OnSpinStarted {
        void onSpinStarted();
    }

    public interface OnSpinStopped {
        void onSpinStopped(RouletteSlice rouletteSlice);
    }

    /** Slowest and fastest start, in degrees per second. */
    static final float MIN_SPEED = 360f;
    static final float MAX_SPEED = 1440f;
    /** Usual slow-down, in degrees per second squared; a spin that would outlast the maximum time slows faster. */
    static final float DECELERATION = 180f;
    private static final long FRAME_MS = 16;
    /** Wheel radius as a share of the smaller side of the surface. */
    private static final float RADIUS_RATIO = 0.45f;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private RouletteConfig config;
    private List<RouletteSlice> slices;
    private Bitmap surfaceBackground;
    private OnSpinStarted onSpinStarted;
    private OnSpinStopped onSpinStopped;
    private long maxSpinningTime = 15000;

    /** Where the wheel's centre lies along the pointer's axis, as a share of the view (0.5: the middle). */
    private float rouletteMiddleOffsetRatio = 0.5f;

    private float rotation;
    private float speed;
    private float deceleration;
    private long spinTime;
    private volatile boolean spinning;
    private boolean spinStarted;
    private int lastSliceIndex;
    private boolean wheelVisible = true;

    private SoundPool soundPool;
    private int clickSoundId;

    private VelocityTracker velocityTracker;
    private RenderThread renderThread;

    public O7RouletteView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public O7RouletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public O7RouletteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getHolder().addCallback(this);
    }

    /** Takes the slices to show from the config (the push list when it is in use). */
    public void init(RouletteConfig config) {
        this.config = config;
        this.slices = config.getCurrentRewardPermutation();
        rotation = 0;
        speed = 0;
        spinning = false;
        spinStarted = false;
        wheelVisible = true;
        lastSliceIndex = getSliceIndexUnderPointer();
        requestRender();
    }

    /**
     * Starts the one spin of this wheel at the given speed (degrees per second, clockwise), kept
     * between {@link #MIN_SPEED} and {@link #MAX_SPEED}. Returns false when the wheel has already
     * been spun or has no slices.
     */
    public boolean spin(float degreesPerSecond) {
        synchronized (this) {
            if (spinStarted || slices == null || slices.isEmpty()) {
                return false;
            }
            spinStarted = true;
            spinTime = 0;
            speed = Math.max(MIN_SPEED, Math.min(MAX_SPEED, degreesPerSecond));
            long duration = (long) (speed / DECELERATION * 1000);
            deceleration = duration > maxSpinningTime ? speed * 1000f / maxSpinningTime : DECELERATION;
            spinning = true;
        }
        final OnSpinStarted listener = onSpinStarted;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSpinStarted();
                }
            });
        }
        requestRender();
        return true;
    }

    /**
     * Moves a running spin on by elapsedMs: slows it down, clicks for every slice passing the
     * pointer, and stops it (reporting the slice under the pointer) when it has come to rest or the
     * maximum spinning time is over.
     */
    public synchronized void step(long elapsedMs) {
        if (!spinning) {
            return;
        }
        long dt = Math.min(elapsedMs, maxSpinningTime - spinTime);
        spinTime += dt;
        float seconds = dt / 1000f;
        float newSpeed = Math.max(0f, speed - deceleration * seconds);
        rotation = (rotation + (speed + newSpeed) / 2f * seconds) % 360f;
        speed = newSpeed;

        int sliceIndex = getSliceIndexUnderPointer();
        if (sliceIndex != lastSliceIndex) {
            lastSliceIndex = sliceIndex;
            if (soundPool != null && clickSoundId != 0) {
                soundPool.play(clickSoundId, 1f, 1f, 0, 0, 1f);
            }
        }

        if (speed <= 0f || spinTime >= maxSpinningTime) {
            spinning = false;
            speed = 0f;
            final RouletteSlice slice = slices.get(sliceIndex);
            Logger.debug("Roulette stopped at " + rotation + " on slice " + sliceIndex + ": " + slice);
            final OnSpinStopped listener = onSpinStopped;
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSpinStopped(slice);
                    }
                });
            }
        }
    }

    /** Index of the slice under the pointer for the current rotation (-1 without slices). */
    public synchronized int getSliceIndexUnderPointer() {
        if (slices == null || slices.isEmpty()) {
            return -1;
        }
        int count = slices.size();
        float sliceAngle = 360f / count;
        int index = (int) Math.floor(-rotation / sliceAngle + 0.5f);
        return ((index % count) + count) % count;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || spinStarted || slices == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                return true;
            case MotionEvent.ACTION_UP:
                float pxPerSecond = 0;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000);
                    pxPerSecond = (float) Math.hypot(velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                float radius = Math.max(1f, getRadius());
                float degreesPerSecond = (float) Math.toDegrees(pxPerSecond / radius);
                if (degreesPerSecond < MIN_SPEED) {
                    // a tap or a slow swipe: spin at a random speed
                    degreesPerSecond = MIN_SPEED + random.nextFloat() * (MAX_SPEED - MIN_SPEED);
                }
                spin(degreesPerSecond);
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                return true;
            default:
                return true;
        }
    }

    private float getRadius() {
        return Math.min(getWidth(), getHeight()) * RADIUS_RATIO;
    }

    /** Direction of the pointer from the wheel's centre, in canvas degrees (0: right, clockwise). */
    private float getPointerAngle() {
        if (config == null) {
            return -90f;
        }
        switch (config.getMiddleOrientation()) {
            case DOWN:
                return 90f;
            case LEFT:
                return 180f;
            case RIGHT:
                return 0f;
            case UP:
            default:
                return -90f;
        }
    }

    synchronized void drawWheel(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (surfaceBackground != null) {
            canvas.drawBitmap(surfaceBackground, null, new Rect(0, 0, width, height), bitmapPaint);
        }
        if (!wheelVisible || slices == null || slices.isEmpty()) {
            return;
        }
        float pointerAngle = getPointerAngle();
        boolean vertical = pointerAngle == 90f || pointerAngle == -90f;
        float centreX = vertical ? width / 2f : width * rouletteMiddleOffsetRatio;
        float centreY = vertical ? height * rouletteMiddleOffsetRatio : height / 2f;
        float radius = getRadius();
        float sliceAngle = 360f / slices.size();
        for (int i = 0; i < slices.size(); i++) {
            Bitmap bitmap = slices.get(i).getSliceBitmap();
            if (bitmap == null) {
                continue;
            }
            float sliceWidth = bitmap.getWidth() * radius / bitmap.getHeight();
            canvas.save();
            // the slice bitmap points up (-90 degrees) from its tip
            canvas.rotate(pointerAngle + rotation + i * sliceAngle + 90f, centreX, centreY);
            canvas.drawBitmap(bitmap, null,
                    new RectF(centreX - sliceWidth / 2f, centreY - radius, centreX + sliceWidth / 2f, centreY),
                    bitmapPaint);
            canvas.restore();
        }
    }

    /** Leaves only the background on the surface (after the wheel stopped). */
    public void hideRouletteWheel() {
        wheelVisible = false;
        requestRender();
    }

    /** Stops drawing and frees the sounds; the view is not used afterwards. */
    public void destroy() {
        stopRendering();
        synchronized (this) {
            spinning = false;
            onSpinStarted = null;
            onSpinStopped = null;
            slices = null;
            surfaceBackground = null;
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    public float getRouletteMiddleOffsetRatio() {
        return rouletteMiddleOffsetRatio;
    }

    public void setMaxSpinningTime(long maxSpinningTime) {
        this.maxSpinningTime = maxSpinningTime;
    }

    public void setOnSpinStarted(OnSpinStarted onSpinStarted) {
        this.onSpinStarted = onSpinStarted;
    }

    public void setOnSpinStopped(OnSpinStopped onSpinStopped) {
        this.onSpinStopped = onSpinStopped;
    }

    /** Raw sound played whenever a slice passes the pointer. */
    public void setPlaySoundOnSliceChange(int soundRID) {
        if (soundPool == null) {
            soundPool = new SoundPool.Builder().setMaxStreams(2).setAudioAttributes(
                    new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build();
        }
        clickSoundId = soundPool.load(getContext(), soundRID, 1);
    }

    public void setSurfaceBackground(Bitmap surfaceBackground) {
        this.surfaceBackground = surfaceBackground;
        requestRender();
    }

    public boolean isSpinning() {
        return spinning;
    }

    public synchronized float getWheelRotation() {
        return rotation;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        stopRendering();
        renderThread = new RenderThread(holder);
        renderThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        requestRender();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopRendering();
    }

    private void requestRender() {
        RenderThread thread = renderThread;
        if (thread != null) {
            thread.requestRender();
        }
    }

    private void stopRendering() {
        RenderThread thread = renderThread;
        renderThread = null;
        if (thread != null) {
            thread.quit();
            if (thread != Thread.currentThread()) {
                try {
                    thread.join(500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** Draws a frame when asked, and every frame while the wheel spins. */
    private class RenderThread extends Thread {
        private final SurfaceHolder holder;
        private boolean running = true;
        private boolean renderRequested = true;

        RenderThread(SurfaceHolder holder) {
            super("O7RouletteRender");
            this.holder = holder;
        }

        synchronized void requestRender() {
            renderRequested = true;
            notifyAll();
        }

        synchronized void quit() {
            running = false;
            notifyAll();
        }

        private synchronized boolean waitForWork() throws InterruptedException {
            while (running && !renderRequested && !isSpinning()) {
                wait();
            }
            renderRequested = false;
            return running;
        }

        @Override
        public void run() {
            long last = 0;
            boolean wasSpinning = false;
            try {
                while (waitForWork()) {
                    long now = SystemClock.uptimeMillis();
                    // time only counts from the first frame of a spin
                    if (wasSpinning) {
                        step(now - last);
                    }
                    last = now;
                    Canvas canvas = holder.lockCanvas();
                    if (canvas != null) {
                        try {
                            drawWheel(canvas);
                        } finally {
                            holder.unlockCanvasAndPost(canvas);
                        }
                    }
                    wasSpinning = isSpinning();
                    if (wasSpinning) {
                        Thread.sleep(FRAME_MS);
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
