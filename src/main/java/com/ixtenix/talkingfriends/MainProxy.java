/*
 * An abstract base activity that drives the shared animation and sound Engine, fits the character
 * image to the screen, and pauses the game whenever an overlay view, dialog or gallery takes over.
 * Setup has a required order. onCreate does its one-time work only for the first counted instance.
 * Subclasses must set adManager before onCreateExit, and must call instantiateObjects, then
 * applyProperties, then initObjects before the first onPause or onResume, because those methods
 * use the news objects without null checks. calcRatio has to fill metrics before setupBackground
 * can produce a bitmap. Shared state includes the started, paused and appSoftPaused flags, which
 * gate soft views; a static background thread that composes background bitmaps; and ssLatch, which
 * makes startEngine wait for detectSS.
 */
package com.ixtenix.talkingfriends;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.debug.hv.ViewServer;
import com.ixtenix.ads.O7Ads;
import com.ixtenix.ads.events.DefaultEventLogger;
import com.ixtenix.ads.interfaces.O7EventLogger;
import com.ixtenix.engine.Engine;
import com.ixtenix.engine.Recorder;
import com.ixtenix.engine.animation.BitmapProxy;
import com.ixtenix.engine.sound.Listener;
import com.ixtenix.engine.sound.WavSound;
import com.ixtenix.engine.soundProcessing.SoundProcessing;
import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.grid.GridSoftViewHelper;
import com.ixtenix.funnetworks.o7interstitial.O7InterstitialViewHelper;
import com.ixtenix.funnetworks.tracker.EventTracker;
import com.ixtenix.funnetworks.tracker.EventTrackerProvider;
import com.ixtenix.funnetworks.ui.SoftViewHelper;
import com.ixtenix.funnetworks.ui.dialog.O7ParentalGateDialog;
import com.ixtenix.funnetworks.ui.dialog.O7ParentalGateDialogView;
import com.ixtenix.funnetworks.ui.videogallery.VideoGallery;
import com.ixtenix.funnetworks.ui.videogallery.VideoGalleryCallback;
import com.ixtenix.funnetworks.util.Connectivity;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.funnetworks.util.agegate.AgeGateUtil;
import com.ixtenix.gamelogic.StateManager;
import com.ixtenix.promo.news.AutoNewsSoftViewHelper;
import com.ixtenix.promo.news.GridDataEventReporter;
import com.ixtenix.promo.news.ManualNewsSoftViewHelper;
import com.ixtenix.promo.news.NewsContext;
import com.ixtenix.promo.news.NewsCreativeHandler;
import com.ixtenix.promo.news.NewsGridDataProxy;
import com.ixtenix.promo.news.NewsHelper;
import com.ixtenix.promo.news.NewsInteraction;
import com.ixtenix.promo.news.NewsManager;
import com.ixtenix.promo.news.OnNewsController;
import com.ixtenix.promo.news.auto.AutoNewsCreativeDataParser;
import com.ixtenix.promo.news.auto.AutoNewsDataParser;
import com.ixtenix.promo.news.auto.AutoNewsEventReporter;
import com.ixtenix.promo.news.auto.AutoNewsInteraction;
import com.ixtenix.promo.news.auto.AutoNewsManager;
import com.ixtenix.promo.news.creative.image.PromoCreativeImageCachePool;
import com.ixtenix.promo.news.creative.image.PromoCreativeImageHandlerPool;
import com.ixtenix.promo.news.manual.ManualNewsCreativeDataParser;
import com.ixtenix.promo.news.manual.ManualNewsDataParser;
import com.ixtenix.promo.news.manual.ManualNewsEventReporter;
import com.ixtenix.promo.news.manual.ManualNewsInteraction;
import com.ixtenix.promo.news.manual.ManualNewsManager;
import com.ixtenix.promoui.NewsPagerController;
import com.ixtenix.promoui.PromoGridButtonController;
import com.ixtenix.superstars.SuperstarDetector;
import com.ixtenix.superstars.SuperstarsSoundGenerator;
import com.ixtenix.talkingfriends.ad.AdInterfaces;
import com.ixtenix.talkingfriends.ad.AdManager;
import com.ixtenix.talkingfriends.ad.BaseAdManager;
import com.ixtenix.talkingfriends.ad.Interstitial;
import com.ixtenix.talkingfriends.ad.postitial.O7Postitial;
import com.ixtenix.talkingfriends.ad.postitial.PostitialCallback;
import com.ixtenix.talkingfriends.addon.AddOnManager;
import com.ixtenix.talkingfriends.animations.AddOnLessAnimation;
import com.ixtenix.talkingfriends.billing.PurchaseManager;
import com.ixtenix.talkingfriends.clips.ClipManager;
import com.ixtenix.talkingfriends.clips.ClipProvider;
import com.ixtenix.talkingfriends.event.ActivityResult;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;
import com.ixtenix.talkingfriends.gui.ActivityWithBackground;
import com.ixtenix.talkingfriends.gui.view.ChildModeOffView;
import com.ixtenix.talkingfriends.gui.view.PromoViewHelper;
import com.ixtenix.funnetworks.agegate.AgeGateState;
import com.ixtenix.talkingfriends.gui.view.infowebview.InfoWebActions;
import com.ixtenix.talkingfriends.gui.view.infowebview.InfoWebViewHelper;
import com.ixtenix.talkingfriends.gui.view.recordermenu.RecorderMenuView;
import com.ixtenix.talkingfriends.gui.view.videosharinggallery.VideoSharingGallery;
import com.ixtenix.talkingfriends.gui.view.videosharinggallery.VideoSharingGalleryView;
import com.ixtenix.talkingfriends.iap.IapPackManager;
import com.ixtenix.talkingfriends.offers.OfferProvider;
import com.ixtenix.talkingfriends.offers.Offers;
import com.ixtenix.talkingfriends.offers.OffersCallback;
import com.ixtenix.talkingfriends.vca.VcaManager;
import com.ixtenix.util.MessageQueue;
import com.ixtenix.util.NotifyMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Subclasses supply getGridManager, showInterstitial, hideInterstitial and houseAdClicked, and
 * must fill fields such as adManager and dialogManager. Nothing in this class ever changes paused
 * or started from their defaults (true and false), so subclasses must keep them up to date. Until
 * they do, checkAndOpenSoftView refuses every request.
 */
public abstract class MainProxy extends AppCompatActivity implements ActivityWithBackground,
        BaseAdManager.AdManagerCallback, OffersCallback, PostitialCallback,
        AgeGateState.AgeGateCallback, AdInterfaces.FloaterListener, NotifyMessage.DisplayProvider,
        ActivityCompat.OnRequestPermissionsResultCallback, OnNewsController, EventTrackerProvider,
        EventListener {

    /**
     * getAppStartedCount reads this key with a default of -1, so -1 means the app never started.
     * incAppStartedCount reads it with a default of 0, so the first launch stores 1.
     */
    private static final String PREF_APP_STARTED_COUNT = "appStartedCount";

    /**
     * Static, so it is shared by every instance of the activity. incInstanceCount pre-increments
     * it: the first counted instance gets 1 and the next gets 2. onCreate and onDestroy do their
     * one-time work only while instanceNumber is at most 1, which includes 0 for an instance that
     * was never counted.
     */
    private static int instanceCount;

    public static boolean shouldUseShortSide;
    public static final int MICROPHONE_PERMISSION_REQUEST = 194;
    public static final int STORAGE_PERMISSION_REQUEST = 195;

    static final String TAG = MainProxy.class.getName();

    /**
     * Static fit of the character image's aspect ratio into a fixed 176 by 144 frame. vw and vh
     * are the image's size inside that frame, and padTop and padLeft are the bars that centre it.
     */
    public static class MMSParams {
        public static int mmsw = 176;
        public static int mmsh = 144;
        public static float mmsr = (float) mmsw / (float) mmsh;

        public static int vh = mmsh;
        public static int vw = mmsw;
        public static int padTop = 0;
        public static int padLeft = 0;

        /**
         * Worked example for a 320 by 480 image: origRatio is about 0.667 and mmsr is about 1.222,
         * so the else branch runs. vw = (int)(144 * 0.667) = 96, pad = 176 - 96 = 80, and padLeft
         * = 40. For a 16:9 image (about 1.778), the first branch gives vh = (int)(176 / 1.778) =
         * 99, pad = 45, and padTop = 22. Each call writes only one axis.
         */
        private static void setup(float origRatio) {
            if (mmsr < origRatio) {
                vh = (int) (mmsw / origRatio);
                int pad = mmsh - vh;
                padTop = pad / 2;
            } else {
                vw = (int) (mmsh * origRatio);
                int pad =  mmsw - vw;
                padLeft = pad / 2;
            }
        }
    }

    protected static boolean useOnlyAuxAnims;
    /**
     * One bus shared with the rest of the app. onActivityResult fires event -9 on it and
     * onNewIntent fires event -13.
     */
    private final EventBus eventBus = EventBus.getInstance();
    protected boolean forceSSPing;
    /**
     * Created by detectSS or dontDetectSS and awaited in startEngine. While it is null,
     * startEngine does not wait at all.
     */
    private CountDownLatch ssLatch;
    private InfoWebViewHelper infoWebViewHelper;
    protected Integer includeRecorderMenuRid;
    protected Integer includeVideoSharingGalleryRid;
    protected Integer includeChildModeOffRid;
    protected Integer includeInfoRid;
    protected Integer includeGridRid;
    protected Integer includeInterstitialRid;
    protected RecorderMenuView recorderMenuView;
    protected VideoSharingGalleryView videoSharingGalleryView;
    protected ChildModeOffView childModeOff;
    protected PromoViewHelper promo;
    public float fixedWidth = 320F, fixedHeight = 480F;
    public Matrix scalingMatrix;
    public Matrix origScalingMatrix;
    public Matrix fixedScalingMatrix;
    public Matrix staticScalingMatrix;
    public float origWidth, origHeight;
    public float centredScaledRatio;
    public float scaledRatio;
    public float origVsFixedRatio;
    public float staticRatio;
    public float fixedRatio;
    public float imgRatio;
    public float scaleFactor;
    public float imgWidth, imgHeight;
    public float leftMarginDelta;
    public float topMarginDelta;
    public float unNormalisedLeftMarginDelta;
    public float unNormalisedTopMarginDelta;
    protected Bitmap backgroundBitmap;
    public FrameLayout mBannerView;
    public DisplayMetrics metrics;
    /**
     * Starts as true, and nothing in this class clears it. Soft views stay refused until a
     * subclass sets it to false.
     */
    protected boolean paused = true;
    /**
     * Set by softPause and cleared by softResume, start and checkAndCloseSoftView. It keeps a
     * second pause or resume from stopping or starting the Engine twice.
     */
    protected boolean appSoftPaused = false;
    protected boolean started = false;
    protected boolean landscape = false;
    protected PurchaseManager purchaseManager;
    protected AdManager adManager;
    protected Interstitial interstitial;

    /**
     * Guarded by its own monitor. getViewContainers hands out a copy, so callers never iterate the
     * live list.
     */
    private final LinkedList<ViewGroup> viewContainers = new LinkedList<>();

    @Deprecated
    protected LinkedList<ViewHandler> viewHandlers = new LinkedList<>();
    protected ClipManager clipManager;
    protected int currCanvasWidth;
    protected int currCanvasHeight;
    protected CommonDialogManager dialogManager;
    protected EventTracker eventTracker;
    private VideoGallery videoGallery;
    /**
     * Both callbacks post to the main thread because softPause and softResume call
     * Util.ensureUiThread. The gallery pauses the game while it is open and resumes it when it
     * closes.
     */
    VideoGalleryCallback videoGalleryCallback = new VideoGalleryCallback() {
        @Override
        public void onVideoGalleryStart() {
            Util.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    softPause();
                }
            });
        }

        @Override
        public void onVideoGalleryFinish() {
            Util.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    softResume();
                }
            });
        }
    };
    /**
     * Defaults to true, so detectSS takes the dontDetectSS path unless a subclass clears this
     * flag.
     */
    protected boolean ssDetectDisabled = true;
    /**
     * startEngine checks this flag and shouldAcquireMicrophone in addition to its own arguments. A
     * subclass can use them to keep the listener or the microphone off even when a caller asks for
     * them.
     */
    protected boolean shouldStartListening = true;
    protected boolean shouldAcquireMicrophone = true;

    /**
     * Both callback lists are changed only inside runOnUiThread and read only in onStart and
     * onStop, so every access happens on the main thread.
     */
    private List<Runnable> onStartCallbacks = new LinkedList<Runnable>();
    private List<Runnable> onStopCallbacks = new LinkedList<Runnable>();

    protected List<OnBackPressedListener> onBackPressedListeners = new LinkedList<OnBackPressedListener>();

    protected double framesToCutAdjustFactor = 0.9;
    /**
     * These three sets are changed only inside synchronized add and remove methods, which lock the
     * activity itself.
     */
    private Set<BaseAdManager.OnWindowFocusChangedListener> onWindowFocusChangedListeners =
            new HashSet<BaseAdManager.OnWindowFocusChangedListener>();
    private Set<BaseAdManager.StartActivityIntercept> startActivityIntercepts =
            new HashSet<BaseAdManager.StartActivityIntercept>();
    private Set<BaseAdManager.FindContentIntercept> findContentIntercepts =
            new HashSet<BaseAdManager.FindContentIntercept>();
    protected VcaManager vcaManager;
    protected AddOnManager addOnManager;
    private ViewGroup softViewPlaceholder;
    private boolean isBackgroundVisible;
    protected int adDelay;
    protected IapPackManager iapPackManager;
    protected O7InterstitialViewHelper o7InterstitialViewHelper;
    protected PromoGridButtonController gridButtonController;
    protected NewsHelper newsHelper;
    protected ManualNewsSoftViewHelper newGridSoftViewHelper;
    protected AutoNewsSoftViewHelper newNewsSoftViewHelper;
    protected GridSoftViewHelper gridViewHelper;
    protected SoftViewHelper shownSoftView;
    protected PromoCreativeImageCachePool promoCreativeImageCachePool;
    protected PromoCreativeImageHandlerPool promoCreativeImageHandlerPool;
    protected NewsGridDataProxy newsGridDataProxy;
    public GridDataEventReporter gridDataEventReporter;
    protected NewsPagerController newsPager;
    protected AutoNewsInteraction autoNewsInteraction;
    protected AutoNewsCreativeDataParser autoNewsCreativeDataParser;
    protected AutoNewsDataParser autoNewsDataParser;
    protected AutoNewsEventReporter autoNewsEventReporter;
    public AutoNewsManager autoNewsManager;
    public ManualNewsInteraction manualNewsInteraction;
    protected ManualNewsCreativeDataParser manualNewsCreativeDataParser;
    protected ManualNewsDataParser manualNewsDataParser;
    public ManualNewsEventReporter manualNewsEventReporter;
    public ManualNewsManager manualNewsManager;
    public int heightOverride;
    public int heightOverrideDelta;
    public int heightOverrideAddOnDelta;
    public O7AdsManager mO7adsManager;
    /**
     * A nesting counter of disableAds calls. The ad layout is hidden only on the transition from 0
     * to 1.
     */
    private int nAdsDisabled;
    protected Integer includeNewsRid;
    /**
     * A nesting counter: onPrepareOptionsMenu hides the options menu while it is above 0. Each
     * incMenuDisabled call needs a matching decMenuDisabled call.
     */
    private int nMenuDisabled;
    protected Integer includeNewsHtmlRid;
    /**
     * The number of onStart calls minus onStop calls. The add callback methods use it to tell
     * whether the activity is started right now.
     */
    private int nStart;

    /**
     * Per instance, so each activity asks for the microphone at most once, even if the user
     * dismisses the prompt.
     */
    private boolean askedForMicrophonePermission;

    /**
     * Registers this activity as the age gate callback in the constructor, before onCreate has
     * run. ageGateStateAction can therefore arrive before any of the managers exist.
     */
    public MainProxy() {
        super();
        AgeGateState.setAgeGateCallback(this);
        askedForMicrophonePermission = false;
    }

    public boolean useOnlyAuxAnims() {
        return useOnlyAuxAnims;
    }

    @Override
    public Interstitial getInterstitial() {
        return interstitial;
    }

    @Override
    public void interstitialLoaded() {
    }

    public boolean getForceSSPing() {
        return forceSSPing;
    }

    private int instanceNumber;

    /**
     * Must run before onCreate for the instance gate there to count this instance. Without it,
     * instanceNumber stays 0 and the one-time setup still runs.
     */
    protected void incInstanceCount() {
        instanceNumber = ++instanceCount;
    }

    protected int getInstanceNumber() {
        return instanceNumber;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the first counted instance (or an uncounted one) creates the trackers, the ad
        // manager, uiHandler, the rewards and the video gallery. Later instances leave those
        // fields null.
        if (instanceNumber <= 1) {

            try {
                // A missing or uncreatable external files directory is only printed, and startup
                // continues.
                File f = getExternalFilesDir(null);
                if (f != null)
                    f.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The server choice is applied to FunNetworks here, before any request is made.
            SharedPreferences settings = getSharedPreferences("prefs", 0);
            final boolean useDevelServer = settings.getBoolean("useDevServer", false);
            FunNetworks.setUseDevelServerFlag(useDevelServer);

            if (TalkingFriendsApplication.getTopExceptionHandler() != null) {
                TalkingFriendsApplication.getTopExceptionHandler().checkAndShowStackTrace(this);
            }

            // Release builds turn logging off entirely. Other builds also write the log through
            // the writable logger.
            if (TalkingFriendsApplication.RC) {
                Logger.disableLogging();
            } else {
                Logger.toggleWritableLogger(this, true);
            }


            incAppStartedCount();

            // new Handler() with no arguments binds to the looper of the current thread. onCreate
            // runs on the main thread, so getUiHandler and every ad method below post to the main
            // thread.
            Util.mainThread = Thread.currentThread();

            uiHandler = new Handler();

            TalkingFriendsApplication.prefToData(this, "gridData");
            TalkingFriendsApplication.prefToData(this, "jsonResponse");

            TalkingFriendsApplication.prefToData(this, "grid.addOnList");
            TalkingFriendsApplication.prefToData(this, "grid.addOnListH");
            TalkingFriendsApplication.prefToData(this, "videoLists");
            TalkingFriendsApplication.prefToData(this, "videoLists");


            // setupBackground reads the screen size through getMainActivity, so it depends on this
            // registration.
            TalkingFriendsApplication.setMainActivity(this);

            // Handles links whose host is "purchase" or "info" and ignores any other host. A
            // "purchase" link with exactly one path segment buys that item directly; any other
            // number of segments opens the purchase screen. An "info" link opens the info view and
            // then presses the button named by its first segment.
            FunNetworks.setOpenTalkingAppLinkInterface(new FunNetworks.OpenTalkingAppLinkInterface() {
                @Override
                public void openTalkingAppLink(String linkUrl) {
                    if (linkUrl != null) {
                        Uri uri = Uri.parse(linkUrl);
                        if (uri != null) {
                            String locationType = uri.getHost();
                            if (locationType != null) {
                                List<String> pathSegments = uri.getPathSegments();

                                if (locationType.equals("purchase")) {

                                    if (pathSegments != null && pathSegments.size() == 1) {
                                        String packIapId = pathSegments.get(0);

                                        try {
                                            // The segment is split at its first dash. "pack-item"
                                            // buys ("pack", "item"), and "a-b-c" buys ("a",
                                            // "b-c"). A failing purchase call is only printed.
                                            if (packIapId.contains("-")) {
                                                purchaseManager.buy(packIapId.substring(0, packIapId.indexOf("-")),
                                                        packIapId.substring(packIapId.indexOf("-") + 1));
                                            } else {
                                                purchaseManager.buy(packIapId);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        openPurchaseScreen();
                                    }
                                } else if (locationType.equals("info")) {

                                    // The info view is opened first with id -1. The button action
                                    // is sent as long as the helper and its main view exist, even
                                    // if checkAndOpenSoftView refused to open the view.
                                    checkAndOpenSoftView(-1);
                                    if (pathSegments != null && pathSegments.size() >= 1) {
                                        String infoLocation = pathSegments.get(0);

                                        if (infoLocation != null) {
                                            if (infoWebViewHelper != null && infoWebViewHelper.getInfoWebView() != null && infoWebViewHelper.getInfoWebView().getMainView() != null) {
                                                if (infoLocation.equals("shop")) {
                                                    infoWebViewHelper.getInfoWebView().getMainView().handleButtonClick(InfoWebActions.BUTTON_URL_SHOP);
                                                } else if (infoLocation.equals("web")) {
                                                    infoWebViewHelper.getInfoWebView().getMainView().handleButtonClick(InfoWebActions.BUTTON_URL_WEBSITE);
                                                } else if (infoLocation.equals("howtoplay")) {
                                                    infoWebViewHelper.getInfoWebView().getMainView().handleButtonClick(InfoWebActions.BUTTON_HOW_TO_PLAY);
                                                } else if (infoLocation.equals("copyright") || infoLocation.equals("third-party-technology")) {
                                                    infoWebViewHelper.getInfoWebView().getMainView().handleButtonClick(InfoWebActions.LINK_COPYRIGHT);
                                                } else if (infoLocation.equals("privacy")) {
                                                    infoWebViewHelper.getInfoWebView().getMainView().handleButtonClick(InfoWebActions.LINK_PRIVACY);
                                                } else if (infoLocation.equals("eula-android") || infoLocation.equals("eula") || infoLocation.equals("contact")) {
                                                    infoWebViewHelper.getInfoWebView().getMainView().handleButtonClick(InfoWebActions.LINK_EULA);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });

            // DefaultEventLogger is used both as this class's EventTracker and, through the cast
            // below, as the logger the ad manager receives.
            eventTracker = new DefaultEventLogger(this);
            mO7adsManager = new O7AdsManager();
            mO7adsManager.onCreate(this, (O7EventLogger) eventTracker);
            // the outside trackers start with the program; each checks the age gate itself
            trackers = com.ixtenix.funnetworks.pua.AnalyticsTrackerManagerImpl_Factory.newInstance(
                    com.ixtenix.funnetworks.pua.di.AnalyticsTrackerModule_Companion_ProvideAnalyticsTrackerListFactory.provideAnalyticsTrackerList(this));
            trackers.startTracking();
            // The grid manager logs to the same tracker that the news reporters later receive in
            // applyProperties.
            GridManager.setBigQueryTracker(eventTracker.getBQTracker());

            loadAssetList();

            w3iSessionManager = new W3iSessionManager(this);
            o7Rewards = new O7Rewards(this);
            if (!TalkingFriendsApplication.RC) {
                ViewServer.get(this).addWindow(this);
            }

            // The flag is logged once and then removed, so the "restore" event is sent only on the
            // first launch after the flag was stored.
            boolean storeBackup = getSharedPreferences("prefs", 0).getBoolean("storeBackup", false);
            if (storeBackup) {
                getEventTracker().logEvent("restore", "store-state");
                getSharedPreferences("prefs", 0).edit().remove("storeBackup").apply();
            }

            // Created only in this first-instance branch. openVideoGallery relies on it.
            videoGallery = new VideoGallery(getActivity(), eventTracker.getBQTracker(), eventBus);
        }
    }

    /**
     * Static, so it is shared by all instances. stop() halts its processing when the app was not
     * already soft-paused.
     */
    public static MessageQueue messageQueue = new MessageQueue();

    protected W3iSessionManager w3iSessionManager;
    /** Rewards the game's backend grants (the grid's checkReward turns the check on). */
    private O7Rewards o7Rewards;

    @Override
    public W3iSessionManager getW3iSessionManager() {
        return w3iSessionManager;
    }

    public ClipManager getClipManager() {
        return clipManager;
    }

    /**
     * Clips are set up only when the ads library is off. The ClipManager must already exist, which
     * onCreateExit ensures by creating it first.
     */
    public void setupClips() {
        if (!O7AdsManager.USE_O7_ADS_LIBRARY)
            if (clipManager != null) {
                clipManager.setup();
            }
    }

    public String getTrailingImage() {
        return "animations/padding/padding.jpg";
    }

    public String getTrailingImageDir() {
        return "padding";
    }

    public int getTrailingImageIdx() {
        return 0;
    }

    protected void setupInterstitial() {
        interstitial = new Interstitial(this);
    }

    /**
     * Subclasses call this at the end of their creation. It requires adManager to be non-null. It
     * sets up clips only after creating the ClipManager, and installs the postitial callback
     * before setupPostitials.
     */
    protected void onCreateExit() {

        clipManager = new ClipManager();

        adManager.setMarketSpecificGridString(TalkingFriendsApplication.getSettings().getMarketSpecificGridString());

        setupInterstitial();

        setupClips();

        setupImgDim();

        O7Postitial.setupCallback(this);
        setupPostitials();
    }

    protected static boolean downloadAssets = true;

    private static Handler execHandler;

    static {
        // A single static thread shared by all instances. Background composition is serialised on
        // it, in posting order, and never runs on the UI thread.
        HandlerThread execHandlerThread = new HandlerThread("BgndImageThread");
        execHandlerThread.start();
        Looper execHandlerLooper = execHandlerThread.getLooper();
        execHandler = new Handler(execHandlerLooper);
    }

    /**
     * The ping runs only when detection is enabled, assets exist (downloaded, marked by the ".sd"
     * file, or internal), and either the app is not already in superstar mode or forceSSPing is
     * set. Otherwise the latch opens at once.
     */
    protected void detectSS() {

        File sdCardAssetsDir = TalkingFriendsApplication.getSdCardAssetsDir();
        File sdAssetsFlag = new File(sdCardAssetsDir, ".sd");

        boolean assetsDownloaded = sdAssetsFlag.exists();

        if (!ssDetectDisabled && (assetsDownloaded || TalkingFriendsApplication.internalAssets) &&
                (!TalkingFriendsApplication.isSuperStarMode() || forceSSPing)) {

            // With a count of 1, the next startEngine blocks until the pingSS thread counts down.
            // The Engine therefore does not start while the ping is still sending.
            ssLatch = new CountDownLatch(1);
            pingSS();
        } else {
            dontDetectSS();
        }
    }

    /**
     * A latch with count 0 makes await return immediately. The same repeating sound that pingSS
     * plays after a ping is started here without a ping.
     */
    protected void dontDetectSS() {
        ssLatch = new CountDownLatch(0);
        SuperstarsSoundGenerator.getInstance().playRepeatingSound(SuperstarsSoundGenerator.ALL_DOLLS_DOMINANT_BEEP_ID);
    }

    @Override
    public void incMenuDisabled() {
        ++nMenuDisabled;
    }

    @Override
    public void decMenuDisabled() {
        --nMenuDisabled;
    }

    public IapPackManager getIapPackManager() {
        return iapPackManager;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from showing while any disable request is open or
        // while child mode is on.
        if (nMenuDisabled > 0 || TalkingFriendsApplication.isChildMode()) {
            return false;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.settings, menu);
        return true;
    }

    public void showRecorderMenu() {
        recorderMenuView.showView();
    }

    @Deprecated
    public void hardResume() {
        softResume();
    }

    @Override
    public void gotPoints(OfferProvider offerProvider, int points) {
    }

    public void promoFree() {
    }

    @Deprecated
    public void registerViewHandler(ViewHandler viewHandler) {
        synchronized (viewHandlers) {
            if (!viewHandlers.contains(viewHandler)) {
                viewHandlers.add(viewHandler);
            }
        }
    }

    @Deprecated
    public void unregisterViewHandler(ViewHandler viewHandler) {
        synchronized (viewHandlers) {
            viewHandlers.remove(viewHandler);
        }
    }

    /**
     * inJustDecodeBounds makes decodeStream read only the header, so only outWidth and outHeight
     * are filled and no pixels are allocated. The stream is closed in finally, even when decoding
     * throws.
     */
    private BitmapFactory.Options getImgDim() throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false; // we just need info of the image (w & h)
        opts.inJustDecodeBounds = true;

        InputStream is = com.ixtenix.util.Util.getAssetInputStream(TalkingFriendsApplication.getSdCardAssetsDir(), TalkingFriendsApplication.getAppAssets(), "animations/" + TalkingFriendsApplication.getSampleImage());

        try {
            BitmapFactory.decodeStream(is, null, opts);
        } finally {
            is.close();
        }
        return opts;
    }

    /**
     * Any failure is swallowed and the fields keep their earlier values. If Engine.imageWidth is
     * still 0, calcRatioInternal calls this method again on its next run.
     */
    public void setupImgDim() {
        try {
            BitmapFactory.Options opts = getImgDim();

            imgWidth = origWidth = opts.outWidth;
            imgHeight = origHeight = opts.outHeight;

            Engine.imageWidth = (int) imgWidth;
            Engine.imageHeight = (int) imgHeight;

        } catch (Exception e) {
        }
    }

    /**
     * Must run on the UI thread. A zero width or height is ignored, so a layout pass that has not
     * yet measured the view changes nothing.
     */
    public void calcRatio(int width, int height) {
        Util.ensureUiThread();
        if (width != 0 && height != 0) {

            calcRatioInternal(width, height);
        }
    }

    /**
     * Worked example for a 640 by 960 image on a 1080 by 1920 view. origRatio is 0.667 and
     * devRatio is 0.5625, so the image fits the height. centredScaledRatio = 1920 / 960 = 2, and
     * leftMarginDelta = (1080 - 1280) / 2 = -100, which crops 100 px on each side. fixedRatio =
     * 1920 / 480 = 4, origVsFixedRatio = 2, and staticRatio = 640 / 320 = 2.
     */
    private void calcRatioInternal(int width, int height) {

        File sdCardAssetsDir = TalkingFriendsApplication.getSdCardAssetsDir();
        File sdAssetsFlag = new File(sdCardAssetsDir, ".sd");

        final boolean assetsDownloaded = sdAssetsFlag.exists();

        // Without assets, nothing here runs. metrics stays null, and setupBackground then returns
        // null.
        if (assetsDownloaded || TalkingFriendsApplication.internalAssets) {

            if (Engine.imageWidth == 0) {
                setupImgDim();
            }

            origWidth = Engine.imageWidth;
            origHeight = Engine.imageHeight;

            metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // The display metrics are overwritten with the size that was passed in, so every ratio
            // below is relative to that size rather than to the whole display.
            metrics.widthPixels = width;
            metrics.heightPixels = height;

            scaleFactor = getScaleFactor();

            // Density times the scaleFactor string resource. getScaleFactor throws if that
            // resource does not parse as a float.
            scaledRatio = metrics.density * scaleFactor;

            staticRatio = origWidth / 320F;

            staticScalingMatrix = new Matrix();
            staticScalingMatrix.preScale(staticRatio, staticRatio);

            float origRatio = origWidth / origHeight;
            float devRatio = (float) metrics.widthPixels / metrics.heightPixels;
            // A narrower view than the image fits the height and centres it horizontally.
            // Otherwise the width fits and the image is centred vertically. AdManager is told
            // which case applies.
            if (devRatio < origRatio) {
                AdManager.fitHeight(true);
                centredScaledRatio = (float) metrics.heightPixels / origHeight;
                imgRatio = centredScaledRatio;
                fixedRatio = metrics.heightPixels / fixedHeight;
                origVsFixedRatio = origHeight / fixedHeight;
                leftMarginDelta = ((float) metrics.widthPixels - centredScaledRatio * origWidth) / 2;
                unNormalisedLeftMarginDelta = leftMarginDelta;
                topMarginDelta = 0;
                unNormalisedTopMarginDelta = topMarginDelta;
            } else {
                AdManager.fitHeight(false);
                centredScaledRatio = metrics.widthPixels / origWidth;
                imgRatio = centredScaledRatio;
                fixedRatio = metrics.widthPixels / fixedWidth;
                origVsFixedRatio = origWidth / fixedWidth;
                topMarginDelta = ((float) metrics.heightPixels - centredScaledRatio * origHeight) / 2;
                unNormalisedTopMarginDelta = topMarginDelta;
                leftMarginDelta = 0;
                unNormalisedLeftMarginDelta = leftMarginDelta;
            }

            // origScalingMatrix is copied before the translation, so it holds the pure scale.
            // scalingMatrix adds the centring offset, truncated to whole pixels.
            scalingMatrix = new Matrix();
            scalingMatrix.preScale(centredScaledRatio, centredScaledRatio);
            origScalingMatrix = new Matrix(scalingMatrix);

            scalingMatrix.postTranslate((int) leftMarginDelta, (int) topMarginDelta);

            // centre again, this time for the fixed reference size
            origWidth = fixedWidth;
            // From here on, origWidth and origHeight hold the fixed 320 by 480 reference rather
            // than the image size. In the example, the second pass gives centredScaledRatio = 1920
            // / 480 = 4 and leftMarginDelta = round((1080 - 1280) / 2) = -100. imgRatio and the
            // unNormalised deltas keep their values from the first pass. The margin not recomputed
            // stays at 0 from the first pass.
            origHeight = fixedHeight;

            if (devRatio < origRatio) {
                centredScaledRatio = (float) metrics.heightPixels / origHeight;
                leftMarginDelta = Math.round(((float) metrics.widthPixels - centredScaledRatio * origWidth) / 2);
            } else {
                centredScaledRatio = metrics.widthPixels / origWidth;
                topMarginDelta = Math.round(((float) metrics.heightPixels - centredScaledRatio * origHeight) / 2);
            }

            fixedScalingMatrix = new Matrix();
            fixedScalingMatrix.preScale(centredScaledRatio, centredScaledRatio);
            fixedScalingMatrix.postTranslate(leftMarginDelta, topMarginDelta);

            // The local origRatio still holds the image's ratio from before the fields were
            // overwritten.
            MMSParams.setup(origRatio);

            setupSurfaceView();
        }
    }

    /**
     * When offline, dialog -8 opens instead of the gallery.
     */
    public void openVideoGallery() {
        if (!com.ixtenix.util.Util.isOnline(getBaseContext())) {
            checkAndOpenDialog(-8);

        } else {
            videoGallery.openVideoGallery(null, videoGalleryCallback);
        }
    }

    public abstract GridManager getGridManager();

    protected void setupSurfaceView() {
    }

    public Listener.ListenerLoop getListenerLoop() {
        return null;
    }

    public boolean checkIsPremiumDisabled() {
        return false;
    }

    @Deprecated
    public void initInfoView(boolean isPremium, String iapId, String appNameTrimmed) {

        infoWebViewHelper = new InfoWebViewHelper(this);
    }

    protected void initParentViews(boolean isPremium) {
        initParentViews(isPremium, null);
    }

    protected void initParentViews(boolean isPremium, String iapId) {
        initParentViews(isPremium, iapId, null);
    }

    public Integer getIncludeInterstitialRid() {
        return includeInterstitialRid;
    }

    protected void videoGalleryHidden() {
        showInterstitialWithScene("video-gallery-hidden");
    }

    protected void recorderMenuHidden() {
        showInterstitialWithScene("recorder-menu-hidden");
    }

    protected void infoViewHidden() {
        showInterstitialWithScene("info-view-hidden");
    }

    protected void initParentViews(boolean isPremium, String iapId, String appNameTrimmed) {

        // The info helper is always created. The recorder menu, the video gallery and
        // child-mode-off views are built only when a subclass set their include ids. The recorder
        // menu and gallery subclasses return super's result from hideViewInternal, then try to
        // show an interstitial with their own scene name.
        initInfoView(isPremium, iapId, appNameTrimmed);

        if (includeRecorderMenuRid != null) {
            recorderMenuView = new RecorderMenuView(this, includeRecorderMenuRid, landscape) {
                @Override
                protected synchronized boolean hideViewInternal() {
                    final boolean rc = super.hideViewInternal();

                    recorderMenuHidden();

                    return rc;
                }
            };
        }

        if (includeVideoSharingGalleryRid != null) {
            videoSharingGalleryView = new VideoSharingGalleryView(this, includeVideoSharingGalleryRid) {
                @Override
                protected synchronized boolean hideViewInternal() {
                    final boolean rc = super.hideViewInternal();

                    videoGalleryHidden();

                    return rc;
                }
            };
            // the user's saved lists, then the gallery's lists as last stored
            VideoSharingGallery.getInstance().loadListsAsync();
            VideoSharingGallery.getInstance().loadVideoList(this);
        }

        if (includeChildModeOffRid != null) {
            childModeOff = new ChildModeOffView(this, includeChildModeOffRid);
        }

        // Both news helpers share the softViewPlaceholder. Showing one inflates a pager for its
        // manager only if its news is ready (see openNews). Hiding it closes whatever pager is
        // open.
        newGridSoftViewHelper = new ManualNewsSoftViewHelper(this, R.id.softViewPlaceholder) {
            @Override
            protected void showInternal() {
                super.showInternal();
                openNews(MainProxy.this.manualNewsManager, MainProxy.this.manualNewsInteraction);
            }

            @Override
            public void hideImpl() {
                if (newsPager != null) newsPager.closeNewsPager();
            }
        };

        newNewsSoftViewHelper = new AutoNewsSoftViewHelper(this, R.id.softViewPlaceholder) {
            @Override
            protected void showInternal() {
                super.showInternal();
                openNews(MainProxy.this.autoNewsManager, MainProxy.this.autoNewsInteraction);
            }

            @Override
            public void hideImpl() {
                if (newsPager != null) newsPager.closeNewsPager();
            }
        };

    }

    protected void createPromoView(int promoIncludeId, String[] promoImgs, int[] promoImgsMs, String promoText) {
        promo = new PromoViewHelper(this, promoIncludeId, promoImgs, promoImgsMs, promoText, null, null, null, null);
    }

    protected void createPromoView(
            int promoIncludeId,
            String[] promoImgs,
            int[] promoImgsMs,
            String promoText,
            String defaultPaidStoreUrl) {

        promo = new PromoViewHelper(this, promoIncludeId, promoImgs, promoImgsMs, promoText, defaultPaidStoreUrl, null, null, null);
    }

    protected void createPromoView(
            int promoIncludeId,
            String[] promoImgs,
            int[] promoImgsMs,
            String promoText,
            String defaultPaidStoreUrl,
            String iapId) {

        promo = new PromoViewHelper(this, promoIncludeId, promoImgs, promoImgsMs, promoText, defaultPaidStoreUrl, iapId, null, null);
    }

    protected void createPromoView(
            int promoIncludeId,
            String[] promoImgs,
            int[] promoImgsMs,
            String promoText,
            String defaultPaidStoreUrl,
            String iapId,
            String sashText,
            String freeBtnText) {

        promo = new PromoViewHelper(this, promoIncludeId, promoImgs, promoImgsMs, promoText, defaultPaidStoreUrl, iapId, sashText, freeBtnText);
    }

    public void startEngine() {

        startEngine(true, true, true);
    }

    protected void engineStarted() {
    }

    protected void engineStopped() {
    }

    /**
     * Waits for any superstar ping first. The Engine's begin returns true only when it actually
     * started, and only then does the engineStarted hook run. Audio work needs the permission, the
     * state manager's consent, the argument and the matching field all at once.
     */
    public void startEngine(boolean startListener, boolean initSoundPlayer, boolean acquireMicrophone) {

        // An interrupted wait is swallowed, and the Engine starts anyway.
        if (ssLatch != null) {
            try {
                ssLatch.await();
            } catch (InterruptedException e) {
            }
        }

        if(Engine.getEngine().begin()) {
            Logger.debug("==1420==", "startEngine");
            engineStarted();
        }

        if (initSoundPlayer) {
            Engine.getEngine().initSoundPlayer();

            // An empty anonymous AddOnLessAnimation plays 1600 samples of silence right after the
            // sound player is set up.
            final AddOnLessAnimation anim = new AddOnLessAnimation() {
            };

            anim.playSound(new WavSound(new short[1600]));
        }

        // Microphone
        // don't start anything audio related if we don't have permission
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED &&
                getStateManager().shouldAcquireMicrophone()) {
            // Microphone capture needs both the acquireMicrophone argument and the
            // shouldAcquireMicrophone field. The listener likewise needs both startListener and
            // shouldStartListening.
            if (acquireMicrophone) {
                if (shouldAcquireMicrophone) {
                    Engine.getEngine().acquireMicrophone();
                }
            }

            // Listener
            if (startListener) {
                if (shouldStartListening) {
                    Engine.getEngine().initListener();
                }
            }
        }
    }

    public void stopEngine() {

        stopEngine(true);
    }

    /**
     * The microphone is released before the Engine stops when asked. softPause passes false and
     * keeps it. The engineStopped hook runs only when stop reports that the Engine was running.
     */
    public void stopEngine(boolean releaseMicrophone) {

        if (releaseMicrophone) {
            Engine.getEngine().releaseMicrophone();
        }

        if(Engine.getEngine().stop()) {
            Logger.debug("==1420==", "stopEngine");

            engineStopped();
        }

    }

    /**
     * The same pattern is used by all five deprecated handler loops. They iterate a copy, so a
     * handler may register or unregister during its callback. `ret &= x` always evaluates x, so
     * every handler is called even after one returns false.
     */
    @Deprecated
    protected boolean onResumeHandlers() {
        boolean ret = true;
        synchronized (viewHandlers) {
            final List<ViewHandler> copy = new LinkedList<ViewHandler>(viewHandlers);
            for (ViewHandler viewHandler : copy) {
                ret &= viewHandler.onResume();
            }
        }
        Logger.debug("returning = " + ret);
        return ret;
    }

    @Deprecated
    protected boolean onPauseHandlers() {
        boolean ret = true;
        synchronized (viewHandlers) {
            final List<ViewHandler> copy = new LinkedList<ViewHandler>(viewHandlers);
            for (ViewHandler viewHandler : copy) {
                ret &= viewHandler.onPause();
            }
        }
        Logger.debug("returning = " + ret);
        return ret;
    }

    @Deprecated
    protected boolean onActivityResultHandlers(int requestCode, int resultCode, Intent data) {
        boolean ret = true;
        synchronized (viewHandlers) {
            final List<ViewHandler> copy = new LinkedList<ViewHandler>(viewHandlers);
            for (ViewHandler viewHandler : copy) {
                ret &= viewHandler.onActivityResult(requestCode, resultCode, data);
            }
        }
        Logger.debug("returning = " + ret);
        return ret;
    }

    @Deprecated
    protected boolean onBackPressedHandlers() {
        boolean ret = true;
        synchronized (viewHandlers) {
            final List<ViewHandler> copy = new LinkedList<ViewHandler>(viewHandlers);
            for (ViewHandler viewHandler : copy) {
                ret &= viewHandler.onBackPressed();
            }
        }
        Logger.debug("returning = " + ret);
        return ret;
    }

    @Deprecated
    protected boolean anyHandlerViewVisible() {
        synchronized (viewHandlers) {
            final List<ViewHandler> copy = new LinkedList<ViewHandler>(viewHandlers);
            for (ViewHandler viewHandler : copy) {
                if (viewHandler.isViewVisible()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Must run on the UI thread. It does nothing if not soft-paused. Otherwise it starts the
     * Engine, unblocks the state manager, starts it with -2 and then runs the afterSoftResume
     * hook.
     */
    @Override
    public void softResume() {
        Util.ensureUiThread();

        if (!appSoftPaused) {
            Logger.debug("already running");
        } else {
            appSoftPaused = false;
            Logger.debug("" + this);

            startEngine();
            getStateManager().unblock();
            getStateManager().start(-2);

            afterSoftResume();
        }
    }

    protected void afterSoftResume() {
    }

    /**
     * Unlike softResume, this clears the flag unconditionally and only unblocks the state manager
     * without starting it.
     */
    public void start() {
        Util.ensureUiThread();

        Logger.debug("" + this);
        appSoftPaused = false;

        startEngine();

        getStateManager().unblock();
    }

    /**
     * Must run on the UI thread. The order is: stop the states, block them, stop the Engine while
     * keeping the microphone, then show a darkened still of the last frames behind the overlay.
     */
    @Override
    public void softPause() {
        Util.ensureUiThread();
        if (appSoftPaused) {
            Logger.debug("already paused");
        } else {
            appSoftPaused = true;
            Logger.debug("" + this);

            getStateManager().stop();
            getStateManager().block();

            stopEngine(false);

            setupBackground(true);

            afterSoftPause();
        }
    }

    protected void afterSoftPause() {
    }

    /**
     * When not soft-paused, this does softPause's work and also halts the message queue. In either
     * case, it stops the Engine and releases the microphone.
     */
    public void stop() {

        Logger.debug("" + this);

        if (!appSoftPaused) {
            getStateManager().stop();

            messageQueue.stopProcessing();

            getStateManager().block();

            setupBackground(true);
        }

        stopEngine(true);
    }

    protected void hideBackground() {
        TalkingFriendsApplication.getBackgroundView().setVisibility(View.GONE);
    }

    /**
     * Composes the Engine's last bitmaps on the background thread, then installs the result and
     * makes the background view visible on the UI thread. Calls are queued, so the last posted
     * call wins.
     */
    @Override
    public void setupBackground(final boolean darken) {

        execHandler.post(new Runnable() {

            @Override
            public void run() {

                final Bitmap bm = setupBackground(Engine.getEngine().getLastBmps(), darken);

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        TalkingFriendsApplication.getBackgroundView().setImageBitmap(bm);

                        TalkingFriendsApplication.getBackgroundView().setVisibility(View.VISIBLE);

                    }
                });
            }
        });
    }

    /**
     * Draws one bitmap, always darkened. Unlike setupBackground(boolean), it does not change the
     * background view's visibility.
     */
    public void setupBackground(final BitmapProxy bmProxy) {
        execHandler.post(new Runnable() {

            @Override
            public void run() {

                final List<BitmapProxy> bmList = new ArrayList<BitmapProxy>(1);

                bmList.add(bmProxy);

                final Bitmap bm = setupBackground(bmList, true);

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        TalkingFriendsApplication.getBackgroundView().setImageBitmap(bm);

                    }
                });
            }
        });
    }

    /**
     * Returns null when loading fails, and the caller then skips that bitmap.
     */
    protected Bitmap getBackgroundBitmap(BitmapProxy bmProxy) {
        Bitmap bm = null;
        try {
            bm = bmProxy.loadBitmap(this, true);
        } catch (IOException e) {
            Logger.warning("Cannot load bitmap from " + bmProxy.getFilename() + "\n" + e.getMessage());
        }
        return bm;
    }

    protected Bitmap.Config getBackgroundImageConfig() {
        return Bitmap.Config.RGB_565;
    }

    /**
     * Reuses one canvas-sized bitmap across calls. It returns null for a null list or before
     * calcRatio has set metrics. The width and height come from this activity's canvas size when
     * it is positive, and from the Engine's otherwise.
     */
    public Bitmap setupBackground(List<BitmapProxy> bmps, boolean darken) {

        if (bmps == null) {
            return null;
        }

        if (metrics == null) {

            Logger.info("Quick fix - shouldn't happen");

            return null;
        }

        int mw;
        if (currCanvasWidth > 0) {
            mw = currCanvasWidth;
        } else {
            mw = Engine.getEngine().currCanvasWidth;
        }

        int mh;
        if (currCanvasHeight > 0) {
            mh = currCanvasHeight;
        } else {
            mh = Engine.getEngine().currCanvasHeight;
        }

        // The existing bitmap is kept while its size matches. A new one is created only on first
        // use or when the canvas size changes.
        if (backgroundBitmap == null) {
            backgroundBitmap = Bitmap.createBitmap(mw, mh, getBackgroundImageConfig());
        } else {
            if (backgroundBitmap.getWidth() != mw || backgroundBitmap.getHeight() != mh) {

                // size changed: release the old bitmap on the UI thread before creating a new one
                final Object uiLock = new Object();

                // The old bitmap may still be shown, so it is detached and recycled on the UI
                // thread. A background caller holds uiLock until wait() releases it, and the
                // runnable's own synchronized block cannot notify before that, so the wake-up
                // cannot be missed. On the UI thread, runOnUiThread runs the runnable at once and
                // the reentrant lock lets it through, so no wait is needed.
                synchronized (uiLock) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            TalkingFriendsApplication.getBackgroundView().setImageBitmap(null);
                            backgroundBitmap.recycle();
                            synchronized (uiLock) {
                                uiLock.notify();
                            }
                        }
                    });

                    if (!Util.isUiThread()) {
                        try {
                            uiLock.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }

                backgroundBitmap = Bitmap.createBitmap(mw, mh, getBackgroundImageConfig());
            }
        }

        Canvas c = new Canvas(backgroundBitmap);

        Matrix scalingMatrix = null;
        Matrix addOnMatrix = null;

        // Counts every proxy, including ones whose bitmap failed to load. If the first proxy
        // fails, the next bitmap builds the matrices but is drawn with addOnMatrix, because
        // nBitmap is already 2.
        int nBitmap = 0;
        for (BitmapProxy bmProxy : bmps) {

            nBitmap++;

            Bitmap bm = getBackgroundBitmap(bmProxy);

            if (bm == null) {
                Logger.warning(TAG, "Cannot load bitmap from " + bmProxy.getFilename());
                continue;
            }

            // The matrices are built once, from the first bitmap that loads, and shared by the
            // rest. Example: a 640 by 960 bitmap on 1080 by 1920 gives r = 2 and leftMarginDelta =
            // -100. An 800 by 1000 bitmap on the same screen gives devRatio 0.5625 < 0.8, so r =
            // 1.92 and leftMarginDelta = (1080 - 1536) / 2 = -228.
            if (scalingMatrix == null) {
                scalingMatrix = new Matrix();
                addOnMatrix = new Matrix();
                float r;
                float leftMarginDelta = 0;
                float topMarginDelta = 0;
                // A proxy width or height of 0 means the bitmap's own size is used. A non-zero
                // heightOverride replaces the height used for fitting.
                float w = bmProxy.w == 0 ? bm.getWidth() : bmProxy.w;
                float h = heightOverride == 0 ? (bmProxy.h == 0 ? bm.getHeight() : bmProxy.h)
                        : heightOverride;
                float sw = TalkingFriendsApplication.getMainActivity().metrics.widthPixels;
                float sh = TalkingFriendsApplication.getMainActivity().metrics.heightPixels;

                float origRatio = w / h;

                float devRatio = sw / sh;

                if (devRatio < origRatio) {
                    r = sh / h;
                    leftMarginDelta = (sw - r * w) / 2;
                } else {
                    r = sw / w;
                    topMarginDelta = (sh - r * h) / 2;
                }

                // A subclass hook that returns the margin unchanged by default. It runs before the
                // matrices use the margin.
                topMarginDelta = overrideTopMarginDelta(topMarginDelta);

                scalingMatrix.preScale(r, r);
                addOnMatrix.preScale(r, r);

                // With a height override, the vertical offset is the override delta scaled by r
                // instead of the centring margin. Add-ons get their own delta, so they can sit
                // differently from the main image.
                scalingMatrix.postTranslate(leftMarginDelta, heightOverride == 0 ? topMarginDelta
                        : heightOverrideDelta * r);
                addOnMatrix.postTranslate(leftMarginDelta, heightOverride == 0 ? topMarginDelta
                        : heightOverrideAddOnDelta * r);

            }

            // Each draw works on a copy, so per-proxy offsets never leak into the shared matrices.
            // A proxy's customMatrix replaces both shared matrices.
            Matrix m = new Matrix(bmProxy.customMatrix == null ? (nBitmap == 1 ? scalingMatrix : addOnMatrix)
                    : bmProxy.customMatrix);

            // Pre-operations act in bitmap space, before the fit scale. Post-operations act in
            // screen pixels, after it. Example: an xPre of 10 moves a bitmap 20 screen px when r =
            // 2, but an x of 10 moves it exactly 10 px.
            m.preTranslate(bmProxy.xPre, bmProxy.yPre);
            m.postTranslate(bmProxy.x, bmProxy.y);

            m.preScale(bmProxy.rPre, bmProxy.rPre);
            m.postScale(bmProxy.rPost, bmProxy.rPost);

            // Stretches a bitmap stored at a lower resolution up to the reference image height.
            // For example, imgHeight 960 with actualHeight 480 gives an extra scale of 2.
            if (bmProxy.actualHeight != 0) {
                final float r = imgHeight / (float) bmProxy.actualHeight;
                m.preScale(r, r);
            }

            c.drawBitmap(bm, m, null);

            // A bitmap is recycled only when the proxy allows recycling and does not cache it,
            // because a cached bitmap may be drawn again.
            if (bmProxy.canRecycle) {
                if (!bmProxy.canCache) {
                    bm.recycle();
                }
            }

        }

        // Alpha 0x77 is 119 of 255, so black is drawn over the whole frame at about 47% opacity.
        if (darken) {
            c.drawARGB(0x77, 0, 0, 0);
        }

        return backgroundBitmap;

    }

    /**
     * Recurses into children before removeAllViews, so every descendant's background drawable
     * loses its callback to its view before the tree is detached.
     */
    protected void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    public Dialog checkAndOpenDialog(int id) {
        return checkAndOpenDialog(id, null);
    }

    /**
     * Delegates to dialogManager, which must have been set through setDialogManager first.
     */
    public Dialog checkAndOpenDialog(int id, final Dialog dialog) {
        return dialogManager.checkAndOpenDialog(id, dialog);
    }

    public void checkAndCloseDialog(int id) {
        checkAndCloseDialog(id, null);
    }

    /**
     * Without a dialog argument, the one shown under this id is looked up. Any error from cancel
     * is ignored, and the id is removed from the shown map whenever a dialog was found.
     */
    public final void checkAndCloseDialog(int id, DialogInterface dialog) {

        Logger.debug("id: " + id);

        if (dialog == null) {
            dialog = dialogManager.getShownDialogs().get(id);
        }

        if (dialog != null) {

            try {
                dialog.cancel();
            } catch (Throwable t) {
                // ignore
            }

            dialogManager.getShownDialogs().remove(id);
        }
    }

    public void onDialogAnswered(int id) {
        dialogManager.onDialogAnswered(id);
    }

    public void onDialogCanceled(int id) {
        dialogManager.onDialogCanceled(id);
    }

    /**
     * Each pass closes the first remaining id. The loop ends only because checkAndCloseDialog
     * removes the id from the map it checks.
     */
    final protected void closeAllDialogs() {

        Logger.debug("" + this);

        if (dialogManager != null) {

            while (!dialogManager.getShownDialogs().isEmpty()) {
                int id = dialogManager.getShownDialogs().keySet().iterator().next();
                checkAndCloseDialog(id);
            }

        }
    }

    /**
     * Opens nothing before the game has started, while the activity is paused, while another soft
     * view has already soft-paused the game, for an unknown id, or when the view says it cannot
     * show. On success, the game is soft-paused before the view appears and the view is remembered
     * for back presses and cancellation.
     */
    public SoftViewHelper checkAndOpenSoftView(int id) {

        Logger.debug("id: " + id + ", started = " + started + ", paused = " + paused + ", appSoftPaused = " + appSoftPaused);

        if (!started) {
            return null;
        }

        if (paused) {
            return null;
        }

        if (appSoftPaused) {
            return null;
        }

        final SoftViewHelper softView = resolveSoftView(id);
        if (softView == null) {
            return null;
        }

        if (!softView.canShow()) {
            return null;
        }

        softPause();

        softView.show();

        this.shownSoftView = softView;

        return softView;
    }

    /**
     * Resolving the id again also resets the grid helper's URL for -3 and -11. When the activity
     * is paused, only the soft-pause flag is cleared and the Engine is not restarted here. When
     * running, the subclass may pick a new state before the game resumes.
     */
    public void checkAndCloseSoftView(int id) {

        Logger.debug("id: " + id);

        final SoftViewHelper softView = resolveSoftView(id);
        if (softView == null) {
            return;
        }

        softView.hide();

        shownSoftView = null;

        if (started) {
            if (paused) {
                appSoftPaused = false;
            } else {
                final com.ixtenix.gamelogic.State changeToState = getStateAfterSoftViewClose(id);
                if (changeToState != null) {
                    getStateManager().changeState(changeToState);
                }

                softResume();

                afterSoftViewHidden(id);
            }
        }

    }

    /**
     * For the info view (-1), an interstitial is attempted only if the helper allows one after
     * closing.
     */
    protected void afterSoftViewHidden(int softViewId) {

        Logger.debug("==888==", "id: " + softViewId);

        switch (softViewId) {
            case -1:

                SoftViewHelper softView = resolveSoftView(softViewId);
                if (softView != null && softView instanceof InfoWebViewHelper) {
                    if (((InfoWebViewHelper) softView).isCanShowInterstitialAfterClose()) {
                        infoViewHidden();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ids -3 and -11 share one grid helper and differ only in the URL they load, which is set on
     * every call. An unknown id returns null, and callers then do nothing.
     */
    protected SoftViewHelper resolveSoftView(int id) {

        switch (id) {
            case -1:
                return infoWebViewHelper;

            case -3:
                gridViewHelper.setLoadUrl(GridManager.getGridHtmlUrl(this));
                return gridViewHelper;

            case -11:
                gridViewHelper.setLoadUrl(GridManager.getShopHtmlUrl(this));
                return gridViewHelper;

            case -12:
                return o7InterstitialViewHelper;

            case -13:
                return newGridSoftViewHelper;

            case -14:
                return newNewsSoftViewHelper;

            default:
                return null;
        }
    }

    protected com.ixtenix.gamelogic.State getStateAfterSoftViewClose(int id) {
        return null;
    }

    /**
     * The news pager is closed directly, in addition to cancelling whichever soft view is shown.
     */
    protected void closeCurrentSoftView() {
        Logger.debug("" + this);

        if (newsPager != null) {
            newsPager.closeNewsPager();
        }

        if (shownSoftView != null) {
            shownSoftView.cancel();
        }
    }

    /**
     * Returns false when no soft view is shown, so the caller can apply its own back behaviour.
     */
    protected boolean pressBackOnCurrentSoftView() {
        Logger.debug("" + this);
        if (shownSoftView == null) {
            return false;
        } else {
            return shownSoftView.onBackPressed();
        }
    }

    public String getIapCurrencyName() {
        return "coins";
    }

    protected final float getScaleFactor() {
        return Float.parseFloat(getString(R.string.scaleFactor));
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isAppSoftPaused() {
        return appSoftPaused;
    }

    public boolean isStarted() {
        return started;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    private Handler uiHandler;

    public Handler getUiHandler() {
        return uiHandler;
    }

    /**
     * Blocks until r has run on the main thread. The caller holds the lock until cond.await
     * releases it, so the wrapper cannot signal before the wait begins, and the signal is sent in
     * finally even if r throws. The method must be called off the main thread, since the posted
     * wrapper runs on that thread. An interrupt ends the wait early.
     */
    public void postAndWait(final Runnable r) {
        final Lock lock = new ReentrantLock();
        final Condition cond = lock.newCondition();

        lock.lock();

        try {
            final Runnable wrapper = new Runnable() {
                public void run() {
                    lock.lock();
                    try {
                        r.run();
                    } finally {
                        cond.signal();
                        lock.unlock();
                    }
                }
            };

            getUiHandler().post(wrapper);

            try {
                cond.await();
            } catch (InterruptedException e) {
            }

        } finally {
            lock.unlock();
        }
    }

    @Override
    public String getPreferencesName() {
        return getPackageName() + "_preferences";
    }

    public StateManager getStateManager() {
        return StateManager.getInstance();
    }

    @Deprecated
    public boolean isGotNewIntent() {
        return false;
    }

    public RecorderMenuView getRecorderMenuView() {
        return recorderMenuView;
    }

    public VideoSharingGalleryView getVideoSharingGalleryView() {
        return videoSharingGalleryView;
    }

    public PromoViewHelper getPromo() {
        return promo;
    }

    public ChildModeOffView getChildModeOff() {
        return childModeOff;
    }

    @Override
    public boolean wardrobeItemExists(String resourceName) {
        return false;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public VcaManager getVcaManager() {
        return vcaManager;
    }

    public AddOnManager getAddOnManager() {
        return addOnManager;
    }

    public PurchaseManager getPurchaseManager() {
        return purchaseManager;
    }

    @Override
    public EventTracker getEventTracker() {
        return eventTracker;
    }

    public void recorderHasStopped(Recorder recorder) {

        // the recording's last frames were flushed when it stopped; this stop only ends the run
        recorder.videoGenerator.dontFlush = true;
        recorder.videoGenerator.stop();
    }

    public int getRecTime() {

        return 45000;
    }

    public void setSilenceCountMax() {
    }

    /**
     * Registration is done on the main thread. If the activity is already started (nStart > 0),
     * the callback also runs right away, so late registrants do not miss the current start.
     */
    public void addOnStartCallback(final Runnable callback) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                onStartCallbacks.add(callback);

                if (nStart > 0) {
                    callback.run();
                }
            }
        });

    }

    public void removeOnStartCallback(final Runnable callback) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                onStartCallbacks.remove(callback);

            }
        });
    }

    /**
     * If the activity is currently stopped (nStart == 0), the callback also runs right away after
     * being added.
     */
    public void addOnStopCallback(final Runnable callback) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                onStopCallbacks.add(callback);

                if (nStart == 0) {
                    callback.run();
                }
            }
        });
    }

    public void removeOnStopCallback(final Runnable callback) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                onStopCallbacks.remove(callback);

            }
        });
    }

    /**
     * The counter is updated before the callbacks run, so a callback registered from inside one
     * sees the new state.
     */
    @Override
    protected void onStop() {
        super.onStop();

        nStart--;

        for (Runnable r : onStopCallbacks) {
            r.run();
        }

        if (interstitial != null) {
            interstitial.onStop(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        nStart++;

        for (Runnable r : onStartCallbacks) {
            r.run();
        }

        if (interstitial != null) {
            interstitial.onStart(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public void onRecStart(Recorder recorder) {
    }

    public void onRecStop(Recorder recorder) {
    }

    /**
     * Replaces every earlier listener, so at most one is kept.
     */
    public void setOnBackPressedListener(OnBackPressedListener listener) {
        onBackPressedListeners.clear();
        onBackPressedListeners.add(listener);
    }

    /**
     * The views are looked up on the calling thread, and the removal happens on the main thread.
     * Because of the break, each call removes only the first child of the content view that is not
     * topLevel.
     */
    @Override
    public void removeOtherViews() {
        final View topLevel = findViewById(R.id.topLevel);
        final ViewGroup content = (ViewGroup) findViewById(android.R.id.content);

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // remove other view
                for (int i = 0; i < content.getChildCount(); i++) {
                    View v = content.getChildAt(i);
                    if (v != topLevel) {
                        content.removeView(v);
                        break;
                    }
                }
            }
        });
    }

    public void launchSettingsActivity() {
    }

    public void launchSettingsActivity(boolean timePicker) {
    }

    /** Asks the backend for a new grid now, however young the last answer is. */
    @Override
    public void forceGridCheck() {
        getGridManager().checkGrid(true);
    }

    public void microphoneAcquireDelay() {

    }

    public void microphoneReleaseDelay() {

    }

    protected int nInterstitialShown;

    @Override
    public void interstitialShown() {
        nInterstitialShown++;
    }

    /**
     * Requires the useInterstitials resource. With the ads library, only whether an interstitial
     * is loaded matters. Otherwise an Interstitial must exist, and unless it ignores the
     * one-per-session rule, nothing may have been shown or retrieved yet: no premium, no
     * interstitial and no postitial.
     */
    @Override
    public boolean canShowInterstitial() {
        boolean canShowInterstitial = false;

        if (getResources().getBoolean(R.bool.useInterstitials)) {
            if (O7AdsManager.USE_O7_ADS_LIBRARY) {
                canShowInterstitial = O7Ads.getInterstitials().isLoaded();
            } else {
                if (interstitial != null) {
                    if (interstitial.shouldIgnoreOnePerSessionRule()) {
                        canShowInterstitial = true;
                    } else if (nPremiumShown == 0 && nInterstitialShown == 0 && nPostitialRetrieved == 0) {
                        canShowInterstitial = true;
                    }
                }
            }
        }

        return canShowInterstitial;
    }

    public void afterSoundProcessingInit(SoundProcessing soundProcessing) {

    }

    public boolean isInterstitialAutoPlayEnabled() {
        return true;
    }

    protected int nPremiumShown;

    @Override
    public void premiumShown() {
        nPremiumShown++;
    }


    /**
     * && binds tighter than ||, so the second alternative (nothing shown this session) does not
     * need a non-null interstitial. Nothing is shown while recording or when floaters or
     * interstitials are off in resources.
     */
    @Override
    public boolean canShowPremium() {
        boolean canShowPremium = false;
        if (getResources().getBoolean(R.bool.useFloaters)
                && getResources().getBoolean(R.bool.useInterstitials) &&
                !Engine.getEngine().getRecorder().isRecording()) {

            if (O7AdsManager.USE_O7_ADS_LIBRARY && mO7adsManager != null) {
                canShowPremium = O7Ads.getInterstitials().isLoaded();
            } else if (interstitial != null && interstitial.shouldIgnoreOnePerSessionRule()
                    || nPremiumShown == 0 && nInterstitialShown == 0) {
                canShowPremium = true;
            }
        }
        return canShowPremium;
    }

    public void gotO7Reward(String s) {
    }

    @Override
    public int offersPointsDivisor() {
        return 1;
    }

    public double getFramesToCutAdjustFactor() {
        return framesToCutAdjustFactor;
    }

    public void onChildModeToggle(boolean isOn) {
    }

    @Override
    public boolean shouldStartAdsImmediately() {
        return true;
    }

    public String getMPEG4BitRate() {
        return "448k";
    }

    public ViewGroup getSoftViewPlaceholder() {
        return softViewPlaceholder;
    }

    protected void setSoftViewPlaceholder(ViewGroup softViewPlaceholder) {
        this.softViewPlaceholder = softViewPlaceholder;
    }

    /** Set while the microphone permission prompt is up (compliance is not shown then). */
    public final java.util.concurrent.atomic.AtomicBoolean requestingMicrophone = new java.util.concurrent.atomic.AtomicBoolean();
    private com.ixtenix.talkingfriends.support.UserSupportController userSupportController;
    private com.ixtenix.ComplianceModuleWrapper complianceModuleWrapper;
    private com.ixtenix.funnetworks.pua.AnalyticsTrackerManager trackers;

    /** Listen longer: a capture ends only after twice the usual quiet blocks. */
    public void setListenLonger(boolean listenLonger) {
        // Does nothing when there is no listener loop, which is always the case with this class's
        // getListenerLoop. Example: with a default of N, passing true sets 2N quiet blocks and
        // false restores N.
        Listener.ListenerLoop loop = getListenerLoop();
        if (loop != null) {
            loop.setSilenceCountMax(Listener.ListenerLoop.DEFAULT_SILENCE_COUNT_MAX * (listenLonger ? 2 : 1));
        }
    }

    /** A full-screen submenu of the options opens: the banner is hidden until the activity is back from it. */
    public void openSubmenuWithoutBanner() {
        hideAds();
        // An observer added while the activity is resumed is replayed the create, start and resume
        // events at once. The left flag makes it ignore that replayed onResume, so ads return only
        // after a real pause and resume, and the observer then removes itself.
        getLifecycle().addObserver(new androidx.lifecycle.DefaultLifecycleObserver() {
            private boolean left;

            @Override
            public void onPause(androidx.lifecycle.LifecycleOwner owner) {
                left = true;
            }

            @Override
            public void onResume(androidx.lifecycle.LifecycleOwner owner) {
                if (left) {
                    owner.getLifecycle().removeObserver(this);
                    showAds();
                }
            }
        });
    }

    /** Made on first use; it hears each new grid answer (pending support messages). */
    public com.ixtenix.talkingfriends.support.UserSupportController getUserSupportController() {
        if (userSupportController == null) {
            userSupportController = new com.ixtenix.talkingfriends.support.UserSupportController(this);
            // Registered only when the controller is first created, so it hears each grid answer
            // once.
            getGridManager().addOnGridDownloadedCallback(userSupportController);
        }
        return userSupportController;
    }

    /** Made on first use, on the main thread (Main makes it in onCreate); a ready collection is shown by the activity's FriendsCompliance, not here. */
    public com.ixtenix.ComplianceModuleWrapper getComplianceModuleWrapper() {
        if (complianceModuleWrapper == null) {
            // The first callback does nothing. The second sends the player's answer to
            // trackingAnswered.
            complianceModuleWrapper = new com.ixtenix.ComplianceModuleWrapper(this, this,
                    () -> kotlin.Unit.INSTANCE, this::trackingAnswered);
        }
        return complianceModuleWrapper;
    }

    /** The player answered the compliance screen: the ad engine and the outside trackers take the tracking it allows. */
    private kotlin.Unit trackingAnswered() {
        // Both mO7adsManager and trackers exist only after the first-instance onCreate. The ad
        // manager gets the stored answer inverted, so tracking is enabled when ad tracking is not
        // disabled.
        mO7adsManager.updateTracking(!AdManager.isAdTrackingDisabled());
        trackers.updateTracking();
        return kotlin.Unit.INSTANCE;
    }

    public String getPrivacyPolicyLink() {
        return FunNetworks.getPrivacyPolicyUrl(this);
    }

    @Override
    public void setBackgroundVisible(boolean isBackgroundVisible) {
        this.isBackgroundVisible = isBackgroundVisible;
    }

    @Override
    public boolean isBackgroundVisible() {
        return isBackgroundVisible;
    }

    /**
     * Runs on a new thread so the main thread is not held up. The latch is counted down only after
     * the ping and the repeating sound, which releases a waiting startEngine.
     */
    protected void pingSS() {
        new Thread() {
            @Override
            public void run() {

                SuperstarDetector.pingSS();

                SuperstarsSoundGenerator.getInstance().playRepeatingSound(
                        SuperstarsSoundGenerator.ALL_DOLLS_DOMINANT_BEEP_ID);

                ssLatch.countDown();

            }
        }.start();
    }

    /**
     * A null list changes nothing. Each index within the SUPERSTARS array stores the current time
     * in seconds under "toy" plus that entry, and larger indexes are skipped. commit writes
     * synchronously. Superstar mode is on exactly when the list is not empty.
     */
    public void notifySSPresent(List<Integer> present) {

        if (present != null) {

            SharedPreferences settings = getSharedPreferences("prefs", 0);
            SharedPreferences.Editor editor = settings.edit();

            for (int i : present) {
                if (i < FunNetworks.SUPERSTARS.length) {
                    editor.putLong("toy" + FunNetworks.SUPERSTARS[i], System.currentTimeMillis() / 1000);
                }
            }

            editor.commit();

            TalkingFriendsApplication.setSuperStarMode(!present.isEmpty());
        }
    }

    public void ssProgress(float progress) {
    }

    @Override
    public boolean positionInKeywords(String key, Set<String> keywords) {
        Logger.debug("==010==", "keywords = " + keywords);

        return keywords.contains(key);
    }

    public void toggleBubble(boolean toggle) {
    }

    public void fetchInterstitial() {
    }

    /**
     * The scene is ignored here. Subclasses can override this to use it.
     */
    public boolean showInterstitialWithScene(String scene) {
        return showInterstitial();
    }

    public abstract boolean showInterstitial();

    protected abstract void hideInterstitial();

    /**
     * The activity's pause ends the tracker session and the grid, news and session reporters'
     * sessions. The gridDataEventReporter and newsHelper dereferences need instantiateObjects to
     * have run. onAppPause(false) differs from the onAppPause(true) that onBackPressed sends.
     */
    @Override
    protected void onPause() {
        super.onPause();

        hideInterstitial();

        if (interstitial != null) {
            if (!O7AdsManager.USE_O7_ADS_LIBRARY) {
                interstitial.onPause(this);
            }
        }

        eventTracker.endSession();
        w3iSessionManager.onPause();

        if (!O7AdsManager.USE_O7_ADS_LIBRARY) {
            clipManager.onPause();
        }

        O7Postitial.onPause(this);

        gridDataEventReporter.onAppPause(false);
        if (newsPager != null) {
            newsPager.onPause();
        }
        newsHelper.endSession();

        mO7adsManager.onPause(getActivity());
    }

    @Override
    protected void onResume() {
        super.onResume();

        mO7adsManager.onResume(getActivity());

        Util.clearIsO7SignedAppCache();

        // The ad tracking answer is read again on every resume, so a changed answer reaches
        // FunNetworks and the ad manager without a restart.
        boolean adTrackingDisabled = AdManager.isAdTrackingDisabled();
        FunNetworks.setiBAD(adTrackingDisabled);
        // the ad engine starts with tracking off: it takes the stored answers here, as the ad stack does
        mO7adsManager.updateTracking(!adTrackingDisabled);

        // Immersive mode is applied at once and again after 2000 ms, so a reset during the resume
        // transition does not leave the system bars showing.
        if (getResources().getBoolean(R.bool.immersiveMode)) {
            Util.enableImmersiveMode(this);

            getUiHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Util.enableImmersiveMode(MainProxy.this);
                }
            }, 2000);
        }

        if (interstitial != null) {
            if (!O7AdsManager.USE_O7_ADS_LIBRARY) {
                interstitial.onResume(this);
            }
        }

        w3iSessionManager.onResume();
        Offers.onResume();
        // o7Rewards is created only in the first instance's onCreate, hence the null check.
        if (o7Rewards != null) {
            o7Rewards.checkForReward();
        }

        if (!O7AdsManager.USE_O7_ADS_LIBRARY) {
            clipManager.onResume();
        }

        O7Postitial.onResume(this);

        eventTracker.startSession();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1232);

        gridDataEventReporter.onAppResume();
        // Only when newsHelper reports a new session do the auto news and the grid reporter get
        // their new-session calls.
        boolean newSession = newsHelper.startSession();
        if (newSession) {
            if (autoNewsManager != null) {
                autoNewsManager.onNewSession();
            }
            if (gridDataEventReporter != null) {
                gridDataEventReporter.onNewSession();
            }
        }

        if (!TalkingFriendsApplication.RC) {
            ViewServer.get(this).setFocusedWindow(this);
        }
    }

    /**
     * An exception thrown while dispatching is logged, and the event is reported as consumed
     * instead of crashing the activity.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {

            Logger.error(TAG, "", e);

            return true;
        }
    }

    @Override
    public boolean isFloater(Set<String> kwords) {

        return false;
    }

    public int getFlurryExchangeRate() {
        return -1;
    }

    @Deprecated
    public InfoWebViewHelper getInfoViewHelper() {
        return infoWebViewHelper;
    }

    public interface OnBackPressedListener {

        boolean onBackPressed(MainProxy main);
    }

    /**
     * Like every ad method here, this posts to the main thread after adDelay, so both counters
     * change on one thread only. The ad manager resumes on the 0-to-1 transition of adsRunning. A
     * banner requested while ads were paused (adsShown == 1) is shown then. Full versions and the
     * ads library skip all of this.
     */
    protected void resumeAds() {
        getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFullVersion(true) && !O7AdsManager.USE_O7_ADS_LIBRARY) {
                    if (adManager != null) {
                        ++adsRunning;
                        if (adsRunning == 1) {
                            adManager.onResume();
                            if (adsShown == 1) {
                                View v = findViewById(R.id.adLayout);
                                if (v != null) {
                                    v.setVisibility(View.VISIBLE);
                                }
                                adManager.showAds();
                            }
                        }
                    }
                }
            }
        }, adDelay);
    }

    /**
     * The ad manager is paused only when the last running request ends (adsRunning reaches 0).
     * This method does not check for full versions.
     */
    protected void pauseAds() {
        getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!O7AdsManager.USE_O7_ADS_LIBRARY) {
                    if (adManager != null) {
                        --adsRunning;
                        if (adsRunning == 0) {
                            adManager.onPause();
                        }
                    }
                }
            }
        }, adDelay);
    }

    /**
     * adsRunning counts resumeAds calls minus pauseAds calls, and adsShown counts showAds calls
     * minus hideAds calls. Example: showAds while paused gives adsShown = 1 with nothing visible;
     * a later resumeAds brings adsRunning to 1 and shows the banner.
     */
    private int adsRunning;
    private int adsShown;

    /**
     * With the ads library, the banner is shown directly in mBannerView and the counters are not
     * used. Otherwise it is shown only when adsShown reaches 1 while ads are running.
     */
    public void showAds() {
        getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFullVersion(true)) {
                    if (O7AdsManager.USE_O7_ADS_LIBRARY) {
                        mO7adsManager.showBanners(getActivity(), mBannerView);
                    } else {
                        if (adManager != null) {
                            ++adsShown;
                            if (adsRunning != 0) {
                                if (adsShown == 1) {
                                    View v = findViewById(R.id.adLayout);
                                    if (v != null) {
                                        v.setVisibility(View.VISIBLE);
                                    }
                                    adManager.showAds();
                                }
                            }
                        }
                    }
                }
            }
        }, adDelay);
    }

    public void hideAds() {
        hideAds(View.INVISIBLE);
    }

    /**
     * The banner hides when the last show request is withdrawn (adsShown reaches 0) while ads are
     * running. The visibility argument chooses between invisible and gone.
     */
    public void hideAds(final int visibility) {
        getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFullVersion(true)) {
                    if (O7AdsManager.USE_O7_ADS_LIBRARY) {
                        mO7adsManager.hideBanners();
                    } else {
                        if (adManager != null) {
                            --adsShown;
                            if (adsRunning != 0) {
                                if (adsShown == 0) {
                                    View v = findViewById(R.id.adLayout);
                                    if (v != null) {
                                        v.setVisibility(visibility);
                                    }
                                    adManager.hideAds();
                                }

                            }
                        }
                    }
                }
            }
        }, adDelay);
    }

    /**
     * Pauses ads first. On the first disable request, the ad layout is set to gone instead of
     * invisible, so it also stops taking space.
     */
    public void disableAds() {
        pauseAds();

        getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (O7AdsManager.USE_O7_ADS_LIBRARY) {
                    mO7adsManager.disableBanners();
                } else {
                    if (adManager != null) {
                        ++nAdsDisabled;
                        if (nAdsDisabled == 1) {
                            View v = findViewById(R.id.adLayout);
                            if (v != null) {
                                v.setVisibility(View.GONE);
                            }
                            adManager.hideAds();
                        }
                    }
                }
            }
        }, adDelay);

    }

    /**
     * Always false here. Every ad method that checks this therefore runs unless a subclass
     * overrides it.
     */
    public boolean isFullVersion(boolean considerBoughtCoins) {
        return false;
    }

    /**
     * Only the instance that did the one-time setup tears down the interstitial and the view
     * server window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (instanceNumber <= 1) {

            if (interstitial != null) {
                interstitial.onDestroy(this);
            }

            if (!TalkingFriendsApplication.RC) {
                ViewServer.get(this).removeWindow(this);
            }

            Logger.debug("==330==", "onDestroy");
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.debug("==UID== onActivityResult " + requestCode + " resultCode " + resultCode);
        // the activity result event (-9): purchases, food rewards, the crash report's send
        eventBus.fireEvent(-9, new ActivityResult(requestCode, resultCode, data));

        // Request code 102 is handled by Util.handleUIDIntent whatever the result. Data is passed
        // only with RESULT_OK.
        switch (requestCode) {
            case 102:
                if (resultCode != RESULT_OK) {
                    // not OK: handle without the returned data
                    Util.handleUIDIntent(this, null);
                } else {
                    Util.handleUIDIntent(this, data);
                }
                break;
        }
    }

    @Override
    public void clipLoaded() {
    }

    public InfoWebViewHelper getInfoWebViewHelper() {
        return infoWebViewHelper;
    }

    public SharedPreferences getSharedPreferences() {
        return getSharedPreferences(getPreferencesName(), 0);
    }

    public boolean isTablet() {
        return getResources().getBoolean(R.bool.isTablet);
    }

    public boolean isTabletSize() {
        return getResources().getBoolean(R.bool.isTablet);
    }

    public boolean isXLargeLayout() {
        return getResources().getBoolean(R.bool.xlargeLayout);

    }

    public void gotClipPoints(String app, int points) {
    }

    @Override
    public void gotClipPoints(ClipProvider clipProvider, int points) {

    }

    @Override
    public AdManager getAdManager() {
        return adManager;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean isInDebugMode() {
        return TalkingFriendsApplication.isInDebugMode();
    }

    @Override
    public String getAppName() {
        return TalkingFriendsApplication.getAppName();
    }

    @Override
    public void logEvent(String event, Object... args) {
        Analytics.logEvent(event, args);
    }

    @Override
    public boolean isRecording() {
        // Reports false when the Engine has no recorder yet.
        return Engine.getEngine().recorder != null ? Engine.getEngine().recorder.isRecording() : false;
    }

    /**
     * Wraps the ad manager's listener in this class's listener type, which also replaces any
     * earlier listener.
     */
    @Override
    public void setOnBackPressedListener(final BaseAdManager.OnBackPressedListener listener) {
        setOnBackPressedListener(new OnBackPressedListener() {

            @Override
            public boolean onBackPressed(MainProxy main) {
                return listener.onBackPressed();
            }
        });
    }

    @Override
    public void addOnBackPressedListener(BaseAdManager.OnBackPressedListener listener) {

    }

    @Override
    public void removeOnBackPressedListener(BaseAdManager.OnBackPressedListener listener) {

    }

    @Override
    public void stopDrawing() {
        Engine.getEngine().stopDrawing();
    }

    @Override
    public void startDrawing() {
        Engine.getEngine().startDrawing();
    }

    @Override
    public int getFloaterID() {
        return R.id.floater;
    }

    @Override
    public int getPremiumID() {
        return R.id.premium;
    }

    /**
     * Returns -1 when the pack manager is missing or not ready, or when it has no amount of this
     * currency for the product.
     */
    @Override
    public int getExchangeRate(String productIdentifier) {
        IapPackManager ipm = getIapPackManager();
        if (ipm != null && ipm.isReady()) {
            Integer amount = ipm.getAmount(productIdentifier, getIapCurrencyName());
            if (amount != null) {
                return amount.intValue();
            }
        }

        return -1;
    }

    @Override
    public String getSharedPreferencesName() {
        return "prefs";
    }

    @Override
    public String getUserAgent() {
        return TalkingFriendsApplication.getUserAgent();
    }

    protected int getAssetListID() {
        return -1;
    }

    protected Map<String, List<String>> assetList;

    public Map<String, List<String>> getAssetList() {
        return assetList;
    }

    /**
     * Each line of the raw resource is split at its last slash into a folder key and a file name.
     * For example, "animations/idle/0001.jpg" adds "0001.jpg" under "animations/idle", and a line
     * without a slash is skipped. With the default id of -1, assetList stays null. A read error
     * keeps whatever was read so far.
     */
    protected void loadAssetList() {

        final int resId = getAssetListID();
        if (resId >= 0) {

            BufferedReader br = new BufferedReader(new InputStreamReader(getResources().openRawResource(resId)));

            try {
                String line;

                assetList = new HashMap<String, List<String>>();

                while ((line = br.readLine()) != null) {
                    int i = line.lastIndexOf('/');
                    if (i >= 0) {
                        final String folder = line.substring(0, i);
                        List<String> files = assetList.get(folder);
                        if (files == null) {
                            files = new LinkedList<String>();
                            assetList.put(folder, files);
                        }
                        files.add(line.substring(i + 1));
                    }
                }

            } catch (IOException e) {
                Logger.error(TAG, "" + e, e);
            } finally {
                try {
                    br.close();
                } catch (IOException e) {
                    Logger.error(TAG, "" + e, e);
                }
            }
        }
    }

    @Override
    public void gotMiscPoints(String identifier, int points) {
    }

    public void openAchievements() {
    }

    public void openPurchaseScreen() {
    }

    public void startClip() {
    }

    @Override
    public boolean useOffers() {
        return TalkingFriendsApplication.getSettings().useOffers();
    }

    @Override
    public SharedPreferences getPreferences() {
        return getSharedPreferences();
    }

    @Override
    public synchronized void addOnWindowFocusChangedListener(BaseAdManager.OnWindowFocusChangedListener listener) {
        onWindowFocusChangedListeners.add(listener);
    }

    @Override
    public synchronized void removeOnWindowFocusChangedListener(BaseAdManager.OnWindowFocusChangedListener listener) {
        onWindowFocusChangedListeners.remove(listener);
    }

    @Override
    public synchronized void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        for (BaseAdManager.OnWindowFocusChangedListener listener : onWindowFocusChangedListeners) {
            listener.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * The first intercept that returns true consumes the launch, and the activity is never
     * started. Otherwise the platform handles it.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

        for (BaseAdManager.StartActivityIntercept intercept : startActivityIntercepts) {
            if (intercept.startActivityForResult(intent, requestCode)) {
                return;
            }
        }

        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public synchronized void addStartActivityIntercept(BaseAdManager.StartActivityIntercept intercept) {

        startActivityIntercepts.add(intercept);
    }

    @Override
    public synchronized void removeStartActivityIntercept(BaseAdManager.StartActivityIntercept intercept) {
        startActivityIntercepts.remove(intercept);
    }

    @Override
    public synchronized void addFindContentIntercept(BaseAdManager.FindContentIntercept intercept) {
        findContentIntercepts.add(intercept);
    }

    @Override
    public synchronized void removeFindContentIntercept(BaseAdManager.FindContentIntercept intercept) {
        findContentIntercepts.remove(intercept);
    }

    /**
     * Only lookups of the content view can be redirected. The first intercept that returns a view
     * wins, and the platform's content view is passed to each intercept.
     */
    @Override
    public View findViewById(int id) {

        if (id == android.R.id.content) {

            for (BaseAdManager.FindContentIntercept intercept : findContentIntercepts) {
                View contentView = intercept.findContentView((ViewGroup) super.findViewById(id));
                if (contentView != null) {
                    return contentView;
                }
            }
        }

        return super.findViewById(id);
    }

    public void onRecorderMenuShown() {
        Logger.debug("recorded a movie");
    }

    public void talkAnimationOnExit(boolean lastTalking) {
    }

    public void setupHeightOverrides() {
    }

    public void hasPromoLaunchedAnything(boolean launchedAnything) {

    }

    /**
     * When beAndroidCompliant is set, back sends the user to the home screen and the activity
     * stays alive. Otherwise the platform's default back handling runs.
     */
    @Override
    public void onBackPressed() {

        if (O7Postitial.beAndroidCompliant) {

            gridDataEventReporter.onAppPause(true);
            startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));

        } else {

            super.onBackPressed();
        }
    }

    public boolean useAlternateSoundRecordingMethod() {
        return false;
    }

    @Override
    public boolean ignoreInterstitialLoadInterval() {
        return false;
    }

    public float overrideTopMarginDelta(float topMarginDelta) {
        return topMarginDelta;
    }

    /**
     * Filled from the stored "jsonResponse" data. A missing interval keeps -1, which
     * canShowPostitial treats as never showing.
     */
    private static class GridPostitial implements NonObfuscatable {

        public long postitialIntervalSeconds = -1;
        public boolean dontShowFullPageAdsOnSlowConnection = true;
    }

    /**
     * nPostitialRetrieved is not reset here. postitialShown clears it instead.
     */
    protected void resetPremiumsAndInterstitials() {

        nInterstitialShown = 0;
        nPremiumShown = 0;
    }

    /**
     * The new intent replaces the stored one before listeners of event -13 read it, and the
     * per-session counts of shown interstitials and premiums restart.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);

        resetPremiumsAndInterstitials();

        eventBus.fireEvent(-13, intent);
    }

    public boolean startSpecialOffers() {
        Logger.debug("==180==", "startSpecialOffers");
        boolean openedSpecialOffers = false;

        return openedSpecialOffers;
    }

    public void cantRecord() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.cantRecord), Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    protected void setupPostitials() {
        O7Postitial.setup(this);
    }

    /**
     * Always true in debug mode and always false in full versions. Otherwise it needs a stored
     * interval of at least 0, a fast connection unless that check is off, and no interstitial or
     * premium shown yet. Example: an interval of 600 needs 600000 ms since the last show. A
     * postitial never shown reads 0, so it passes.
     */
    @Override
    public boolean canShowPostitial() {

        if (isFullVersion(true)) {
            return false;
        }
        if (isInDebugMode()) {
            return true;
        }

        GridPostitial postitial = null;

        try {
            postitial = Util.JSONToObj(this, "jsonResponse", GridPostitial.class);
        } catch (IOException e) {
        }

        if (postitial == null) {
            return false;
        }

        if (postitial.postitialIntervalSeconds < 0) {
            return false;
        }
        if (postitial.dontShowFullPageAdsOnSlowConnection &&
                !Connectivity.isConnectedFast(this)) {
            return false;
        }

        if (nInterstitialShown != 0 || nPremiumShown != 0) {
            return false;
        }

        SharedPreferences settings = getSharedPreferences("com.ixtenix.postitials", 0);

        return System.currentTimeMillis() - settings.getLong("lastPostitialShown", 0) >=
                postitial.postitialIntervalSeconds * 1000;
    }

    /**
     * commit stores the time synchronously before the retrieval count is cleared.
     * canShowInterstitial only allows a show again once that count is 0.
     */
    @Override
    public void postitialShown() {
        SharedPreferences settings = getSharedPreferences("com.ixtenix.postitials", 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putLong("lastPostitialShown", System.currentTimeMillis());
        editor.commit();

        nPostitialRetrieved = 0;

        Logger.debug("==630==", "postitialShown");
    }

    protected int nPostitialRetrieved;

    /**
     * Runs on whatever thread reports the retrieval. The debug toast is posted to the main thread.
     */
    @Override
    public void postitialRetrieved() {
        nPostitialRetrieved++;

        Logger.debug("==630==", "postitialRetrieved");

        if (isInDebugMode()) {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (isInDebugMode()) {
                        Toast.makeText(getApplicationContext(), "Loaded Postitials", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    public int getAppStartedCount() {
        return getSharedPreferences().getInt(PREF_APP_STARTED_COUNT, -1);
    }

    private void incAppStartedCount() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        int count = getSharedPreferences().getInt(PREF_APP_STARTED_COUNT, 0);
        count++;
        editor.putInt(PREF_APP_STARTED_COUNT, count);
        editor.apply();
    }

    public Map<Integer, Dialog> getShownDialogs() {
        return dialogManager.getShownDialogs();
    }

    public void setDialogManager(CommonDialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    /**
     * AdManager gets 1 with the grid's year of birth when the gate passed, and 2 with a year of 0
     * otherwise. The ads library gets the raw state and the year stored by AgeGateUtil.
     */
    @Override
    public void ageGateStateAction(int ageGateState) {

        Logger.debug("==740==", "ageGateStateAction = " + ageGateState);

        boolean hasPassed = ageGateState == com.ixtenix.funnetworks.agegate.AgeGateState.AGE_GATE_PASSED.getValue();

        int yearOfBirth = getGridManager().getAgeGateInfo().getAgeGateYearOfBirth();
        AdManager.setAgeGateState(this, hasPassed ? 1 : 2, hasPassed ? yearOfBirth : 0);

        mO7adsManager.setAgeGateState(ageGateState, AgeGateUtil.getYearOfBirth(getApplicationContext()));
    }

    /**
     * A floater hides the banner while it is up. floaterHidden shows it again, and the two calls
     * balance adsShown.
     */
    @Override
    public void floaterShown() {
        Logger.debug("==850==", "floaterShown");
        hideAds();
    }

    @Override
    public void floaterHidden() {
        Logger.debug("==850==", "floaterHidden");
        showAds();
    }

    /**
     * Returns a copy with the window's root view at index 0, followed by the registered containers
     * in order.
     */
    @Override
    public List<ViewGroup> getViewContainers() {
        synchronized (viewContainers) {
            List<ViewGroup> vgs = new LinkedList<ViewGroup>(viewContainers);
            vgs.add(0, (ViewGroup) findViewById(android.R.id.content).getRootView());
            return vgs;
        }
    }

    public void registerViewContainer(ViewGroup vg) {
        Logger.debug("==1420==", "registerViewContainer = " + vg);
        synchronized (viewContainers) {
            viewContainers.add(vg);
        }
    }

    public void unregisterViewContainer(ViewGroup vg) {
        Logger.debug("==1420==", "unregisterViewContainer = " + vg);
        synchronized (viewContainers) {
            viewContainers.remove(vg);
        }
    }

    /**
     * Asks at most once per instance, only on API 23 or later, only while the stored start count
     * is at most 2, and only when permission is missing. Returns true when a prompt was requested.
     * requestingMicrophone stays set until onRequestPermissionsResult.
     */
    public boolean askForMicrophonePermission() {
        if (Build.VERSION.SDK_INT < 23 || askedForMicrophonePermission) {
            return false;
        }

        SharedPreferences prefs = getSharedPreferences("PushNotifications", MODE_PRIVATE);
        final int numStarts = prefs.getInt("numStarts", 0);
        if (numStarts > 2) {
            return false;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        askedForMicrophonePermission = true;
        requestingMicrophone.set(true);

        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.RECORD_AUDIO},
                MICROPHONE_PERMISSION_REQUEST);

        return true;
    }

    /**
     * Returns true only when a prompt was actually requested. The answer goes to the recorder menu
     * through onRequestPermissionsResult.
     */
    public boolean askForStoragePermission() {
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    STORAGE_PERMISSION_REQUEST);

            return true;
        } else {
            return false;
        }
    }

    /**
     * requestingMicrophone is cleared for the microphone request whatever the answer. Storage
     * answers go only to the recorder menu, if it exists.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == MICROPHONE_PERMISSION_REQUEST) {
            requestingMicrophone.set(false);
        }
        switch (requestCode) {
            case STORAGE_PERMISSION_REQUEST: {
                if (recorderMenuView != null) {
                    recorderMenuView.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            }
        }
    }

    /**
     * Only creates the objects. applyProperties wires them and initObjects starts them. onPause
     * and onResume need newsHelper and gridDataEventReporter from here.
     */
    public void instantiateObjects() {
        Logger.debug(TAG, "Instantiating Main...");

        newsGridDataProxy = new NewsGridDataProxy();
        gridDataEventReporter = new GridDataEventReporter();
        autoNewsManager = new AutoNewsManager();
        autoNewsDataParser = new AutoNewsDataParser();
        autoNewsCreativeDataParser = new AutoNewsCreativeDataParser();
        autoNewsInteraction = new AutoNewsInteraction();
        autoNewsEventReporter = new AutoNewsEventReporter();
        autoNewsEventReporter.setContext(this);
        manualNewsManager = new ManualNewsManager();
        manualNewsDataParser = new ManualNewsDataParser();
        manualNewsCreativeDataParser = new ManualNewsCreativeDataParser();
        manualNewsInteraction = new ManualNewsInteraction();
        manualNewsEventReporter = new ManualNewsEventReporter();
        manualNewsEventReporter.setContext(this);
        promoCreativeImageCachePool = new PromoCreativeImageCachePool();
        promoCreativeImageHandlerPool = new PromoCreativeImageHandlerPool();
        newsHelper = new NewsHelper(this);

        Logger.debug(TAG, "Main instantiated");

    }

    /**
     * Wires the news objects to each other.
     */
    public void applyProperties() {
        Logger.debug(TAG, "Applying properties...");

        // newsGridDataProxy gridDataEventReporter, context
        newsGridDataProxy.setGridDataEventReporter(gridDataEventReporter);
        // Both news families share one grid data proxy, one image handler pool and the same
        // tracker, while each keeps its own parser, reporter and interaction.
        newsGridDataProxy.setContext(this);
        // gridDataEventReporter context, bigQueryTracker
        gridDataEventReporter.setBigQueryTracker(getEventTracker().getBQTracker());
        gridDataEventReporter.setContext(this);
        // autoNewsManager newsGridDataProxy, newsDataParser, newsEventReporter,
        // imageHandlerPool, context
        autoNewsManager.setNewsGridDataProxy(newsGridDataProxy);
        autoNewsManager.setNewsDataParser(autoNewsDataParser);
        autoNewsManager.setNewsEventReporter(autoNewsEventReporter);
        autoNewsManager.setImageHandlerPool(promoCreativeImageHandlerPool);
        autoNewsManager.setContext(this);
        // autoNewsDataParser creativeDataParser
        autoNewsDataParser.setCreativeDataParser(autoNewsCreativeDataParser);
        // autoNewsInteraction newsManager, newsEventReporter
        autoNewsInteraction.setNewsManager(autoNewsManager);
        autoNewsInteraction.setNewsEventReporter(autoNewsEventReporter);
        // autoNewsEventReporter newsGridDataProxy, bigQueryTracker
        autoNewsEventReporter.setNewsGridDataProxy(newsGridDataProxy);
        autoNewsEventReporter.setBigQueryTracker(getEventTracker().getBQTracker());
        // manualNewsManager newsGridDataProxy, newsDataParser, newsEventReporter,
        // imageHandlerPool, context
        manualNewsManager.setNewsGridDataProxy(newsGridDataProxy);
        manualNewsManager.setNewsDataParser(manualNewsDataParser);
        manualNewsManager.setNewsEventReporter(manualNewsEventReporter);
        manualNewsManager.setImageHandlerPool(promoCreativeImageHandlerPool);
        manualNewsManager.setContext(this);
        // manualNewsDataParser creativeDataParser
        manualNewsDataParser.setCreativeDataParser(manualNewsCreativeDataParser);
        // manualNewsInteraction newsManager, newsEventReporter
        manualNewsInteraction.setNewsManager(manualNewsManager);
        manualNewsInteraction.setNewsEventReporter(manualNewsEventReporter);
        // manualNewsEventReporter newsGridDataProxy, bigQueryTracker
        manualNewsEventReporter.setNewsGridDataProxy(newsGridDataProxy);
        manualNewsEventReporter.setBigQueryTracker(getEventTracker().getBQTracker());
        // promoCreativeImageHandlerPool cachePool
        promoCreativeImageHandlerPool.setCachePool(promoCreativeImageCachePool);

        Logger.debug(TAG, "Properties applied");
    }

    /**
     * Initing all news controllers
     */
    public void initObjects() {
        // Needs the view gridButton in the current layout, and the
        // wiring from applyProperties.
        Logger.debug(TAG, "Initing context...");

        // The reporter and the proxy start before the managers that read from them. The grid
        // button needs the gridButton view already in the layout.
        gridDataEventReporter.init();
        newsGridDataProxy.init();
        gridButtonController = new PromoGridButtonController(this, (ImageView) findViewById(R.id.gridButton),
                manualNewsInteraction);
        // a new grid answer rebuilds the news, then the grid button shows the upcoming manual news
        getGridManager().addOnGridDownloadedCallback(newsGridDataProxy);
        // Callbacks are added in this order, so the news proxy handles each grid answer before the
        // grid button refreshes.
        getGridManager().addOnGridDownloadedCallback(() -> gridButtonController.update());
        autoNewsManager.init();
        manualNewsManager.init();

        Logger.debug(TAG, "Context inited");
    }

    /**
     * Does nothing when the news is not ready or the placeholder is missing. Otherwise a fresh
     * pager is inflated into the placeholder, and newsPager points to it until onNewsClosed.
     */
    public void openNews(NewsManager newsManager, NewsInteraction newsInteraction) {
        if (newsManager != null && newsManager.isNewsReady()) {
            final ViewGroup root = (ViewGroup) findViewById(R.id.softViewPlaceholder);

            if (root != null) {
                final View newsPagerLayout = getLayoutInflater().inflate(
                        R.layout.news_view_pager, null);
                root.addView(newsPagerLayout);
                newsPager = new NewsPagerController(this, this, newsPagerLayout, newsInteraction);
            }
        }
    }

    /**
     * Closing the soft view runs hideImpl, which still finds newsPager set and closes it. Only
     * afterwards is the field cleared. Manual news also refreshes the grid button.
     */
    @Override
    public void onNewsClosed(boolean manualNews) {
        if (manualNews) {
            checkAndCloseSoftView(-13);
            if (gridButtonController != null) gridButtonController.update();
        } else {
            checkAndCloseSoftView(-14);
        }
        newsPager = null;
    }

    @Override
    public void onNewsCreativeClicked(final NewsInteraction newsInteraction, final NewsContext newsContext, final NewsCreativeHandler newsCreativeHandler) {
        boolean isManualNews = newsInteraction.getNewsManager() instanceof ManualNewsManager;

        // In child mode, a manual news click runs only after the parental gate is passed. The gate
        // dialog is dismissed either way, and setSoftPause(false) keeps it from pausing the game.
        // Auto news, and any news outside child mode, is handled directly.
        if (isManualNews && TalkingFriendsApplication.isChildMode()) {
            O7ParentalGateDialog dlg = new O7ParentalGateDialog(getActivity());

            dlg.getParentalGateDialogView().setOnInputFinishedListener(new O7ParentalGateDialogView.OnInputFinishedListener() {
                @Override
                public void onInputFinished(Dialog dialog, boolean isPassing) {
                    if (isPassing) {
                        newsInteraction.clicked(newsContext, newsCreativeHandler, getActivity());
                    }

                    dialog.dismiss();
                }
            });
            dlg.setSoftPause(false);

            checkAndOpenDialog(-23, dlg);
        } else {
            newsInteraction.clicked(newsContext, newsCreativeHandler, getActivity());
        }
    }

    @Override
    public void logFirebaseEvent(String event, Bundle params) {
        // No-op
    }

    @Override
    public abstract void houseAdClicked();

    public void nativeAdLoaded(String adType) {
    }

    public void nativeAdLoadFail() {
    }

    public void nativeAdClosed() {
    }

    @Override
    public void onEvent(int eventCode, Object data) {
        switch (eventCode) {
            case -1200:
                if (data instanceof Boolean) {
                }
                break;
            default:
                break;
        }
    }

}
