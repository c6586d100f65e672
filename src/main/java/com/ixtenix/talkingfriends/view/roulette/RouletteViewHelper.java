package com.ixtenix.talkingfriends.view.roulette;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.funnetworks.ui.AbstractSoftViewHelper;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.UnscaledBitmapLoader;
import com.ixtenix.funnetworks.util.Util;
import com.google.gson.Gson;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.addon.AddOn;
import com.ixtenix.talkingfriends.addon.StoreInventory;
import com.ixtenix.talkingfriends.event.EventListener;
import com.ixtenix.talkingfriends.ui.state.UiState;
import com.ixtenix.talkingfriends.ui.state.UiStateManager;
import com.ixtenix.talkingfriends.view.roulette.slice.RouletteSlice;
import com.ixtenix.talkingfriends.view.roulette.slice.RouletteSliceCurrency;
import com.ixtenix.talkingfriends.view.roulette.slice.RouletteSliceCustomIcon;
import com.ixtenix.talkingfriends.view.roulette.slice.RouletteSliceEmpty;
import com.ixtenix.talkingfriends.view.roulette.slice.RouletteSliceFactory;
import com.ixtenix.talkingfriends.view.roulette.slice.RouletteValueSlice;
import com.ixtenix.talkingfriends.view.roulette.view.O7RouletteView;
import com.ixtenix.talkingfriends.view.roulette.view.RouletteView;
import com.ixtenix.talkingfriendslib.roulette.R;
import com.ixtenix.util.PermutationSet;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.springframework.util.Assert;

/**
 * Soft view showing the reward wheel. It picks the push or normal permutation, spreads empty
 * slices evenly and builds slice bitmaps before the roulette starts.
 */
public class RouletteViewHelper extends AbstractSoftViewHelper implements EventListener {

    public static final int                  SOFT_VIEW_ID               = 95732;
    public static final String               ROULETTE_LAST_SHOW_TIME_PREF = "lastWheelShowTime";
    /**
     * 60 × 60 × 18 × 1000 = 64,800,000 ms. This fits in int arithmetic before being widened to
     * long.
     */
    public static final long                 ROULETTE_SHOW_AFTER_TIMEOUT = 60 * 60 * 18 * 1000; // 18h

    private static final int DEFAULT_ADDON_VALUE_IN_GC = 250;
    
    private StoreInventory          storeInventory;

    /**
     * Add-ons registered through addReadyAddOn, and the only ones eligible for icon slices.
     */
    private HashSet<AddOn>          readyAddOnsSet             = new HashSet<AddOn>();

    private ViewGroup               softViewPlaceholder;

    private RouletteView            rouletteView;

    private MainProxy               main;

    private RouletteState           mainState;
    private UiStateManager          stateManager;
    private RouletteConfig          config;

    // on spin stopped delegate
    private O7RouletteView.OnSpinStopped onSpinStopped;

    // currently shown roulette permutation
    LinkedList<RouletteSlice>       rouletteRewardPermutation;

    // runnables to defer action until view has been started
    private Runnable                startRunnable;
    private Runnable                stopRunnable;

    // creates a RouletteSlice
    private RouletteSliceFactory rouletteSliceFactory;

    private long lastShowTime;
    
    public RouletteViewHelper(MainProxy main) {
        this(main, null);
    }

    public RouletteViewHelper(MainProxy main, StoreInventory storeInventory) {
        this.main = main;
        this.storeInventory = storeInventory;

        softViewPlaceholder = main.getSoftViewPlaceholder();

        mainState = new RouletteState();
        mainState.setRouletteViewHelper(this);
        stateManager = new UiStateManager();

        // prepare handler for later
        startRunnable = new Runnable() {

            public void run() {
                Logger.info("Showing view POST");
                // The runnable is posted, so the view may already have been hidden when it runs.
                // Nothing is prepared then.
                if (!isShown()) {
                    Logger.info("Showing view POST: RETURN");
                    return;
                }
                // Slice bitmaps must exist before the roulette is initialised to draw them.
                generateRouletteBitmaps(rouletteRewardPermutation);
                
                // prepared bitmaps, start the roulette
                rouletteView.initO7Roulette();

                // hide TF surface
                TalkingFriendsApplication.getSurface().setVisibility(View.GONE);
            }
        };

        stopRunnable = new Runnable() {

            @Override
            public void run() {
                Logger.info("Hiding view: surface destroyed POST");
                // This runs only after the roulette surface is destroyed, so the view is not
                // detached while its surface is still alive.
                softViewPlaceholder.removeView(rouletteView);
                rouletteView = null;
            }
        };
        
        // The default factory builds currency slices. setCustomRouletteFactory replaces it.
        rouletteSliceFactory = new RouletteSliceFactory(RouletteSliceFactory.RouleteSliceType.CURRENCY, this,
                main);
    }

    @Override
    protected boolean canShowInternal() {
        // The not-shown check prevents a second show while one is active.
        return (config != null && config.isReady() && !isShown());
    }

    @Override
    protected void showInternal() {
        Logger.info("Showing view");
        // check if using push or normal permutation
        if (config.isShowPushPermutationOnNextStart()) {
            config.setShowPushPermutationOnNextStart(false);
            config.setUsingPushPermutation(true);
            rouletteRewardPermutation = config.getRewardPermutationPush();
        } else {
            config.setUsingPushPermutation(false);
            rouletteRewardPermutation = config.getRewardPermutationNormal();
        }

        // update list of currency slices
        permutateCurrencySlices();

        // permutate list
        permutateList(rouletteRewardPermutation);

        // inflate the view
        rouletteView = (RouletteView) View.inflate(softViewPlaceholder.getContext(), R.layout.roulette, null);

        // set invisible
        rouletteView.setVisibility(RouletteView.INVISIBLE);

        // initialize the view
        rouletteView.init(stateManager, config);

        // The same empty slice object can occur several times, and a View can have only one
        // parent. Adding an attached view again would throw, so only unattached slices are added.
        for (RouletteSlice rouletteSlice : rouletteRewardPermutation) {
            if (rouletteSlice.getParent() == null)
                rouletteView.addRouletteSliceToContainer(rouletteSlice);
        }

        // START is fired before the view is attached.
        stateManager.fireAction(mainState, RouletteAction.START);

        softViewPlaceholder.addView(rouletteView);

        // add additional listener
        main.getEventBus().addListener(-7, this);

        // This drops a removal still pending from an earlier hide. That removal reads the field
        // and would otherwise remove the view that was just added.
        rouletteView.removeCallbacks(stopRunnable);
        rouletteView.post(startRunnable);

        lastShowTime = System.currentTimeMillis();
    }

    @Override
    protected void hideInternal() {
        Logger.info("Hiding view");

        // clean roulette
        if (this.rouletteView.isSpinStarted()) {
            // save lastWheelShowTime to prefs
            SharedPreferences prefs = main.getSharedPreferences("prefs_wheel", Context.MODE_PRIVATE);
            // The time is stored only after a spin has started. Closing without spinning leaves
            // the old value, so the startup check still reports the wheel as due.
            prefs.edit().putLong(ROULETTE_LAST_SHOW_TIME_PREF, System.currentTimeMillis()).commit();

            // cancel - spin has not stopped yet
            if (!rouletteView.isSpinStopped()) {
                Analytics.logEvent("WheelOfFortune",
                		new Object[]{config.isUsingPushPermutation() ? "push" : "daily", "cancel"});
            }
        } else {
            // close without spinning
            // no reward, track, NO TIME SAVE, WILL APPEAR AGAIN
            Analytics.logEvent("WheelOfFortune",
            		new Object[]{config.isUsingPushPermutation() ? "push" : "daily", "close"});
        }

        // deattach all event handlers and set them to null
        stateManager.fireAction((UiState) null, null);
        // A start that has not run yet must not initialise the roulette after it is hidden.
        rouletteView.removeCallbacks(startRunnable);
        // The callback is registered before destroy(), so the surface teardown is what triggers
        // removal of the view.
        rouletteView.getO7Roulette().getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Logger.info("Hiding view: surface destroyed");
                rouletteView.post(stopRunnable);
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }
        });

        // make RouletteView release resoruces
        rouletteView.destroy();

        // show TF surface
        TalkingFriendsApplication.getSurface().setVisibility(View.VISIBLE);

        main.getEventBus().removeListener(-7, this);
    }

    @Override
    protected void cancelInternal() {
        stateManager.fireAction(RouletteAction.CLOSE);
    }

    @Override
    protected boolean onBackPressedInternal() {
        stateManager.fireAction(RouletteAction.BACK);
        // Back is always consumed here, and the state manager decides what it does.
        return true;
    }

    public void close() {
        main.checkAndCloseSoftView(SOFT_VIEW_ID);
    }

    @Override
    public void onEvent(int eventId, Object eventData) {
        Logger.info("Event ID: " + eventId + ", eventData = " + eventData);
        switch (eventId) {
            case -7:
                // A -7 event closes the wheel only after a spin has started and is ignored before
                // that.
                if (rouletteView.isSpinStarted())
                    stateManager.fireAction(RouletteAction.CLOSE);
                break;

            default:
                // Only id -7 is registered by this helper, so any other id is rejected.
                throw new IllegalArgumentException("Unknown eventId = " + eventId);
        }

    }

    /**
     * 
     * @return true if we got pushed notification today, false otherwise
     */
    public boolean shouldShowWheelOnStartupOnPush() {
        return config.isShowPushPermutationOnNextStart();
    }

    /**
     * 
     * @return true if the last wheel show time is more than ROULETTE_SHOW_AFTER_TIMEOUT in the past
     */
    public boolean shouldShowWheelOnStartup(){
        SharedPreferences prefs = main.getSharedPreferences("prefs_wheel", Context.MODE_PRIVATE);
        long lastWheelShowTime = prefs.getLong(ROULETTE_LAST_SHOW_TIME_PREF, -1L);
        // A missing pref reads as -1, so the sum lies far in the past and the wheel is due on
        // first use. Otherwise it is due once more than 64,800,000 ms have passed since the saved
        // time.
        return lastWheelShowTime + ROULETTE_SHOW_AFTER_TIMEOUT < System.currentTimeMillis();
    }
    
    /**
     * Updates the grid items by looking at the items from shared preferences
     */
    public void updateGridData(SharedPreferences prefs) {

        // if isShown, do nothing, will update next start
        if (isShown()) {
            // The lists are in use while the wheel is shown, so they are left for the next update.
            return;
        } else {
            try {
                Gson gson = new Gson();

                // wheelRewardNormal
                String wheelRewardNormalString = prefs.getString("wheelRewardNormal", null);
                // Gson returns null for a missing key. The loop below then throws, and the catch
                // clears both permutations.
                String[] rewardIdStringArray = gson.fromJson(wheelRewardNormalString, String[].class);

                // update the permutation set of currency slices
                permutateCurrencySlices();

                LinkedList<RouletteSlice> wheelRewardNormal = new LinkedList<RouletteSlice>();
                for (String itemID : rewardIdStringArray) {
                    RouletteSlice anotherSlice = createRouletteSlice(itemID);
                    wheelRewardNormal.add(anotherSlice);
                }

                // update again
                permutateCurrencySlices();

                // wheelRewardPush
                String wheelRewardPushString = prefs.getString("wheelRewardPush", null);
                rewardIdStringArray = gson.fromJson(wheelRewardPushString, String[].class);

                LinkedList<RouletteSlice> wheelRewardPush = new LinkedList<RouletteSlice>();
                for (String itemID : rewardIdStringArray) {
                    RouletteSlice anotherSlice = createRouletteSlice(itemID);
                    wheelRewardPush.add(anotherSlice);
                }

                // set the normal and push permutation
                config.setRewardPermutationNormal(wheelRewardNormal);
                config.setRewardPermutationPush(wheelRewardPush);

                // if configured true, start a thread that downloads and caches the icons of the custom icon slices
                downloadCustomSliceIconsAsynch(config);

            } catch (Exception e) {
                // Any failure clears both lists, so no half-updated pair is kept.
                config.setRewardPermutationNormal(null);
                config.setRewardPermutationPush(null);
                Logger.error(e.getMessage());
            }
        }
    }

    private void downloadCustomSliceIconsAsynch(final RouletteConfig pConfig) {
        
        // The icon thread runs only when configured and ends after one pass over both lists.
        if(config.getDownloadCustomSliceIcons()) {
            // launch a thread only for the roulette icon download
            // once download has been completed, the thread exits
            final LinkedList<RouletteSlice> normalSlices = new LinkedList<RouletteSlice>(pConfig.getRewardPermutationNormal());
            final LinkedList<RouletteSlice> pushSlices = new LinkedList<RouletteSlice>(pConfig.getRewardPermutationPush());
            Thread td =  new Thread(new Runnable() {
                
                @Override
                public void run() {

                    // for every slice in rewardPermutationNormal
                    for (RouletteSlice slice : normalSlices) {
                        // if its a custom icon slice, use the icon URL to retrieve the icon
                        if (slice instanceof RouletteSliceCustomIcon) {
                            RouletteSliceCustomIcon csloce = (RouletteSliceCustomIcon) slice;
                            URL sliceIconUrl;

                            try {
                                sliceIconUrl = new URL(csloce.getPathToIcon());

                                // if image is not in cache, load it and save it to cache
                                if (Util.loadImage(main, sliceIconUrl) == null) {
                                    Util.downloadToFile(main, sliceIconUrl);
                                }

                            } catch (MalformedURLException e) {
                                // A malformed URL skips only that slice.
                                e.printStackTrace();
                            }

                        }
                    }

                    // for every slice in rewardPermutationPush
                    for (RouletteSlice slice : pushSlices) {
                        // if its a custom icon slice, use the icon URL to retrieve the icon
                        if (slice instanceof RouletteSliceCustomIcon) {
                            RouletteSliceCustomIcon csloce = (RouletteSliceCustomIcon) slice;
                            URL sliceIconUrl;

                            try {
                                sliceIconUrl = new URL(csloce.getPathToIcon());

                                // if image is not in cache, load it and save it to cache
                                if (Util.loadImage(main, sliceIconUrl) == null) {
                                    Util.downloadToFile(main, sliceIconUrl);
                                }

                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                }
            });

            td.start();
        }
    }

    
    private RouletteSlice createRouletteSlice(String itemID) {
        // Spring's Assert throws IllegalArgumentException on null, and updateGridData catches it.
        Assert.notNull(itemID, Util.getCallingMethodSignature() + ": ItemID cannot be null!");

        // test on Int id
        RouletteSlice anotherSlice;
        try {
            // Numeric ids go to the factory. Any other id is treated as an add-on id.
            int slicePermutationId = Integer.parseInt(itemID);
            anotherSlice = this.rouletteSliceFactory.createRouletteSlice(slicePermutationId);
        } catch (NumberFormatException e) {
            // must be an addon ID
            // on AddOn, you need to check if it is bought

            AddOn addon = main.getAddOnManager().getAllAddOns().get(itemID);

            // A bought add-on is replaced by a DEFAULT_ADDON_VALUE_IN_GC (250) value slice.
            if (addon.getState().isBought()) {
                Logger.debug("Addon already bought: [" + addon + "]");
                anotherSlice =  this.rouletteSliceFactory.createRouletteSlice(DEFAULT_ADDON_VALUE_IN_GC);
            } else {
                String pathToIcon = storeInventory.getIconUrl(addon);
                try {
                    Bitmap bm = Util.loadImageBitmap(main, new URL(pathToIcon));
                    // An add-on whose icon cannot be loaded falls back to the same 250 value
                    // slice.
                    if (bm == null) {
                        Logger.debug("Addon icon could not be found: pathToIcon: '" + pathToIcon + "' [" + addon + "]");
                        return this.rouletteSliceFactory.createRouletteSlice(DEFAULT_ADDON_VALUE_IN_GC);
                    }

                } catch (MalformedURLException e2) {
                    e2.printStackTrace();
                    Logger.error("Parsing addon URL failed: pathToIcon: '" + pathToIcon + "' [" + addon + "]");
                    return this.rouletteSliceFactory.createRouletteSlice(DEFAULT_ADDON_VALUE_IN_GC);
                }

                // check is AddOn icon is downlaoded
                if (!readyAddOnsSet.contains(addon)) {
                    // The addon is not available
                    Logger.debug("Addon not yet ready: [" + addon + "]");
                    anotherSlice =  this.rouletteSliceFactory.createRouletteSlice(DEFAULT_ADDON_VALUE_IN_GC);
                } else {
                    // if addon ready -> build AddOn icon slice
                    RouletteSliceCustomIcon newSlice = new RouletteSliceCustomIcon(main.getApplicationContext());
                    anotherSlice = newSlice;
                    newSlice.setSliceBitmapRID(config.getSliceCustomLayerTopRID());
                    newSlice.setAddOn(addon);
                    newSlice.setSliceMaskBitmapRID(config.getSliceCustomMaskRID());
                    newSlice.setPathToIcon(pathToIcon);
                    newSlice.setSliceBitmapLayerBottemRID(config.getSliceCustomLayerBottomRID());
                    newSlice.setSliceIconYOffsetRatio(config.getSliceCustomIconYOffsetRatio());
                    newSlice.setSliceIconScaleRatio(config.getSliceCustomIconScaleRatio());
                    newSlice.setSliceIconRotation(config.getSliceCustomIconRotate());
                }
            }
        }

        return anotherSlice;
    }

    /**
     * Permutates the list for display on Roulette
     * 
     * @param rouletteItemsList
     *            Item list to display on roulette grid
     */
    private void permutateList(LinkedList<RouletteSlice> rouletteItemsList) {

        Assert.notNull(rouletteItemsList, Util.getCallingMethodSignature());
        Assert.isTrue(!rouletteItemsList.isEmpty(), Util.getCallingMethodSignature());

        int emptySlicesCounter = 0;
        PermutationSet<RouletteSlice> wheelNormalPermutation = new PermutationSet<RouletteSlice>();
        RouletteSlice sliceEmpty = null;

        // permutate the property rouletteItemsList
        for (RouletteSlice rid : rouletteItemsList) {
            if (rid instanceof RouletteSliceEmpty) {
                emptySlicesCounter++;
                // just add the first one
                if (sliceEmpty == null) {
                    sliceEmpty = rid;
                }
            } else {
                wheelNormalPermutation.add(rid);
            }
        }

        int numOfSlices = rouletteItemsList.size();

        double sliceEveryNDegrees = 360.0 / numOfSlices;
        double emptySliceEveryNDegrees = 0;
        // 360 means no slot ever becomes empty, because i < numOfSlices keeps every slot angle
        // below 360.
        double emptySliceLastDegrees = 360;

        if (emptySlicesCounter > 0) {
            emptySliceEveryNDegrees = 360.0 / emptySlicesCounter;
            emptySliceLastDegrees = 0; // initial degrees are 0
        }

        // The caller's list is refilled in place and keeps its size. The single sliceEmpty
        // instance is repeated at every empty slot.
        rouletteItemsList.clear();
        RouletteSlice[] rouletteSliceDrawableIDs = new RouletteSlice[numOfSlices];
        for (int i = 0; i < rouletteSliceDrawableIDs.length; i++) {

            // Slot i sits at i × sliceEveryNDegrees and takes the empty slice once it reaches the
            // next empty mark. With 8 slices and 2 empty ones, slots are 45° apart and marks fall
            // at 0° and 180°, so slots 0 and 4 become empty and the other six get normal slices.
            if (i * sliceEveryNDegrees >= emptySliceLastDegrees) {
                rouletteItemsList.add(sliceEmpty);
                rouletteSliceDrawableIDs[i] = sliceEmpty;
                emptySliceLastDegrees += emptySliceEveryNDegrees;
            } else {
                rouletteItemsList.add(wheelNormalPermutation.get());
                rouletteSliceDrawableIDs[i] = rouletteItemsList.getLast();
            }
        }

    }

    /**
     * The currency slices must be permutated on every roulette creation.
     */
    private void permutateCurrencySlices() {

        if (config.getSliceCurrencyArrayRIDs() != null) {

            List<Integer> sliceCurrencyList = new LinkedList<Integer>();

            for (int rid : config.getSliceCurrencyArrayRIDs()) {
                sliceCurrencyList.add(rid);
            }

            // pass the list to permutation set
            PermutationSet<Integer> currencySlicesPermSet = new PermutationSet<Integer>(sliceCurrencyList);
            rouletteSliceFactory.setCurrencySlicesPermSet(currencySlicesPermSet);

        }
    }
        
    /**
     * Generates bitmaps for the slices
     * 
     * @param pRouletteList
     *            slices to generate bitmaps for
     */
    private void generateRouletteBitmaps(LinkedList<RouletteSlice> pRouletteList) {

        // Slices of any other type get no bitmap here.
        for (RouletteSlice slice : pRouletteList) {
            // 3 kinds of possible slices(types):
            // - CustomIconSlice -> custom icon downloaded from a URL
            // - currency or empty slice -> drawn from the slice view
            // - value slice -> bitmap decoded from resource
            if (slice instanceof RouletteSliceCustomIcon) {
                generateCustomIconSlice((RouletteSliceCustomIcon) slice);
            }
            // get from cache
            else if (slice instanceof RouletteSliceCurrency || slice instanceof RouletteSliceEmpty) {
                buildSliceFromCache(slice);
            }
            else if (slice instanceof RouletteValueSlice) {
                buildValueSlice((RouletteValueSlice) slice);
            }
        }
    }

    private void buildValueSlice(RouletteValueSlice rsc) {

        Bitmap b = null;
        BitmapFactory.Options opts = UnscaledBitmapLoader.getStandardOptions();
        // ARGB_8888 keeps the slice's alpha channel.
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        b = BitmapFactory.decodeResource(main.getApplicationContext().getResources(), rsc.getSliceBitmapRID(), opts);
        rsc.setSliceBitmap(b);
        // The same resource is also used as the view background.
        rsc.setBackgroundResource(rsc.getSliceBitmapRID());
    }

    private void buildSliceFromCache(RouletteSlice rsc) {

        // The bitmap takes the background's intrinsic size. A background without one reports -1,
        // which createBitmap rejects.
        int width = rsc.getBackground().getIntrinsicWidth();
        int height = rsc.getBackground().getIntrinsicHeight();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        rsc.draw(canvas);
        rsc.setSliceBitmap(bitmap);
    }

    private void generateCustomIconSlice(RouletteSliceCustomIcon pRsc) {
        Assert.notNull(pRsc.getPathToIcon(), "Slice icon path should not be null!");

        // fetch the icon
        Bitmap icon = null;
        try {
            icon = Util.loadImageBitmap(main, new URL(pRsc.getPathToIcon()));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // build the the custom slice icon bitmap
        Bitmap sliceBitmap = null;
        Canvas canvas = null;
        Matrix matrix = null;
        Paint paint = null;
        if (icon != null) {
            // load mask
            BitmapFactory.Options opts = UnscaledBitmapLoader.getStandardOptions();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            sliceBitmap = BitmapFactory.decodeResource(main.getResources(), pRsc.getSliceMaskBitmapRID(), opts);
            // Decoded resources are immutable and a Canvas needs a mutable bitmap, hence the copy.
            sliceBitmap = sliceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            canvas = new Canvas(sliceBitmap);
            paint = new Paint();
            // SRC_IN keeps drawn pixels only where the destination already has alpha. The bottom
            // layer and the icon are therefore cut to the mask's slice shape, while the top layer
            // is drawn with a null paint and is not cut.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            paint.setFilterBitmap(true);

            // scale (for now keeping its aspect ratio)
            final float scale = (((float) sliceBitmap.getWidth()) / icon.getWidth()) * pRsc.getSliceIconScaleRatio();

            // center the icon
            // eg: icon.w = 96 and scale is 0,333 then the result is a 32px wide
            // centering means (mask.w - 32)/2
            final float translateX = (sliceBitmap.getWidth() - (icon.getWidth() * scale)) / 2;
            // translate y
            final float translateY = (sliceBitmap.getHeight() * pRsc.getSliceIconYOffsetRatio());

            matrix = new Matrix();
            // Because of pre/post ordering, a point is first rotated about the icon centre in icon
            // pixels, then scaled, and the translation is applied last in mask pixels.
            matrix.preScale(scale, scale);
            matrix.preRotate(pRsc.getSliceIconRotation(), icon.getWidth() / 2F, icon.getHeight() / 2F);
            matrix.postTranslate(translateX, translateY);
        }

        // build the base-bitmap from the bottom layer
        Bitmap layerBottom = BitmapFactory.decodeResource(main.getResources(), pRsc.getSliceBitmapLayerBottemRID());
        if (canvas == null) {
            // no icon: the base bitmap is only the bottom layer
            sliceBitmap = layerBottom.copy(Bitmap.Config.ARGB_8888, true);
            canvas = new Canvas(sliceBitmap);
        } else {
            // bottom layer + icon
            canvas.drawBitmap(layerBottom, 0, 0, paint);
        }
        layerBottom = null; // assist the GC

        if (icon != null) {
            // the icon is only there if it exists, and most importantly if it
            // has been downloaded OK
            canvas.drawBitmap(icon, matrix, paint);
        }

        // draw the top layer
        Bitmap layerTop = BitmapFactory.decodeResource(main.getResources(), pRsc.getSliceBitmapRID());

        // add bottom-top layers on main layer
        canvas.drawBitmap(layerTop, 0, 0, null);

        // set the slice bitmap
        // the mask is used when there is an icon because it is perfectly shaped as the slice
        pRsc.setSliceBitmap(sliceBitmap);
    }

    public void addReadyAddOn(AddOn addOn) {
        this.readyAddOnsSet.add(addOn);
    }

    /**
     * The flag is consumed by the next showInternal.
     */
    public void setShowPushPermutationOnNextStart(boolean pShowPushPermutationOnNextStart) {
        config.setShowPushPermutationOnNextStart(pShowPushPermutationOnNextStart);
    }

    public RouletteView getRouletteView() {
        return rouletteView;
    }

    public UiStateManager getStateManager() {
        return stateManager;
    }

    public RouletteConfig getConfig() {
        return config;
    }

    public void setConfig(RouletteConfig config) {
        this.config = config;
    }

    public O7RouletteView.OnSpinStopped getOnSpinStopped() {
        return onSpinStopped;
    }

    public void setOnSpinStopped(O7RouletteView.OnSpinStopped onSpinStopped) {
        this.onSpinStopped = onSpinStopped;
    }

    public void setCustomRouletteFactory(RouletteSliceFactory rsf) {
        this.rouletteSliceFactory = rsf;
    }
}
