/*
 * Runs a tap-the-candles minigame on top of a scaled cake picture. setup() sizes this layout to
 * cover the screen and adds the cake image, five candle views and a front cake image. The first
 * layout pass starts CakeSlider, which slides the cake up on a worker thread and then counts down
 * the latch. startGame() builds a GameRunner whose intro animation waits on that latch before
 * posting the runner, which then ticks every delta ms on the UI handler, popping candles into free
 * holes and advancing each candle. Touches go to candles under the finger, and each candle's
 * Behaviour decides whether the tap scores, while misses, speed and quit state are shared through
 * outer fields.
 */
package com.ixtenix.gingersbirthday.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtenix.engine.Engine;
import com.ixtenix.engine.animation.BitmapProxy;
import com.ixtenix.engine.animation.SimpleAnimation;
import com.ixtenix.engine.sound.Sound;
import com.ixtenix.gamelogic.StateManager;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthday.db.CandleItem;
import com.ixtenix.gingersbirthday.gamelogic.CandleGameState;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.animations.AuxAnimation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

public class MainCakeView extends RelativeLayout implements View.OnTouchListener {
    /**
     * Game steps per second: delta below is 1000 / 25 = 40 ms, and every timing in the candles is
     * counted in these steps.
     */
    private static final int nu = 25;
    private static final int nuFlame = 10;
    // milliseconds per game step
    private static final int delta = 1000 / nu;
    /**
     * Integer arithmetic gives 10 * 3 / 10 = 3, so moveCandle advances the flame counter by 1/3
     * per step and a flame frame lasts about three steps.
     */
    private static final int flameFactor = nuFlame * 3 / 10;
    private static Random rnd = new Random();

    private static final int oHeight = 8 * 29;

    private static final int nHoles = 5;
    private static final int oHalfW = 10 * 8;
    /**
     * Per-hole x and y offsets in the reference picture's units, scaled by (ih / oh) * r in setup.
     * Negative y places a candle's top above the cake top that setupCandle adds them to.
     */
    private static final int[][] candleCoords = new int[][] {
        {85, -167},
        {180, -158},
        {308, -168},
        {423, -156},
        {539, -164},
    };
    /**
     * Reference picture size; cakeTop and cakeBottom are vertical positions in it, mapped to the
     * loaded image by ih / oh and then to the screen by r.
     */
    private static final float ow = 768;
    private static final float oh = 1152;
    private static final float cakeTop = 750;
    private static final float cakeBottom = 788;
    /**
     * Screen pixels per image pixel, set in setup before the candle views are built, because their
     * constructors read it for their matrix.
     */
    private float r;

    private CandleImageView[] candles;
    private CakeSlider cakeSlider;
    private GameRunner game;
    /**
     * Released by CakeSlider once the slide ends, or by stopGame, and awaited by
     * IntroAnimation.onExit before the runner is first posted.
     */
    private CountDownLatch latch;
    /**
     * Set on the third miss and cleared by each new GameRunner; while set, no candle pops up,
     * touches are ignored and no further misses count.
     */
    private boolean quit;
    private boolean candlesDisabled;
    /**
     * Drives incSpeed; it is seeded from puzzle unlocks capped at 10 and grows by one per scored
     * candle.
     */
    private int candlesDown;

    private int initUnitTime = 500;
    /**
     * Current base duration in ms that candle phase lengths and popup gaps are derived from; it
     * shrinks from initUnitTime as candlesDown rises.
     */
    private int unitTime;

    public MainCakeView(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    /**
     * Fires state action 32 for a scored candle, but only while the candle game state is current
     * and candles are not disabled.
     */
    private void blowCandleAction() {
        if (!candlesDisabled) {
            StateManager sm = ((Main) getContext()).getStateManager();
            CandleGameState candelGameState = ((Main) getContext()).getCandleGameState();
            if (sm.getCurrentState() == candelGameState) {
                ((Main) getContext()).getStateManager().fireAction(32);
            }
        }
    }

    private void quit() {
        quit = true;
        exitGame();
    }

    /**
     * On a completed game, plays a clap with no runnable, so its onExit calls demandExit, and
     * blocks further scoring while the candle counter animates. Otherwise it requests the exit at
     * once.
     */
    private void exitGame() {
        Main main = (Main) TalkingFriendsApplication.getMainActivity();

        if (main.getUserProgress().isCandleGameComplete()) {
            Engine.getEngine().playAnimation(new ClapAnimation());
            disableCandles();

            main.getSceneManager().getCandleGameScene().startCandleCounterAnimation();
        } else {
            demandExit();
        }
    }

    private List<CandleItem> unlockedCandles;

    /**
     * Needs the main activity's metrics and image size, and must run before the first layout,
     * since onLayout uses cakeSlider.
     */
    public void setup() {
        Main main = ((Main) TalkingFriendsApplication.getMainActivity());
        unlockedCandles = main.getGingersItemsManager().unlockedCandles;

        int sw = main.metrics.widthPixels;
        int sh = main.metrics.heightPixels;
        float iw = main.imgWidth;
        float ih = main.imgHeight;
        float i = iw / ih;
        float s = (float) sw / sh;
        int dx = 0;
        int dy = 0;
        // Cover-fit: the side that would leave a gap decides r. Example: a 1080x1920 screen gives
        // s = 0.5625, a 768x1152 image gives i = 0.667, so r = 1920 / 1152 = 1.667, the scaled
        // width is 1280 and dx = -100.
        if(s < i) {
            r = sh / ih;
            dx = -(int) ((r * iw - sw) / 2.0f);
        }
        else {
            r = sw / iw;
            dy = -(int) ((r * ih - sh) / 2.0f);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                (int) (r * iw), (int) (r * ih));
        // Equal negative margins on both sides center the oversized layout and crop the overflow
        // evenly.
        lp.rightMargin = dx;
        lp.leftMargin = dx;
        lp.bottomMargin = dy;
        lp.topMargin = dy;
        this.setLayoutParams(lp);

        // cake

        BitmapProxy bp = new BitmapProxy("candlegame/cake.png");

        Bitmap b1 = null;
        try {
            b1 = bp.loadBitmap(TalkingFriendsApplication.getMainActivity());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        ImageView iView = new ImageView(main);
        Matrix m = new Matrix();
        m.preScale(r, r);
        iView.setImageMatrix(m);
        iView.setScaleType(ImageView.ScaleType.MATRIX);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                (int) (b1.getWidth() * r), (int) (b1.getHeight() * r));
        // With ih equal to oh this reduces to cakeTop * r; otherwise the reference position is
        // first rescaled to the loaded image's height.
        lp1.topMargin = (int) (cakeTop * (ih / oh) * r);
        iView.setLayoutParams(lp1);
        iView.setImageBitmap(b1);
        addView(iView);
        // Kept hidden until CakeSlider's first UI update places it below the screen and shows it.
        iView.setVisibility(View.INVISIBLE);

        // candles

        candles = new CandleImageView[nHoles];

        // Candles are added after the cake image and before the front image, so by child draw
        // order the front image covers their lower ends.
        for (int i1 = 0; i1 < nHoles; ++i1) {
            float cx = candleCoords[i1][0] * (ih / oh) * r;
            // The extra -5 reference units lift each candle slightly above its table position.
            float cy = (candleCoords[i1][1] - 5) * (ih / oh) * r;
            CandleImageView civ = new CandleImageView(main, cx, cy, i1);
            addView(civ);
            candles[i1] = civ;
        }

        // foreground

        BitmapProxy bp2 = new BitmapProxy("candlegame/cake_front.png");

        Bitmap b2 = null;
        try {
            b2 = bp2.loadBitmap(TalkingFriendsApplication.getMainActivity());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        ImageView iView2 = new ImageView(main);
        Matrix m2 = new Matrix();
        m2.preScale(r, r);
        iView2.setImageMatrix(m2);
        iView2.setScaleType(ImageView.ScaleType.MATRIX);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                (int) (b2.getWidth() * r), (int) (b2.getHeight() * r));
        lp2.topMargin = (int) (cakeBottom * (ih / oh) * r);
        iView2.setLayoutParams(lp2);
        iView2.setImageBitmap(b2);
        addView(iView2);
        iView2.setVisibility(View.INVISIBLE);

        // Kept so onLayout can start the slide once real layout bounds are known.
        cakeSlider = new CakeSlider(iView, iView2, r, ih);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        cakeSlider.bringUpTheCake(b);
    }

    /**
     * Gets the highest action priority. Its frames and sound are added only when the game is
     * complete, and on exit it runs the given runnable or, with none, requests the game exit.
     */
    public class ClapAnimation extends SimpleAnimation {
        private Runnable r;

        ClapAnimation() {
            this(null);
        }

        ClapAnimation(Runnable r) {
            this.r = r;
            setActionPriority(Integer.MAX_VALUE);
        }

        public void onEntry() {
            super.onEntry();

            Main main = (Main) TalkingFriendsApplication.getMainActivity();
            if (main.getUserProgress().isCandleGameComplete()) {
                String[] sounds = { "candleBlowHandClap01",
                        "candleBlowHandClap02", "candleBlowHandClap07",
                        "candleBlowHandClap08", };

                loadImageDir("gingerCandleBlow");
                addImages(15, Integer.MAX_VALUE);

                // Attaches one randomly chosen clap sound to the first frame.
                getAnimationElt(0).setSound(
                        sounds[rnd.nextInt(sounds.length)]);
            }
        }

        public void onExit() {
            super.onExit();

            if (r == null) {
                demandExit();
            } else {
                r.run();
            }
        }
    };

    public void cleanup() {
    }

    /**
     * A fresh latch per game, so each intro waits for its own release; the GameRunner constructor
     * starts the intro itself.
     */
    public void startGame() {
        latch = new CountDownLatch(1);
        game = new GameRunner();
    }

    public void stopGame() {
        // The stop flag makes the runner's next run() return without reposting itself, and the
        // countdown releases an intro still waiting on the slide.
        game.stop();
        latch.countDown();
    }

    /**
     * Posted to the UI thread because callers include animation exit callbacks; action 30 fires
     * only if the candle game state is still current when the post runs.
     */
    public void demandExit() {
        ((Main) getContext()).runOnUiThread(new Runnable() {
            public void run() {
                StateManager sm = ((Main) getContext()).getStateManager();
                CandleGameState candelGameState = ((Main) getContext()).getCandleGameState();
                if (sm.getCurrentState() == candelGameState) {
                    ((Main) getContext()).getStateManager().fireAction(30);
                }
            }
        });
    }

    /**
     * Disables scoring first, so no candle hit during the clap fires action 32.
     */
    public void clapThenExecute(Runnable r) {
        disableCandles();

        Engine.getEngine().playAnimation(new ClapAnimation(r));
    }

    public void disableCandles() {
        candlesDisabled = true;
    }

    /**
     * pos is a pose 0 to 2 chosen from the hole, not the hole index. Frame 9 + 2 * pos plays four
     * times, then the next frame; pose 1 gives frame 11 four times, then 12.
     */
    public static class CandleBlowAnimation extends SimpleAnimation {
        private int pos;

        CandleBlowAnimation(int pos) {
            this.pos = pos;
        }

        private static String[] sounds = { "candleBlow01",
                "candleBlow02", "candleBlow03", "candleBlow04",
                "candleBlow05", };

        public void onEntry() {
            super.onEntry();

            loadImageDir("gingerCandleBlow");
            addImageNTimes(9 + 2 * pos, 4);
            addImage(9 + 2 * pos + 1);

            getAnimationElt(0).setSound(sounds[rnd.nextInt(sounds.length)]);
        }
    }

    public static class CandleMissAnimation extends AuxAnimation {
        private Sound sound;
        private String soundName;

        CandleMissAnimation(String soundName) {
            this.soundName = soundName;
        }

        public void onEntry() {
            super.onEntry();
            // The sound is fetched by name on entry, and its 500 ms stop delay lets it play out
            // after the aux animation.
            sound = Engine.getEngine().wavSounds.getSound(soundName);
            sound.setStopDelay(500);
            playSound(sound);
        }
    }

    public static class CakeBlinkAnimation extends SimpleAnimation {
        public void onEntry() {
            super.onEntry();
            loadImageDir("gingerCandleBlow");
            addImage(6);
        }
    }

    /**
     * Holds frame 5 for five frames, framed by frame 4 on each side; the right-look variant does
     * the same with frames 8 and 7.
     */
    public static class CakeLookLeftAnimation extends SimpleAnimation {
        public void onEntry() {
            super.onEntry();
            loadImageDir("gingerCandleBlow");
            addImage(4);
            addImageNTimes(5, 5);
            addImage(4);
        }
    }

    public static class CakeLookRightAnimation extends SimpleAnimation {
        public void onEntry() {
            super.onEntry();
            loadImageDir("gingerCandleBlow");
            addImage(7);
            addImageNTimes(8, 5);
            addImage(7);
        }
    }

    public static class CandlePopupAnimation extends AuxAnimation {
        private static String[] sounds = { "gameMove11",
            "gameMove12", "gameMove13", "gameMove14",
            "gameMove15", };

        private Sound sound;

        public void onEntry() {
            super.onEntry();

            // Each popup picks one of the five move sounds at random.
            sound = Engine.getEngine().wavSounds.getSound(sounds[rnd.nextInt(sounds.length)]);
            sound.setStopDelay(500);
            playSound(sound);
        }

    }


    /**
     * Same names that init tests to choose a behaviour and that setupCandle uses as image file
     * prefixes.
     */
    private static final String[] candleNames = {
        "candleNormal",
        "candleQuick",
        "candleDelayed",
        "candleEvil",
        "candleFat",
        "candleFirecracker",
        "candleIce",
        "candleOnOff",
        "candleSparkling",
        "candleTwin",
        "candleWild",
    };

    /**
     * Slides the cake's back and front images together from the bottom edge up to their laid-out
     * positions over 400 ms.
     */
    private class CakeSlider {
        ImageView cakeTopView;
        ImageView cakeBottomView;
        float r;
        float ih;
        boolean started;

        CakeSlider(ImageView iView, ImageView iView2, float r, float ih) {
            this.cakeTopView = iView;
            this.cakeBottomView = iView2;
            this.r = r;
            this.ih = ih;
        }

        void bringUpTheCake(final int h) {
            if(!started) {
                started = true;

                new Thread() {
                    public void run() {
                        // Handshake lock: the worker holds mon while posting, and wait() releases
                        // it, so the UI runnable's notify cannot run before the worker is waiting
                        // and each frame is applied before the next is computed.
                        final Object mon = new Object();

                        final RelativeLayout.LayoutParams toplp =
                                ((RelativeLayout.LayoutParams) CakeSlider.this.cakeTopView.getLayoutParams());
                        final RelativeLayout.LayoutParams botlp =
                                ((RelativeLayout.LayoutParams) CakeSlider.this.cakeBottomView.getLayoutParams());

                        int topViewY = toplp.topMargin;
                        int botViewY = botlp.topMargin;
                        // Distance from the start height h up to the cake's laid-out top margin;
                        // the front image keeps its fixed offset from the top one.
                        float dh = h - topViewY;
                        long start = System.currentTimeMillis();

                        while (true) {
                            synchronized (mon) {
                                long startCall = System.currentTimeMillis();

                                if (startCall >= start + 400) {
                                    break;
                                }

                                // Linear progress by elapsed time. Example: h = 1920, topViewY =
                                // 1250, so dh = 670; after 200 ms dy = 335 and the top margin is
                                // 1585.
                                int dy = (int) ((startCall - start) / 400.0f * dh);

                                toplp.topMargin = h - dy;
                                botlp.topMargin = h - dy + (botViewY - topViewY);

                                (((Main) MainCakeView.this.getContext())).runOnUiThread(new Runnable() {
                                    public void run() {
                                        CakeSlider.this.cakeTopView.setLayoutParams(toplp);
                                        CakeSlider.this.cakeBottomView.setLayoutParams(botlp);

                                        CakeSlider.this.cakeBottomView.setVisibility(View.VISIBLE);
                                        CakeSlider.this.cakeTopView.setVisibility(View.VISIBLE);

                                        synchronized (mon) { mon.notify(); }
                                    }
                                });

                                try {mon.wait();} catch (InterruptedException e) {}

                                long endCall = System.currentTimeMillis();
                                // Sleeps off the rest of the 40 ms frame, so frames never come
                                // faster than one per step.
                                if (endCall - startCall < delta) {
                                    try {
                                        Thread.sleep(delta - (endCall - startCall));
                                    } catch (InterruptedException e) {}
                                }
                            }
                        }

                        // The last frame can stop short of the target, so the original margins are
                        // restored exactly.
                        toplp.topMargin = topViewY;
                        botlp.topMargin = botViewY;
                        ((Main) MainCakeView.this.getContext()).runOnUiThread(new Runnable() {
                            public void run() {
                                CakeSlider.this.cakeTopView.setLayoutParams(toplp);
                                CakeSlider.this.cakeBottomView.setLayoutParams(botlp);
                            }
                        });

                        // Lets IntroAnimation.onExit stop waiting and post the game runner.
                        MainCakeView.this.latch.countDown();
                    }
                }.start();
            }
        }
    }

    /**
     * Per-candle rules: the flame frame, the per-step height update, the reaction to a tap, and
     * the end-of-life check. douse returns true when touched() should jump the candle's timeline,
     * and adjPrevStep shifts prevStep by the same amount so the jump is not counted as elapsed
     * steps.
     */
    private interface Behaviour {
        Bitmap getFlameBitmap();
        void step();
        boolean douse();
        void finish();
        void adjPrevStep(int prevStep);
    }

    /**
     * One view per hole, reused for each candle that appears there. init starts it, cycle advances
     * it each step, and term retires it. h is a downward offset in image pixels from the raised
     * position: 0 is fully up, and dh * partOne is sunk by about its own height.
     */
    private class CandleImageView extends ImageView {
        private static final int minUnitTime = 75;
        private static final float candleGameNorm = 10.0f;

        /**
         * Example: with candlesDown 0 the factor is 1 / 0.8 - 0.2 = 1.05, giving 525 clamped to
         * 500. At 10 it is 0.569, giving 284, and at 50 it is 0.103, giving 51 clamped to 75. The
         * result is written to the outer unitTime shared by all candles.
         */
        private void incSpeed() {
            float factor = 1 / (candlesDown / candleGameNorm * .5f + .8f) - .2f;
            unitTime = (int) (initUnitTime * factor);
            if (unitTime > initUnitTime) {
                unitTime = initUnitTime;
            } else if (unitTime < minUnitTime){
                unitTime = minUnitTime;
            }
        }

        /**
         * Screen-pixel offsets of this hole from the cake's left edge and top.
         */
        private float x, y;
        private int h, dh, hGoal;
        private int pos;
        private final int nImages = 6;
        private Bitmap[] images;
        private float ch, cw;
        /**
         * Step counts from firstStep that end the rising, standing and sinking phases; beyond
         * partThree the candle is retired.
         */
        private int partOne, partTwo, partThree;
        private boolean active;
        /**
         * Number of scoring douse calls; any nonzero value switches moveCandle from flame frames
         * to the fixed frames starting at flame 4.
         */
        private int touched;

        /**
         * firstStep is the game step of the first cycle and is pulled back by touched() to skip
         * ahead. currStep is the step within this candle's life.
         */
        private int firstStep, currStep;
        private float flame;

        private Behaviour behaviour;

        CandleImageView(Context context, float x, float y, int pos) {
            super(context);
            this.x = x;
            this.y = y;
            this.pos = pos;

            Matrix m = new Matrix();
            m.preScale(r, r);
            setImageMatrix(m);
            setScaleType(ScaleType.MATRIX);
        }

        private static final int minPartTwoMillis = 1000;

        void setupCandle(String name) {
            images = new Bitmap[nImages];

            for (int i = 0; i < nImages; ++i) {
                BitmapProxy bp = new BitmapProxy(String.format(Locale.US,
                        "candlegame/%s%04d.png", name, i + 1));

                try {
                    images[i] = bp.loadBitmap(TalkingFriendsApplication.getMainActivity());
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }

            // Only the first candle loaded sets the view size and position, so later candle types
            // are drawn at that size.
            if (cw == 0) {
                cw = images[0].getWidth();
                ch = images[0].getHeight();

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        (int) (cw * r), (int) (ch * r));
                Main main =
                    ((Main) TalkingFriendsApplication.getMainActivity());
                lp.topMargin = Math.round(
                    cakeTop * (main.imgHeight / oh) * r + y +
                    this.h * r);
                lp.leftMargin = Math.round(x);
                this.setLayoutParams(lp);
            }
        }

        /**
         * Once touched, the frame is images[(int) flame] only while the index is at most 5; douse
         * sets flame to 4, so frames 4 and 5 show for about three steps each and then the last
         * frame stays.
         */
        private void moveCandle() {
            RelativeLayout.LayoutParams lp =
                ((RelativeLayout.LayoutParams) this.getLayoutParams());

            if (touched == 0) {
                setImageBitmap(behaviour.getFlameBitmap());
            } else {
                if (((int) flame) <= 5) {
                    setImageBitmap(images[(int) flame]);
                }
            }
            flame += (1.0f / flameFactor);

            Main main = ((Main) TalkingFriendsApplication.getMainActivity());
            lp.topMargin = Math.round(
                cakeTop * (main.imgHeight / oh) * r + y +
                this.h * r);

            this.requestLayout();
        }

        /**
         * Example with unitTime 500 and delta 40: partOne = 12 steps of rising, partTwo = 12 +
         * 5000 / 40 = 137, partThree = 149. With unitTime 75: partOne = 1, and t = 750 is raised
         * to 1000, so partTwo = 26 and partThree = 27.
         */
        void init(String name) {
            setupCandle(name);

            partOne = 1 * unitTime / delta;

            int t = 10 * unitTime;
            if (t <= minPartTwoMillis) {
                t = minPartTwoMillis;
            }
            partTwo = t / delta;
            partTwo += partOne;

            int delayed = 0;
            if ("candleDelayed".equals(name)) {
                // Adds 12 to 37 steps of delay, taken from 500 to 1500 ms; partTwo grows by the
                // same amount so the standing window after the delay is unchanged.
                delayed = (int) (500 + minPartTwoMillis * rnd.nextFloat()) / delta;
                partTwo += delayed;
            }

            partThree = partTwo + 1 * unitTime / delta;

            // dh is truncated, so h = dh * partOne can be a few pixels short of the candle height;
            // rising takes exactly partOne steps of dh.
            dh = (int) (ch / partOne);
            h = dh * partOne;
            hGoal = 0;
            firstStep = 0;
            active = true;
            touched = 0;
            flame = 0;
            // Keeps the next popup at least partOne steps away, plus a random gap.
            game.setNextCandleStep(partOne);

            if ("candleQuick".equals(name)) {
                behaviour = new QuickBehaviour();
            } else if("candleEvil".equals(name)) {
                behaviour = new EvilBehaviour();
            } else if("candleFat".equals(name) || "candleTwin".equals(name)) {
                behaviour = new DoubleBehaviour();
            } else if("candleFirecracker".equals(name)) {
                behaviour = new FireCrackerBehaviour();
            } else if("candleDelayed".equals(name)) {
                behaviour = new DelayedBehaviour(delayed);
            } else {
                behaviour = new DefaultBehaviour();
            }
        }

        /**
         * Schedules the next popup relative to now, lets the behaviour count a miss, then draws
         * the candle fully sunk; clearing active frees the hole for startCandle.
         */
        void term() {
            game.setNextCandleStep(0);
            behaviour.finish();

            h = dh * partOne;
            moveCandle();

            active = false;
        }

        void cycle(int when) {
            if(active) {
                // Zero marks a candle that has not yet cycled since init.
                if (firstStep == 0) {
                    firstStep = when;
                }
                currStep = when - firstStep;

                behaviour.step();
                moveCandle();
            }
        }

        /**
         * In the rising phase, a scoring tap moves the timeline to partTwo + partOne - currStep,
         * so the candle sinks for as many steps as it rose. Example: partOne 12, partTwo 137,
         * currStep 5 gives step 144, leaving 5 of the 12 sinking steps. A tap while standing jumps
         * to partTwo, and one while sinking only douses.
         */
        void touched() {
            if (touched <= 0 && !quit && active) {
                if (currStep < partOne) {
                    if (behaviour.douse()) {
                        firstStep -= partTwo + partOne - currStep * 2;
                        behaviour.adjPrevStep(partTwo + partOne - currStep * 2);
                    }
                } else if (currStep < partTwo) {
                    if (behaviour.douse()) {
                        firstStep -= partTwo - currStep;
                        behaviour.adjPrevStep(partTwo - currStep);
                    }
                } else if (currStep < partThree) {
                    behaviour.douse();
                }
            }
        }

        /**
         * The base rules all candle kinds build on: rise, stand, sink, with scoring on the first
         * tap.
         */
        private class DefaultBehaviour implements Behaviour {
            private static final int maxMisses = 3;
            int prevStep;
            int dStep;
            boolean hit = true;

            public Bitmap getFlameBitmap() {
                return images[(int) flame % 3];
            }

            public void adjPrevStep(int d) {
                prevStep += d;
            }

            public void step() {
                // dStep can exceed 1 when the runner posts late and skips steps, so heights move
                // by dh per elapsed step rather than per call.
                dStep = currStep - prevStep;

                if(currStep < partOne) {
                    // Moves h toward hGoal; the downward branch clamps at 0, and an overshoot
                    // below hGoal is brought back up on the next step.
                    if(h <= hGoal) {
                        h += dh * dStep;
                        if(h > hGoal) {
                            h = hGoal;
                        }
                    }
                    else {
                        h -= dh * dStep;
                        if(h < 0) {
                            h = 0;
                        }
                    }
                }
                else if(currStep < partTwo) {
                    if(h <= hGoal) {
                        h += dh * dStep;
                        if(h > hGoal) {
                            h = hGoal;
                        }
                    }
                    else {
                        h -= dh * dStep;
                        if(h < 0) {
                            h = 0;
                        }
                    }
                }
                else if(currStep < partThree) {
                    // Sinking: h grows back to the fully sunk height of dh * partOne.
                    h += dh * dStep;
                    if(h > dh * partOne) {
                        h = dh * partOne;
                    }
                }
                else {
                    term();
                }

                prevStep = currStep;
            }

            public boolean douse() {
                ++touched;
                flame = 4.0f;

                // Holes 0 and 1 use pose 0, hole 2 pose 1, and holes 3 and 4 pose 2.
                int pose = 0;
                if (pos < 2) {
                    pose = 0;
                } else if (pos < 3) {
                    pose = 1;
                } else {
                    pose = 2;
                }
                CandleBlowAnimation myCandleBlowAnimation = new CandleBlowAnimation(pose);
                myCandleBlowAnimation.playAnimation();

                // hit is false only after EvilBehaviour.douse, so an evil candle never scores
                // here.
                if (hit) {
                    blowCandleAction();

                    ++candlesDown;
                    incSpeed();
                }

                return true;
            }

            public void finish() {
                if (touched == 0) {
                    missed();
                }
            }

            /**
             * nMissed is shared by all holes. With nMissed 0 or 1 the miss plays wrong1; at 2 it
             * plays MegaWrong1, reaches 3 and quits the game.
             */
            protected void missed() {
                if (!quit && !candlesDisabled) {
                    CandleMissAnimation cma;
                    if (nMissed + 1 < maxMisses) {
                        cma = new CandleMissAnimation("wrong1");
                    } else {
                        cma = new CandleMissAnimation("MegaWrong1");
                    }

                    Engine.getEngine().playAuxAnimation(cma);

                    ++nMissed;

                    if (nMissed == maxMisses) {
                        quit();
                    }
                }
            }
        }

        /**
         * Stands for quick steps instead of the whole standing phase: quick is 2 * unitTime /
         * delta with a floor of 20, so at unitTime 500 it is 25 steps against 125.
         */
        private class QuickBehaviour extends DefaultBehaviour {
            int quick;

            private QuickBehaviour() {
                int t = 2*unitTime/delta;
                if (t >= 20) {
                    quick = t;
                } else {
                    quick = 20;
                }
            }

            public void step() {
                super.step();

                // Jumps the timeline to partTwo so sinking starts immediately; adjPrevStep keeps
                // dStep at its real value.
                if(currStep >= partOne + quick && currStep < partTwo) {
                    firstStep -= partTwo - currStep;
                    adjPrevStep(partTwo - currStep);
                }
            }
        }

        private class EvilBehaviour extends DefaultBehaviour {
            private EvilBehaviour() {}

            /**
             * Tapping this candle scores nothing and, outside child mode, counts as a miss; it
             * still returns the base douse result so the candle drops like a hit one.
             */
            public boolean douse() {
                hit = false;
                if (!TalkingFriendsApplication.isChildMode()) {
                    missed();
                }
                return super.douse();
            }

            /**
             * Replaces the base miss check, so letting this candle go untapped is never a miss. In
             * child mode a tapped one scores at its end instead.
             */
            public void finish() {
                if (TalkingFriendsApplication.isChildMode()) {
                    if (touched != 0) {
                        blowCandleAction();

                        ++candlesDown;
                        incSpeed();
                    }
                }
            }
        }

        /**
         * Needs two taps within a window. The first only lowers the candle to a quarter sunk
         * (hGoal = partOne * dh / 4) and returns false so the timeline is not shifted.
         */
        private class DoubleBehaviour extends DefaultBehaviour {
            int nTouches;
            int lastTouch;

            private DoubleBehaviour() {}

            public synchronized void step() {
                super.step();

                if (nTouches == 1) {
                    // If no second tap comes within 4 * partOne steps of the first, the tap count
                    // resets and the candle rises back to full height.
                    if (currStep > lastTouch + 4 * partOne) {
                        --nTouches;
                        hGoal = 0;
                    }
                }
            }

            public synchronized boolean douse() {
                boolean got_it = false;

                ++nTouches;
                if (nTouches > 1) {
                    got_it =  super.douse();
                } else {
                    lastTouch = currStep;

                    int pose = 0;
                    if (pos < 2) {
                        pose = 0;
                    } else if (pos < 3) {
                        pose = 1;
                    } else {
                        pose = 2;
                    }
                    CandleBlowAnimation myCandleBlowAnimation = new CandleBlowAnimation(pose);
                    myCandleBlowAnimation.playAnimation();

                    hGoal = partOne * dh / 4;
                }
                return got_it;
            }
        }

        /**
         * After a tap it sinks an extra dh per elapsed step for up to three more steps, then is
         * retired on the fourth, ahead of the normal sinking phase.
         */
        private class FireCrackerBehaviour extends DefaultBehaviour {
            int nSteps;
            private FireCrackerBehaviour() {}
            public void step() {
                super.step();

                if (touched != 0 && nSteps != -1) {
                    ++nSteps;

                    if (nSteps > 3) {
                        MainCakeView.CandleImageView.this.term();
                    } else {
                        if (active) {
                            MainCakeView.CandleImageView.this.h = h - dh * dStep;
                            if (MainCakeView.CandleImageView.this.h < 0) {
                                MainCakeView.CandleImageView.this.h = 0;
                            }
                        }
                    }
                }
            }
        }

        /**
         * For the first delayed steps of its life it shows the last image and ignores taps; douse
         * returning false means touched() also leaves the timeline alone.
         */
        private class DelayedBehaviour extends DefaultBehaviour {
            int delayed;
            DelayedBehaviour(int delayed) {this.delayed = delayed;}
            public Bitmap getFlameBitmap() {
                return ((currStep < delayed)? images[nImages - 1]: super.getFlameBitmap());
            }

            public synchronized boolean douse() {
                return ((currStep < delayed)? false: super.douse());
            }
        }
    }

    /**
     * Posts itself on the UI handler once per step: it spawns candles, cycles every hole, and
     * schedules the next run at the next step boundary.
     */
    private class GameRunner implements Runnable {
        IntroAnimation anim;
        long start;

        private void startCandle(int step) {
            // Nothing spawns before nextCandleStep, which init and term both reset.
            if (!quit && !candlesDisabled && step >= nextCandleStep) {
                List<CandleImageView> inactiveCandles = new ArrayList<CandleImageView>(nHoles);

                for (CandleImageView civ: candles) {
                    if (!civ.active) {
                        inactiveCandles.add(civ);
                    }
                }

                if (inactiveCandles.size() != 0) {
                    // The chance of a popup this step is the share of free holes: with 2 of 5
                    // free, only 3 or 4 of 0 to 4 pass, which is 40%.
                    int rnd_ = rnd.nextInt(nHoles);
                    if (rnd_ >= nHoles - inactiveCandles.size()) {
                        int spot = rnd.nextInt(inactiveCandles.size());
                        String candleName = getNextCandle();
                        inactiveCandles.get(spot).init(candleName);

                        CandlePopupAnimation cpa = new CandlePopupAnimation();
                        Engine.getEngine().playAuxAnimation(cpa);
                    }
                }
            }
        }

        String getNextCandle() {
            // Needs at least one unlocked candle, since Random.nextInt rejects a zero bound.
            int rnd_ = rnd.nextInt(unlockedCandles.size());
            return unlockedCandles.get(rnd_).getName();
        }

        private int currStep;

        private int nextCandleStep;
        void setNextCandleStep(int step) {
            // Random gap of 0.1 to 1.0 times 6 * unitTime. At unitTime 500 that is 75 steps
            // scaled, so about 7 to 75 steps, truncated.
            nextCandleStep = currStep + step + (int) (unitTime * 6.0f / delta * (.1f + rnd.nextFloat() * (1 - .1f)));
        }

        boolean stop;
        void stop() {
            stop = true;
        }

        private class IntroAnimation extends SimpleAnimation {
            IntroAnimation() {
                setActionPriority(Integer.MAX_VALUE);
            }

            public void onEntry() {
                super.onEntry();

                loadImageDir("gingerCandleBlow");
                addImages(0, 3);
                addImage(3);

                getAnimationElt(0).setSound("candleBreathIn02");
            }

            /**
             * Blocks until the cake slide or stopGame releases the latch, and only then posts the
             * runner.
             */
            public void onExit() {
                super.onExit();

                Main main = (Main) TalkingFriendsApplication.getMainActivity();

                try {
                    latch.await();
                } catch (InterruptedException e) {}

                main.getUiHandler().post(game);
            }
        };

        GameRunner() {
            // Steps are counted from construction, so the intro's running time already counts
            // toward the first currStep.
            start = System.currentTimeMillis();
            unitTime = initUnitTime;

            Main main = (Main) TalkingFriendsApplication.getMainActivity();
            // The seed only affects speed after the first scored candle, since unitTime starts at
            // initUnitTime and incSpeed runs only on scoring.
            candlesDown = main.getProgressPuzzleViewHelper().getNumOfPuzzleUnlocks();
            if (main.getProgressPuzzleViewHelper().areAllPuzzlesUnlocked()) {
                candlesDown = 10;
            }
            if (candlesDown > 10) {
                candlesDown = 10;
            }

            anim = new IntroAnimation();
            anim.playAnimation();

            nMissed = 0;
            quit = false;
        }

        public void run() {
            if(stop) {
                return;
            }

            long now0 = System.currentTimeMillis();
            currStep = (int) ((now0 - start) / delta);

            startCandle(currStep);

            for (CandleImageView civ: candles) {
                civ.cycle(currStep);
            }

            long now1 = System.currentTimeMillis();
            Main main =
                (Main) TalkingFriendsApplication.getMainActivity();
            // If the work finished within the same step, wait for the next boundary. Example: 1013
            // ms elapsed is step 25, so the delay is 26 * 40 - 1013 = 27 ms. If a boundary has
            // already passed, post at once.
            if (((int) ((now1 - start) / delta)) == currStep) {
                long delay = (currStep + 1) * delta - (now1 - start);

                main.getUiHandler().postDelayed(this, delay);
            } else {
                main.getUiHandler().post(this);
            }
        }

    };

    public boolean onTouch(View view, MotionEvent e) {
        int i = -1;

        // ACTION_DOWN falls through to the pointer-down case with index 0; a later finger uses its
        // action index.
        switch (e.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            i = 0;
        case MotionEvent.ACTION_POINTER_DOWN:
            if (i == -1) {
                i = e.getActionIndex();
            }

            i = e.findPointerIndex(e.getPointerId(i));
            if (i < e.getPointerCount() && i >= 0) {
                int x = (int) e.getX(i);
                int y = (int) e.getY(i);
                // The hit test uses each candle's layout margins and current size in this view's
                // coordinates, so one touch can hit several overlapping candles.
                for (CandleImageView civ: candles) {
                    RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) civ.getLayoutParams());

                    int vx = lp.leftMargin;
                    int vy = lp.topMargin;
                    int vw = civ.getWidth();
                    int vh = civ.getHeight();

                    if (x >= vx && x < vx + vw &&
                            y >= vy && y < vy + vh) {
                        civ.touched();
                    }
                }
            }
            break;

        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_CANCEL:
            break;
        }

        // Always consumes the event, so later move and up events keep arriving here.
        return true;
    }

    /**
     * Misses so far in the current game; it is reset by each GameRunner and reaching maxMisses
     * quits.
     */
    private int nMissed;
}
