package com.ixtenix.talkingfriends.view.roulette.popup;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.funnetworks.ui.event.ButtonOnActionTouchListener;
import com.ixtenix.talkingfriends.ui.state.UiAction;
import com.ixtenix.talkingfriends.ui.state.UiStateManager;
import com.ixtenix.talkingfriendslib.roulette.R;

/**
 * What the game's popups share (the wheel's win and lose popups, the item unlock popup): a window
 * with a text and an OK button that fires the close action at the state manager; on showing, the
 * window (or the whole popup when its layout has no window) may slide in and a sound may play.
 */
public abstract class PopupView extends RelativeLayout {

    private View window;
    protected TextView popupText;
    private View buttonClose;

    private UiStateManager stateManager;
    private UiAction uiActionClose;
    private int showAnimationRID;
    private int showSoundRID;
    private MediaPlayer mediaPlayer;

    public PopupView(Context context) {
        super(context);
    }

    public PopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        window = findViewById(R.id.roulettePopupWindow);
        popupText = (TextView) findViewById(R.id.roulettePopupText);
        buttonClose = findViewById(R.id.roulettePopupButtonClose);
        if (buttonClose != null) {
            init();
        }
    }

    /** Makes the OK button fire the close action. */
    protected void init() {
        if (buttonClose == null) {
            return;
        }
        buttonClose.setOnTouchListener(new ButtonOnActionTouchListener(true) {
            @Override
            public void onRelease(View v, MotionEvent m) {
                super.onRelease(v, m);
                if (stateManager != null && uiActionClose != null) {
                    stateManager.fireAction(uiActionClose);
                }
            }
        });
    }

    /** Background of the popup window. */
    public void initResources(int windowBackgroundRID) {
        window.setBackgroundResource(windowBackgroundRID);
    }

    public void setPopupText(int textRID) {
        popupText.setText(textRID);
    }

    public void setPopupTextColor(int color) {
        popupText.setTextColor(color);
    }

    public void setPopupTextTypeface(Typeface typeface) {
        if (typeface != null) {
            popupText.setTypeface(typeface);
        }
    }

    public void setStateManager(UiStateManager stateManager) {
        this.stateManager = stateManager;
    }

    public void setUiActionClose(UiAction uiActionClose) {
        this.uiActionClose = uiActionClose;
    }

    /** Animation resource the window comes in with (0: none). */
    public void setAnimateWindowOnShowView(int animationRID) {
        this.showAnimationRID = animationRID;
    }

    /** Raw sound played when the popup shows (0: none). */
    public void setPlaySoundOnShowView(int soundRID) {
        this.showSoundRID = soundRID;
    }

    public void showView() {
        setVisibility(View.VISIBLE);
        if (showAnimationRID != 0) {
            (window != null ? window : this).startAnimation(AnimationUtils.loadAnimation(getContext(), showAnimationRID));
        }
        if (showSoundRID != 0 && mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(getContext(), showSoundRID);
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }
    }

    /** Hides the popup and stops its sound. */
    public void hideView() {
        setVisibility(View.GONE);
        (window != null ? window : this).clearAnimation();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
