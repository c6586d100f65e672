/*
 * Builds one page of a promotional news pager and keeps it updated while it is shown. createView
 * inflates the page and wires tap handling, then starts loading the background creative. The
 * creative's image handler is polled until it is done, the image is decoded on a worker thread,
 * and the bitmap is applied back on the UI thread. Only after the background succeeds are the
 * overlay image, the play button style, width reporting and panoramic mode set up. A panoramic
 * background is scaled wider than the page and slid sideways from gyroscope or accelerometer
 * readings while the page is visible. A failed load falls back to a bundled default picture and
 * reports the failure through a static map shared across pages.
 */
package com.ixtenix.promo.news.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixtenix.funnetworks.util.UnscaledBitmapLoader;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.promo.news.NewsButtonType;
import com.ixtenix.promo.news.NewsContext;
import com.ixtenix.promo.news.NewsCreativeHandler;
import com.ixtenix.promo.news.NewsInteraction;
import com.ixtenix.promo.news.OnNewsController;
import com.ixtenix.promo.news.OnNewsPageController;
import com.ixtenix.promo.news.R;
import com.ixtenix.promo.news.creative.image.PromoCreativeImageHandler;
import com.ixtenix.promoui.NewsPagerController;

import java.util.Locale;

/**
 * Implements SensorEventListener so the page itself can be registered with the SensorManager while
 * panoramic mode is active.
 */
public class NewsPageFragment implements SensorEventListener {

    /**
     * SensorEvent timestamps are in nanoseconds; multiplying a timestamp difference by this gives
     * seconds.
     */
    private static final float NS2S = 1.0f / 1000000000.0f;

    private Activity newsActivity;
    private NewsInteraction newsInteraction;
    private NewsContext newsContext;
    private NewsCreativeHandler creativeHandler;
    /**
     * Receives the tap on the page; tap handling skips it when it is null.
     */
    private OnNewsController callback;

    /**
     * Read once from the creative data at construction; it selects the panoramic scaling path for
     * the background image.
     */
    private boolean panoramicView;

    /**
     * Stays 1 (no scaling) unless adjustCustomLayout sets it from a resource; read later by
     * initializePlayButton.
     */
    private float buttonPlayScale = 1;
    /**
     * Stays 0 until the posted runnable in checkAndPostCustomWidth measures the laid-out
     * background.
     */
    private int adjustedWidth = 0;
    private boolean autoAdjustView;

    private ViewGroup rootView;

    private ImageView imageViewBackground;
    private ImageView imageViewOverlay;
    private Button buttonPlay;
    private ProgressBar progressBar;

    private OnNewsPageController pageCallback;

    /**
     * Resting X of the background when panoramic mode starts; sensor offsets are added to it, and
     * it is restored on invalidation.
     */
    private float imageViewBackgroundX;

    private SensorManager sensorManager;
    private boolean preferGyro;
    /**
     * Timestamp of the previous sensor sample. 0 means no sample yet, so the first event only
     * primes it.
     */
    private long sensorTimestamp;
    /**
     * Current horizontal shift of the background, kept within plus or minus
     * imageViewBackgroundOffsetMax.
     */
    private float imageViewBackgroundOffset;
    private float imageViewBackgroundOffsetMax;

    /**
     * Set to true by setUserVisibleHint; only ever assigned true here.
     */
    private boolean isVisible;
    /**
     * True once adjustCustomLayout has changed the background layout; it gates
     * checkAndPostCustomWidth.
     */
    private boolean viewAdjusted;
    /**
     * True while this page is registered for sensor updates; onSensorChanged ignores events
     * otherwise.
     */
    private boolean panoramicValidated;

    /**
     * creativeHandler must not be null here, because its creative data is read to set
     * panoramicView.
     */
    public NewsPageFragment(Activity newsActivity, NewsInteraction newsInteraction, NewsContext newsContext,
                            NewsCreativeHandler creativeHandler, OnNewsController callback) {
        this.newsActivity = newsActivity;
        this.newsInteraction = newsInteraction;
        this.newsContext = newsContext;
        this.creativeHandler = creativeHandler;
        this.callback = callback;
        this.panoramicView = creativeHandler.getNewsCreativeData().isPanoramicView();
    }

    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with attachToRoot false and then added by hand, so the page's root is a direct
        // child of container.
        rootView = (ViewGroup) inflater.inflate(
                R.layout.news_page, container, false);
        rootView.setBackgroundColor(Color.TRANSPARENT);
        container.addView(rootView);
        // Without all three collaborators, only the bare inflated page is returned. No touch
        // handling, progress bar or image loading is set up, and most fields stay null.
        if (newsInteraction != null && newsContext != null && creativeHandler != null) {
            final GestureDetector gestureDetector = new GestureDetector(newsActivity, new SingleTapConfirm());
            // Every touch is passed to the gesture detector and consumed (returns true), so only a
            // confirmed single tap triggers the click callback.
            rootView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });

            buttonPlay = (Button) rootView.findViewById(R.id.button_play);
            // The progress bar must be found before initializeCreatives, because setImageBitmap
            // hides it once any bitmap is applied.
            initializeProgressBar();
            initializeCreatives();

        }

        return rootView;
    }

    private void initializeProgressBar() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(newsActivity, R.color.white), PorterDuff.Mode.SRC_ATOP);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Styles the play button from the creative's button type. The background drawable defaults to
     * lila and the text colour to white. Only the types that set their own text colour change it.
     * NO_BUTTON marks the background as -1 so the unstyled branch below is taken.
     */
    private void initializePlayButton() {

        int buttonBackground = R.drawable.button_lila;
        NewsButtonType newsButtonType = creativeHandler.getNewsCreativeData()
                .getButtonType();

        int buttonTextStyle = R.color.white;

        switch (newsButtonType) {
            case SKY:
                buttonBackground = R.drawable.button_sky;
                buttonTextStyle = R.color.button_text_style_sky;
                break;
            case BLUE:
                buttonBackground = R.drawable.button_blue;
                break;
            case BLUE_WHITE:
                buttonBackground = R.drawable.button_blue_white;
                break;
            case BLUE_GRADIENT:
                buttonBackground = R.drawable.button_blue_gradient;
                break;
            case BLUE_RED:
                buttonBackground = R.drawable.button_blue_red;
                break;
            case DEEP_BLUE:
                buttonBackground = R.drawable.button_deep_blue;
                break;
            case DARK_BLUE:
                buttonBackground = R.drawable.button_dark_blue;
                break;
            case NAVY_BLUE:
                buttonBackground = R.drawable.button_navy_blue;
                break;
            case PINK:
                buttonBackground = R.drawable.button_pink;
                break;
            case PINK_WHITE:
                buttonBackground = R.drawable.button_pink_white;
                break;
            case LILA:
                buttonBackground = R.drawable.button_lila;
                break;
            case VIOLET:
                buttonBackground = R.drawable.button_violet;
                break;
            case VIOLET_WHITE:
                buttonBackground = R.drawable.button_violet_white;
                break;
            case RED:
                buttonBackground = R.drawable.button_red;
                break;
            case LIGHT_RED:
                buttonBackground = R.drawable.button_light_red;
                break;
            case BORDEAUX:
                buttonBackground = R.drawable.button_bordeaux;
                break;
            case WINE:
                buttonBackground = R.drawable.button_wine;
                break;
            case YELLOW:
                buttonBackground = R.drawable.button_yellow;
                buttonTextStyle = R.color.button_text_style_yellow;
                break;
            case GOLD:
                buttonBackground = R.drawable.button_gold;
                buttonTextStyle = R.color.button_text_style_gold;
                break;
            case WHITE:
                buttonBackground = R.drawable.button_white;
                buttonTextStyle = R.color.button_text_style_white;
                break;
            case WHITE_RED:
                buttonBackground = R.drawable.button_white_red;
                buttonTextStyle = R.color.button_text_style_white_red;
                break;
            case WHITE_BLACK:
                buttonBackground = R.drawable.button_white_black;
                buttonTextStyle = R.color.button_text_style_white_black;
                break;
            case GREY:
                buttonBackground = R.drawable.button_grey;
                buttonTextStyle = R.color.button_text_style_grey;
                break;
            case ORANGE:
                buttonBackground = R.drawable.button_orange;
                break;
            case GREEN:
                buttonBackground = R.drawable.button_green;
                break;
            case TOM_GREEN:
                buttonBackground = R.drawable.button_tom_green;
                break;
            case BLACK:
                buttonBackground = R.drawable.button_black;
                break;
            case NO_BUTTON:
                buttonBackground = -1;
                buttonTextStyle = R.color.button_text_style_nobutton;
                break;
            default:
                break;
        }

        String customText = creativeHandler.getNewsCreativeData().getButtonText();
        // A styled background needs both a real drawable and non-empty custom text. For example,
        // BLUE with text gets the blue drawable and white text, while BLUE with empty text gets no
        // background at all.
        if ((buttonBackground != -1) && (customText != null && !customText.isEmpty())) {
            buttonPlay.setText(customText);

            if (newsActivity != null) {
                // The bold typeface is loaded by name from assets; when loading returns null, the
                // button keeps its current typeface.
                Typeface tf = Util.loadCustomFont(
                        newsActivity.getString(R.string.button_play_bold_typeface),
                        newsActivity.getAssets());
                if (tf != null) {
                    buttonPlay.setTypeface(tf);
                }

                int textColor = ContextCompat.getColor(newsActivity, buttonTextStyle);

                buttonPlay.setTextColor(textColor);

                buttonPlay.setBackground(ContextCompat.getDrawable(newsActivity, buttonBackground));
            }
        } else {
            buttonPlay.setBackground(null);
        }

        // The button is made visible only here. For NO_BUTTON its visibility is left as the layout
        // set it.
        if (creativeHandler.getNewsCreativeData().getButtonType() != NewsButtonType.NO_BUTTON) {
            buttonPlay.setVisibility(View.VISIBLE);
        }

        // buttonPlayScale differs from 1 only after adjustCustomLayout ran for a portrait image.
        // With a 0.8 scale and a 40 px bottom margin, the margin becomes 32 px, so the button
        // moves down with its smaller size.
        if (buttonPlayScale != 1) {
            buttonPlay.setScaleX(buttonPlayScale);
            buttonPlay.setScaleY(buttonPlayScale);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) buttonPlay.getLayoutParams();
            lp.bottomMargin = (int) (lp.bottomMargin * buttonPlayScale);
            buttonPlay.setLayoutParams(lp);
        }

        AnimationUtil.pulseXYInfiniteAnimationWithFactor(buttonPlay, 400, 1.15f);

    }

    /**
     * Loads only the background here; the overlay is started later from setCreative, once the
     * background bitmap has been applied.
     */
    private void initializeCreatives() {
        imageViewBackground = (ImageView) rootView.findViewById(R.id.image_creative);
        imageViewOverlay = (ImageView) rootView.findViewById(R.id.image_title);

        PromoCreativeImageHandler backgroundHandler = creativeHandler.getBackgroundImageHandler();
        // No background handler means there is nothing to wait for, so the default creative is
        // shown (and reported) at once.
        if (backgroundHandler == null) {
            setDefaultCreative(imageViewBackground, false);
        } else {
            checkIfCreativeIsDone(imageViewBackground, backgroundHandler, false);
        }
    }

    /**
     * Polls the image handler every 500 ms on a Handler bound to the calling thread's looper, so
     * it must be called on a thread with a looper (the UI thread here). Polling continues until
     * isDone is true, with no limit on attempts, then hands over to checkIfCreativeIsReady.
     */
    private void checkIfCreativeIsDone(final ImageView imageView,
                                       final PromoCreativeImageHandler imageHandler,
                                       final boolean overlayImage) {
        final Handler handler = new Handler();

        if (!imageHandler.isDone()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (!imageHandler.isDone()) {
                        handler.postDelayed(this, 500);
                    } else {
                        checkIfCreativeIsReady(imageView, imageHandler, overlayImage);
                    }

                }
            }, 500);
        } else {
            checkIfCreativeIsReady(imageView, imageHandler, overlayImage);
        }
    }

    /**
     * Done does not imply success: a handler that finished without being ready gets the default
     * creative instead.
     */
    private void checkIfCreativeIsReady(final ImageView imageView,
                                        final PromoCreativeImageHandler imageHandler,
                                        final boolean overlayImage) {

        if (!imageHandler.isReady()) {
            setDefaultCreative(imageView, overlayImage);
        } else {
            setCreative(imageView, imageHandler, overlayImage);
        }
    }

    /**
     * For an overlay, first applies the configured vertical gravity, defaulting to TOP. It then
     * decodes the image bytes on a new thread and applies the result on the UI thread. The
     * one-element array carries the bitmap out of the worker runnable, because the inner class can
     * capture only final locals.
     */
    private void setCreative(final ImageView imageView,
                             final PromoCreativeImageHandler handler,
                             final boolean overlayImage) {

        if (overlayImage) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            switch (creativeHandler.getNewsCreativeData().getOverlayImagePosition()) {
                case TOP:
                    layoutParams.gravity = Gravity.TOP;
                    break;
                case CENTER:
                    layoutParams.gravity = Gravity.CENTER;
                    break;
                case BOTTOM:
                    layoutParams.gravity = Gravity.BOTTOM;
                    break;
                default:
                    layoutParams.gravity = Gravity.TOP;
                    break;
            }
            imageView.setLayoutParams(layoutParams);
        }

        final Bitmap[] bitmap = new Bitmap[1];

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                bitmap[0] = UnscaledBitmapLoader.decodeByteArray(handler.getImageData());

                // Without an activity there is no UI thread to post to, so the decoded bitmap is
                // dropped and nothing further happens.
                if (newsActivity != null) {
                    newsActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (bitmap[0] != null) {
                                // Only a background on a panoramic page goes through the scaling
                                // path; overlays are always set as decoded.
                                if (!overlayImage && panoramicView) {
                                    adjustAndSetImageBitmap(imageView, bitmap[0]);
                                } else {
                                    setImageBitmap(imageView, bitmap[0]);
                                }
                                if (!overlayImage) {
                                    // Must run before initializePlayButton below, because it may
                                    // set buttonPlayScale, which that method reads.
                                    adjustCustomLayout(imageView, bitmap[0]);

                                    PromoCreativeImageHandler overlayHandler = creativeHandler
                                            .getOverlayImageHandler();
                                    if (overlayHandler != null) {
                                        checkIfCreativeIsDone(imageViewOverlay, overlayHandler, true);
                                    }

                                    // Panoramic pages skip the play button setup here; this call
                                    // is the only place in this class that styles and shows it.
                                    if (!panoramicView) {
                                        initializePlayButton();
                                    }
                                }

                                if (!overlayImage) {
                                    // Both follow-ups apply only to the background.
                                    // validatePanoramic here covers the case where the page became
                                    // visible before its bitmap arrived.
                                    checkAndPostCustomWidth();
                                }

                                if (!overlayImage) {
                                    validatePanoramic();
                                }
                            } else {
                                // A null decode result is treated like an unready handler: the
                                // default creative is shown and the failure is reported.
                                setDefaultCreative(imageView, overlayImage);
                            }
                        }
                    });
                }
            }
        });

        thread.start();
    }

    /**
     * For the background, picks a bundled default picture and applies it like a real creative. The
     * picture is the landscape variant when the landscape resource flag is set and auto-adjust is
     * off, with a zh-CN variant of either. It also hides the play button and clears the overlay.
     * For an overlay failure, only the event is considered. The drawables must be bitmap
     * drawables, because they are cast to BitmapDrawable.
     */
    private void setDefaultCreative(ImageView imageView, boolean overlayImage) {

        if (!overlayImage) {
            if (newsActivity != null) {
                boolean landscapeMark = newsActivity.getResources().getBoolean(R.bool.promoNewsLandscapeMark);
                int id = R.drawable.default_promo_creative;
                if (isZhCnLocale()) {
                    id = R.drawable.default_promo_creative_cn;
                }
                if (landscapeMark && !autoAdjustView) {
                    id = R.drawable.default_promo_creative_l;
                    if (isZhCnLocale()) {
                        id = R.drawable.default_promo_creative_l_cn;
                    }
                }
                Drawable logo = ContextCompat.getDrawable(newsActivity, id);
                adjustCustomLayout(imageView, ((BitmapDrawable) logo).getBitmap());
                setImageBitmap(imageView, ((BitmapDrawable) logo).getBitmap());
            }

            buttonPlay.setVisibility(View.GONE);
            imageViewOverlay.setImageBitmap(null);

            checkAndPostCustomWidth();
        }

        // The failure event is sent only when canAddEvent allows it for this creative id and image
        // kind.
        if (canAddEvent(creativeHandler.getNewsCreativeData().getId(), overlayImage)) {
            newsInteraction.textureLoadFailed(newsContext, creativeHandler, overlayImage);
        }

    }

    /**
     * Deduplicates failure events through the static map NewsPagerController.creativeErrors, keyed
     * by creative id. The first failure for an id stores its overlay flag and returns true. Later
     * failures return true only when their flag differs from the stored one, and the map is left
     * unchanged. For example, background fails (stores false, true), background again (false),
     * overlay (true).
     */
    private boolean canAddEvent(String id, boolean overlayImage) {
        boolean canAddEvent = true;

        if (NewsPagerController.creativeErrors.get(id) == null) {
            NewsPagerController.creativeErrors.put(id, overlayImage);
        } else {
            boolean isOverlay = NewsPagerController.creativeErrors.get(id);

            canAddEvent = !(isOverlay == overlayImage);
        }

        return canAddEvent;
    }

    /**
     * Every successful image application, default or real, ends the loading state by hiding the
     * progress bar.
     */
    private void setImageBitmap(ImageView imageView, Bitmap bitmap) {

        imageView.setImageBitmap(bitmap);

        progressBar.setVisibility(View.GONE);

    }

    /**
     * Only a true hint has an effect: the page is marked visible, panoramic mode is tried, and a
     * shown event is reported each time.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            isVisible = isVisibleToUser;
            validatePanoramic();
            newsInteraction.shown(newsContext, creativeHandler);
        }
    }

    /**
     * Identifies this page's root view, as a pager matches a view to its page object.
     */
    public boolean isViewFromObject(View view) {
        return view == rootView;
    }

    /**
     * Applies only when auto-adjust is on and the bitmap is portrait (width less than height). The
     * background then wraps its content width, and the play button scale is parsed from a string
     * resource, which must hold a valid float or parseFloat throws. Setting viewAdjusted enables
     * width reporting.
     */
    protected void adjustCustomLayout(ImageView imageView, Bitmap bitmap) {
        if (autoAdjustView
                && (bitmap.getWidth() < bitmap.getHeight())) {
            // The existing params are copied into RelativeLayout params, so this assumes the
            // background sits in a RelativeLayout.
            ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(
                    imageView.getLayoutParams());
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            imageView.setLayoutParams(lp);

            float scaleF = Float.parseFloat(newsActivity.getString(R.string.promoNewsLandscapeScaleFactor));

            buttonPlayScale = scaleF;

            viewAdjusted = true;
        }
    }

    /**
     * Does nothing unless adjustCustomLayout changed the layout. The page is captured in a local
     * because inside the Runnable, this refers to the Runnable.
     */
    protected void checkAndPostCustomWidth() {
        if (viewAdjusted) {
            final NewsPageFragment fragment = this;
            new Handler().post(new Runnable() {

                @Override
                public void run() {

                    // Posted to the UI queue so the width is read after layout
                    adjustedWidth = imageViewBackground.getWidth();

                    if (pageCallback != null) {
                        pageCallback.onCreativeSet(fragment);
                    }
                }
            });
        }
    }

    public int getAdjustedWidth() {
        return adjustedWidth;
    }

    public void setPageCallback(OnNewsPageController pageCallback) {
        this.pageCallback = pageCallback;
    }

    public void setAutoAdjustView(boolean autoAdjustView) {
        this.autoAdjustView = autoAdjustView;
    }

    /**
     * Both the default country and the default language must match, case-insensitively; zh with
     * another country gets the regular image.
     */
    protected boolean isZhCnLocale() {
        return Locale.getDefault().getCountry().equalsIgnoreCase("CN")
                && Locale.getDefault().getLanguage().equalsIgnoreCase("zh");
    }

    /**
     * Activates sensor-driven panning only when the page is panoramic, visible and its background
     * carries the panoramic tag. It is called both when the bitmap is set and when the page
     * becomes visible, so whichever happens last turns it on.
     */
    private void validatePanoramic() {
        if (panoramicView && isVisible) {
            if ((imageViewBackground.getTag() != "panoramic")) {
                invalidatePanoramic();
            } else {
                // Any earlier registration is removed and the base X restored first, so the steps
                // below start from a clean state.
                invalidatePanoramic();

                // The sensor manager and the gyroscope preference are worked out once and reused
                // on later calls.
                if (sensorManager == null) {
                    sensorManager = (SensorManager) newsActivity.getSystemService(Context.SENSOR_SERVICE);

                    if (sensorManager == null) {
                        return;
                    }

                    preferGyro = newsActivity.getPackageManager()
                            .hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);

                    // Without a gyroscope or an accelerometer, it returns before registering, so
                    // panoramicValidated stays false and sensor events are ignored.
                    if (!preferGyro) {
                        if (!newsActivity.getPackageManager()
                                .hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)) {
                            return;
                        }

                    }
                }

                // The gyroscope is sampled at the fastest rate; the accelerometer uses the game
                // rate.
                if (preferGyro) {
                    sensorManager.registerListener(this,
                            sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
                            SensorManager.SENSOR_DELAY_FASTEST);
                } else {
                    sensorManager.registerListener(this,
                            sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                            SensorManager.SENSOR_DELAY_GAME);
                }

                // Captures the resting position and clears the offset and timestamp, so panning
                // starts centred and the next event only primes the timestamp.
                imageViewBackgroundX = imageViewBackground.getX();
                imageViewBackgroundOffset = 0;
                sensorTimestamp = 0;

                if (pageCallback != null) {
                    pageCallback.onPanoramicCreativeSet(this);
                }

                panoramicValidated = true;
            }
        }
    }

    /**
     * Public so the pager can stop panning when the page leaves view. It acts only while panning
     * is active: it unregisters the listener and moves the background back to its resting X.
     */
    public void invalidatePanoramic() {
        if (panoramicValidated) {
            panoramicValidated = false;

            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }

            imageViewBackground.setX(imageViewBackgroundX);
        }
    }

    /**
     * Scales the bitmap to the view's height while keeping its aspect ratio, so the image becomes
     * wider than the page. Example: a 600x1000 view and a 2000x1000 bitmap give a scale factor of
     * 2, a 2000x1000 image, and a maximum offset of |2000 - 600| / 2 = 700 px each way.
     */
    private void adjustAndSetImageBitmap(final ImageView imageView, final Bitmap bitmap) {
        // validatePanoramic checks for this tag before it enables sensor panning.
        imageView.setTag("panoramic");

        // The root must not clip children, or the parts of the widened image beyond the page edges
        // would be cut off when it slides.
        rootView.setClipChildren(false);

        int h = imageView.getHeight();
        if (h == 0) {
            // Not laid out yet, so retry once the view has a size.
            imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The listener removes itself so the retry happens only once, and the retry is
                    // posted so it runs after the current layout pass.
                    v.removeOnLayoutChangeListener(this);
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            adjustAndSetImageBitmap(imageView, bitmap);
                        }
                    });
                }
            });
            return;
        }
        int w = imageView.getWidth();
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();

        float scaleFactor = (float) imageWidth / imageHeight;

        int newWidth = (int) (h * scaleFactor);
        int newHeight = h;

        ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(
                imageView.getLayoutParams());
        lp.width = newWidth;
        lp.height = newHeight;

        imageView.setLayoutParams(lp);

        imageViewBackgroundOffsetMax = Math.abs(newWidth - w) / 2.0f;

        try {
            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, newWidth,
                    newHeight, true);

            setImageBitmap(imageView, newBitmap);
        } catch (Exception e) {

        }

    }

    /**
     * Gyroscope readings use values[1], the rotation rate around the device's y axis, with a small
     * dead zone of 0.005. Accelerometer readings use values[0], the x-axis acceleration, with a
     * dead zone of 0.25.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (panoramicValidated) {
            if (preferGyro && (event.sensor.getType() == Sensor.TYPE_GYROSCOPE)) {
                rotateImage(event.values[1], event.timestamp, 0.005f);
            } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                rotateImage(event.values[0], event.timestamp, 0.25f);
            }
        }
    }

    /**
     * Turns a sensor reading into a clamped horizontal shift of the background. Readings inside
     * the threshold are ignored, but the timestamp is still updated, so dT always spans from the
     * previous sample. Example: 0.5 over 20,000,000 ns gives dT = 0.02 s and x = 0.5 * 0.02 * 7.5
     * * 57.2958 ≈ 4.3 px.
     */
    private void rotateImage(float valueX, long timestamp, float threshold) {
        if (sensorTimestamp != 0 && (Math.abs(valueX) > threshold)) {
            final float dT = (timestamp - sensorTimestamp) * NS2S;

            // Scale the sensor change over dT into a horizontal offset
            float x = (float) (valueX * dT * 7.5 * 180.0 / Math.PI);

            // The offset is clamped to plus or minus imageViewBackgroundOffsetMax, so the image
            // edge never slides past the page edge.
            if (imageViewBackgroundOffset + x > imageViewBackgroundOffsetMax) {
                imageViewBackgroundOffset = imageViewBackgroundOffsetMax;
            } else if (imageViewBackgroundOffset + x < -imageViewBackgroundOffsetMax) {
                imageViewBackgroundOffset = -imageViewBackgroundOffsetMax;
            } else {
                imageViewBackgroundOffset += x;
            }

            imageViewBackground.setX(imageViewBackgroundX + imageViewBackgroundOffset);
        }
        sensorTimestamp = timestamp;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    public boolean isPanoramicView() {
        return panoramicView;
    }

    /**
     * GestureDetector confirms a single tap only after the double-tap timeout passes without a
     * second tap, so a double tap does not fire the click callback.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (callback != null) {
                callback.onNewsCreativeClicked(newsInteraction, newsContext, creativeHandler);
            }
            return true;
        }
    }

}
