/*
 * Hosts a roulette wheel drawn by an O7RouletteView surface, with middle, shine and top overlay
 * images, a close button and win or lose popups, all inside one RelativeLayout. After inflation
 * the child views are looked up. init(stateManager, config) must run before initO7Roulette(),
 * because the wheel is started with the stored config. When the wheel reports a stop, the view
 * plays a shine animation and a bell, hides its overlays and passes ROULETTE_STOPPED and
 * SHOW_POPUP to the UiStateManager. destroy() sets a flag that the spin callbacks and queued
 * runnables check, and it releases the views and the sound.
 */
package com.ixtenix.talkingfriends.view.roulette.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtenix.funnetworks.ui.event.ButtonOnActionTouchListener;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.UnscaledBitmapLoader;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.ui.state.UiStateManager;
import com.ixtenix.talkingfriends.view.roulette.RouletteAction;
import com.ixtenix.talkingfriends.view.roulette.RouletteConfig;
import com.ixtenix.talkingfriends.view.roulette.popup.PopupLoseView;
import com.ixtenix.talkingfriends.view.roulette.popup.PopupWinView;
import com.ixtenix.talkingfriends.view.roulette.slice.RouletteSlice;
import com.ixtenix.talkingfriends.view.roulette.slice.RouletteSliceCurrency;
import com.ixtenix.talkingfriends.view.roulette.slice.RouletteSliceCustomIcon;
import com.ixtenix.talkingfriends.view.roulette.slice.RouletteSliceEmpty;
import com.ixtenix.talkingfriends.view.roulette.slice.RouletteValueSlice;
import com.ixtenix.talkingfriendslib.roulette.R;

import java.net.MalformedURLException;
import java.net.URL;

public class RouletteView extends RelativeLayout implements
        O7RouletteView.OnSpinStarted, O7RouletteView.OnSpinStopped {
    
    /**
     * Fifteen seconds in milliseconds, passed to the wheel through setMaxSpinningTime in init.
     */
    private static final long MAX_SPINNING_TIME = 15 * 1000;
    
    private O7RouletteView o7Roulette;
    
    private ViewGroup rouletteViewSlicesContainer;
    
    private ImageView rouletteMiddleImage;
    private ImageView rouletteMiddleShineImage;
    private ImageView rouletteLayerTopImage;
    private ImageView buttonClose;
    
    private PopupWinView popupWinView;
    private PopupLoseView popupLoseView;
    
    private UiStateManager stateManager;
    
    /**
     * Both spin flags are cleared by each init call and set by the spin callbacks; they are only
     * read through isSpinStarted and isSpinStopped.
     */
    private boolean spinStarted = false;
    private boolean spinStopped = false;
    
    /**
     * Set by destroy and cleared by init. The spin callbacks and the runnables they post check it,
     * because they can run after destroy has nulled the fields.
     */
    private boolean destroyed;
    
    /**
     * Bell sound played partway through the win animation; it is recreated on every init.
     */
    private MediaPlayer mediaPlayer;

    private RouletteConfig config;

    /**
     * Padding in pixels that moves the middle and shine images off centre. It is computed in init
     * only when the config asks for an offset, and otherwise keeps its current value.
     */
    private int rouletteMiddleOffset;
    
    
    public RouletteView(Context context) {
        super(context);
    }
    
    public RouletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public RouletteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Child lookups need the inflated children, so they cannot happen in the constructors.
        initInternal();
    }
    
    private void initInternal() {
        rouletteViewSlicesContainer = (ViewGroup) findViewById(R.id.rouletteSlicesContainer);
        rouletteMiddleImage = (ImageView) findViewById(R.id.rouletteMiddleImage);
        rouletteMiddleShineImage = (ImageView) findViewById(R.id.rouletteMiddleShineImage);
        rouletteLayerTopImage = (ImageView) findViewById(R.id.rouletteOverlayImage);
        
        o7Roulette = (O7RouletteView)findViewById(R.id.rouletteSurfaceView);
        // The middle and top images are shown only once the wheel surface exists, so they never
        // appear over an empty area.
        o7Roulette.getHolder().addCallback(new SurfaceHolder.Callback() {
            
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Logger.verbose("Roulette surface destroyed.");
            }
            
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Logger.verbose("Roulette surface created.");
                
                // destroy nulls rouletteMiddleImage, so a surface created after destroy does
                // nothing.
                if (rouletteMiddleImage != null) {
                    rouletteMiddleImage.setVisibility(View.VISIBLE);
                    rouletteLayerTopImage.setVisibility(View.VISIBLE);
                }
            }
            
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }
        });
        
        // Outside the layout preview the overlays start hidden until surfaceCreated shows them; in
        // the editor they stay visible so the layout can be seen.
        if(!isInEditMode()){

            rouletteMiddleImage.setVisibility(View.GONE);
            rouletteLayerTopImage.setVisibility(View.GONE);

        }
    }

    public void init(final UiStateManager stateManager, RouletteConfig config) {
        this.stateManager = stateManager;
        this.config = config;
        
        destroyed = false;
        
        // Motion event splitting exists only from API 11. Turning it off keeps a single touch
        // stream from being split between the wheel and the close button.
        if(Build.VERSION.SDK_INT >= 11){
            setMotionEventSplittingEnabled(false);
        }
        
        
        // The slice-change click sound, the two callbacks on this view and the time limit are all
        // set before the wheel is initialised in initO7Roulette.
        o7Roulette.setPlaySoundOnSliceChange(config.getRouletteClickSoundRID());
        o7Roulette.setOnSpinStarted(this);
        o7Roulette.setOnSpinStopped(this);
        o7Roulette.setMaxSpinningTime(MAX_SPINNING_TIME);
            
        // The unscaled options are used when decoding the background bitmap for the surface.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                config.getRouletteBackgroundRID(),
                UnscaledBitmapLoader.getStandardOptions());
        o7Roulette.setSurfaceBackground(bitmap);
        
        rouletteMiddleImage.setImageResource(config.getRouletteMiddleRID());
        rouletteMiddleShineImage.setImageResource(config.getRouletteMiddleShineRID());

        // The offset is derived from the image size along the pointer axis. For example, an
        // intrinsic height of 200 and a ratio of 0.6 give 200 * 2 * 0.1 = 40 px. A ratio of 0.5
        // gives 0, and a ratio below 0.5 gives a negative offset. The int cast truncates toward
        // zero.
        if (config.isOffsetCenterImage()) {
            if (config.getMiddleOrientation() == RouletteConfig.RouletteMiddleOrientation.DOWN ||
                config.getMiddleOrientation() == RouletteConfig.RouletteMiddleOrientation.UP) {

                rouletteMiddleOffset = (int) (rouletteMiddleImage.getDrawable().getIntrinsicHeight() * 2 * (o7Roulette.getRouletteMiddleOffsetRatio() - 0.5));
            } else {
                rouletteMiddleOffset = (int) (rouletteMiddleImage.getDrawable().getIntrinsicWidth() * 2 * (o7Roulette.getRouletteMiddleOffsetRatio() - 0.5));
            }
        }

        // The padding goes on the side opposite the pointer direction: DOWN pads the top, which
        // pushes the image content down by the offset. Both images get the same padding so the
        // shine stays aligned with the middle image.
        switch (config.getMiddleOrientation()) {
        case DOWN:
            rouletteMiddleImage.setPadding(0, rouletteMiddleOffset, 0, 0);
            rouletteMiddleShineImage.setPadding(0, rouletteMiddleOffset, 0, 0);
            break;
        case UP:
            rouletteMiddleImage.setPadding(0, 0, 0, rouletteMiddleOffset);
            rouletteMiddleShineImage.setPadding(0, 0, 0, rouletteMiddleOffset);
            break;
        case LEFT:
            rouletteMiddleImage.setPadding(0, 0, rouletteMiddleOffset, 0);
            rouletteMiddleShineImage.setPadding(0, 0, rouletteMiddleOffset, 0);
            break;
        case RIGHT:
            rouletteMiddleImage.setPadding(rouletteMiddleOffset, 0, 0, 0);
            rouletteMiddleShineImage.setPadding(rouletteMiddleOffset, 0, 0, 0);
            break;
        }

        buttonClose = (ImageView) findViewById(R.id.rouletteButtonClose);
        // Releasing the button fires CLOSE. The null check makes a release after destroy do
        // nothing.
        buttonClose.setOnTouchListener(new ButtonOnActionTouchListener() {
            @Override
            public void onRelease(View view, MotionEvent event) {
                super.onRelease(view, event);

                if(buttonClose != null){
                    stateManager.fireAction(RouletteAction.CLOSE);
                }
            }
        });
        
        // Any player from an earlier init is released before the new one is created. In the layout
        // editor no player is made.
        if (!isInEditMode()) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(getContext(), config.getRouletteBellSoundRID());
        }
        
        // Resetting the flags lets the same view be reused for another round.
        spinStarted = false;
        spinStopped = false;
    }

    /**
     * Depends on config having been stored by init; the whole layout becomes visible only after
     * the wheel is initialised.
     */
    public void initO7Roulette() {
        o7Roulette.init(config);
        setVisibility(View.VISIBLE);
    }

    public void destroy() {
        
        // The flag is set first so that any spin callback or posted runnable that is already
        // queued skips its work.
        destroyed = true;
        
        // Only the most recently inflated popup of each kind is held, so only that one is hidden
        // and removed here.
        if (popupWinView != null) {
            popupWinView.hideView();
            removeView(popupWinView);
            popupWinView = null;
        }
        if (popupLoseView != null) {
            popupLoseView.hideView();
            removeView(popupLoseView);
            popupLoseView = null;
        }
        
        // Drawables are cleared before the references are dropped so the image views no longer
        // hold their bitmaps.
        rouletteMiddleImage.setImageDrawable(null);
        rouletteMiddleImage = null;
        
        rouletteMiddleShineImage.setImageDrawable(null);
        rouletteMiddleShineImage = null;
        
        rouletteLayerTopImage.setImageDrawable(null);
        rouletteLayerTopImage = null;
        
        buttonClose.setImageDrawable(null);
        buttonClose = null;
        
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        
        rouletteViewSlicesContainer.removeAllViews();
        rouletteViewSlicesContainer = null;
        
        // The wheel is hidden and destroyed in a posted runnable, on a later pass of the UI
        // handler rather than inside this call.
        TalkingFriendsApplication.getMainActivity().getUiHandler().post(new Runnable() {
            
            @Override
            public void run() {
                o7Roulette.setVisibility(View.GONE);
                o7Roulette.destroy();
            }
                
        });
    }
    
    

    @Override
    public void onSpinStarted() {
        if (!destroyed) {
            o7Roulette.setEnabled(false);
            spinStarted = true;
        }
    }

    @Override
    public void onSpinStopped(final RouletteSlice rouletteSlice) {
        if (!destroyed) {
            // The stopped action is fired at once with the landed slice; the popup request comes
            // later, after the animation.
            stateManager.fireAction(stateManager.getCurrentState(), RouletteAction.ROULETTE_STOPPED, rouletteSlice);
            
            spinStopped = true;
            
            Animation animation = AnimationUtils.loadAnimation(
                    getContext(), 
                    R.anim.fade_in_and_out
            );
            
            // Runs when the fade ends, or directly for an empty slice. It posts the rest of the
            // work to the UI handler and checks destroyed again, because destroy may have run
            // while the animation played.
            Animation.AnimationListener listener = new Animation.AnimationListener() {
                
                @Override
                public void onAnimationStart(Animation animation) {
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    TalkingFriendsApplication.getMainActivity().getUiHandler().post(new Runnable() {
                        
                        @Override
                        public void run() {
                            if (!destroyed) {
                                if(rouletteMiddleShineImage != null){
                                    rouletteMiddleShineImage.setVisibility(View.GONE);
                                }
                                
                                if(rouletteMiddleImage != null){
                                    rouletteMiddleImage.setVisibility(View.GONE);
                                }
                                
                                // Unlike the two images above, the top image is used here without
                                // a null check.
                                rouletteLayerTopImage.setVisibility(View.GONE);
                                
                                // hideRouletteWheel is posted again, so it runs after the
                                // SHOW_POPUP action below has been fired.
                                TalkingFriendsApplication.getMainActivity().getUiHandler().post(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        o7Roulette.hideRouletteWheel();
                                        
                                    }
                                });
                                stateManager.fireAction(stateManager.getCurrentState(), RouletteAction.SHOW_POPUP, rouletteSlice);
                            }
                        }
                    });
                }
            };
            
            animation.setAnimationListener(listener);
            
            // An empty slice skips the shine and the bell and goes straight to the end handler.
            if (rouletteSlice instanceof RouletteSliceEmpty) {
                listener.onAnimationEnd(animation);
            } else {
                rouletteMiddleShineImage.setAnimation(animation);
                rouletteMiddleShineImage.setVisibility(View.VISIBLE);
                
                // The bell starts halfway through the fade using integer division. For example, a
                // duration of 1000 gives 500 ms. The null check covers a player that destroy
                // released in the meantime.
                TalkingFriendsApplication.getMainActivity().getUiHandler().postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        if(mediaPlayer != null){
                            mediaPlayer.start();
                        }
                    }
                }, getResources().getInteger(R.integer.anim_fade_in_and_out_duration) / 2
                
                );
            }
        }
    }
    
    
    /**
     * Accepts only currency, custom-icon and value slices; any other slice, null included, throws
     * IllegalStateException. Each call inflates a new popup and replaces the field, slides it up
     * and shows it.
     */
    public void showPopupWin(RouletteSlice slice) {
        if (!(slice instanceof RouletteSliceCurrency)
                && !(slice instanceof RouletteSliceCustomIcon) 
                && !(slice instanceof RouletteValueSlice)) {
            throw new IllegalStateException("Incorrect slice instance: " + slice);
        }
        
        popupWinView = (PopupWinView) inflate(getContext(), 
                R.layout.roulette_popup_win, null);
        popupWinView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, 
                LayoutParams.MATCH_PARENT)
        );
        popupWinView.initResources(config.getWinPopupBackgroundRId());
        popupWinView.setStateManager(stateManager);
        popupWinView.setUiActionClose(RouletteAction.CLOSE);
        popupWinView.setPlaySoundOnShowView(config.getRoulettePopupWinSoundRID());
        popupWinView.setAnimateWindowOnShowView(R.anim.slide_up);
        popupWinView.setPopupText(R.string.roulette_popup_win);
        
        popupWinView.setPopupCurrencyTextTypeface(
                config.getRoulettePopupWinLooseTypeface());
        popupWinView.setPopupCurrencyTextColor(
                config.getRoulettePopupTextColor());
        popupWinView.setPopupTextTypeface(
                config.getRoulettePopupWinLooseTypeface());
        popupWinView.setPopupTextColor(
                config.getRoulettePopupTextColor());
        
        // slice currency
        if (slice instanceof RouletteSliceCurrency) {
            RouletteSliceCurrency sliceCurrency = (RouletteSliceCurrency) slice;
            
            Logger.verbose("Won: currency = "
                    + sliceCurrency.getSliceValue());
            
            // Currency and value slices both show "+N " with the right-hand icon; for example, a
            // value of 50 shows "+50 ".
            popupWinView.showCurrencyTextWithIcon(
                    "+" + sliceCurrency.getSliceValue() + " ",
                    config.getWinPopupRightRId());
            
            // custom icon
        } else if (slice instanceof RouletteSliceCustomIcon) {
            RouletteSliceCustomIcon sliceCustomIcon = (RouletteSliceCustomIcon) slice;
            
            Logger.verbose("Won item: addOn = " + sliceCustomIcon.getAddOn());
            
            URL url;
            try {
                // The icon path is read as a URL and the bitmap is loaded from it. A malformed
                // path only prints the stack trace, and the popup is then shown without a custom
                // icon.
                url = new URL(sliceCustomIcon.getPathToIcon());
                
                Bitmap bitmap = Util.loadImageBitmap(getContext(), url);
                
                popupWinView.showCustomIcon(bitmap);
                
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else if (slice instanceof RouletteValueSlice) {
            RouletteValueSlice sliceValue = (RouletteValueSlice) slice;

            Logger.verbose("Won: value = "
                    + sliceValue.getValue());

            popupWinView.showCurrencyTextWithIcon(
                    "+" + sliceValue.getValue() + " ",
                    config.getWinPopupRightRId());
        }
        
        addView(popupWinView);
        popupWinView.showView();
    }

    /**
     * Builds the lose popup in the same way as the win popup, but with the lose background, lose
     * sound and text, and a slide-down animation. Each call inflates a new popup and stores it in
     * the field.
     */
    public void showPopupLose() {
        popupLoseView = (PopupLoseView) inflate(getContext(), 
                R.layout.roulette_popup_lose, null);
        popupLoseView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, 
                LayoutParams.MATCH_PARENT)
        );
        popupLoseView.setPopupTextTypeface(
                config.getRoulettePopupWinLooseTypeface());
        popupLoseView.setPopupTextColor(
                config.getRoulettePopupTextColor());
        popupLoseView.initResources(config.getLoosePopupRId());
        popupLoseView.setStateManager(stateManager);
        popupLoseView.setUiActionClose(RouletteAction.CLOSE);
        popupLoseView.setPlaySoundOnShowView(
                config.getRoulettePopupLoseSoundRID());
        popupLoseView.setAnimateWindowOnShowView(R.anim.slide_down);
        popupLoseView.setPopupText(R.string.roulette_popup_lose);
        
        addView(popupLoseView);
        popupLoseView.showView();
    }
    

    
    

    /**
     * Slices added here are removed all together by destroy through removeAllViews.
     */
    public void addRouletteSliceToContainer(RouletteSlice rouletteSlice) {
        rouletteViewSlicesContainer.addView(rouletteSlice);
    }

    public UiStateManager getStateManager() {
        return stateManager;
    }

    public boolean isSpinStarted() {
        return spinStarted;
    }
    
    public boolean isSpinStopped() {
        return spinStopped;
    }
    
    public ImageView getRouletteMiddleShineImage() {
        return rouletteMiddleShineImage;
    }

    /**
     * Replaces the shine image reference that init, onSpinStopped and destroy use, so a view set
     * here is the one those methods animate, hide and clear.
     */
    public void setRouletteMiddleShineImage(
            ImageView rouletteMiddleShineImage) {
        this.rouletteMiddleShineImage = rouletteMiddleShineImage;
    }

    public ImageView getRouletteLayerTopImage() {
        return rouletteLayerTopImage;
    }
    
    public ViewGroup getRouletteViewSlicesContainer() {
        return rouletteViewSlicesContainer;
    }
    
    public O7RouletteView getO7Roulette() {
        return o7Roulette;
    }
    

}
