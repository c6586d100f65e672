/*
 * Popup with a text and buttons. onFinishInflate looks up its children, so the layout must hold
 * all five ids, and the setters that touch those children may only run after inflation. The yes,
 * no and close listeners read their fields when the button is released, so listeners and the close
 * action can be set or changed at any time. Each is skipped while unset. After inflation the popup
 * shows the close button rather than Yes and No.
 */
package com.ixtenix.talkingfriends.view.puzzle.popup.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.funnetworks.ui.event.ButtonOnActionTouchListener;
import com.ixtenix.talkingfriends.ui.state.UiAction;
import com.ixtenix.talkingfriends.ui.state.UiStateManager;
import com.ixtenix.talkingfriends.view.puzzle.R;

/**
 * Popup over the puzzle screen with a text and either Yes/No buttons or a single close button.
 * Yes and No go to their listeners; the close button fires the close action at the state manager.
 * It starts hidden; showView and hideView switch it.
 */
public class PopupGeneralView extends RelativeLayout {

	public interface OnButtonYesPressed {
		void onButtonYesPressed();
	}

	public interface OnButtonNoPressed {
		void onButtonNoPressed();
	}

	/**
	 * The alpha 0xB0 is 176 of 255, so the dim layer is black at about 69% opacity.
	 */
	private static final int DIM_COLOR = Color.argb(0xB0, 0, 0, 0);

	private TextView popupText;
	private View yesNoLayout;
	private View buttonYes;
	private View buttonNo;
	private View buttonClose;
	private Typeface customTypeface;

	private UiStateManager stateManager;
	private UiAction uiActionClose;
	private OnButtonYesPressed onButtonYesPressed;
	private OnButtonNoPressed onButtonNoPressed;

	public PopupGeneralView(Context context) {
		super(context);
	}

	public PopupGeneralView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PopupGeneralView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		popupText = (TextView) findViewById(R.id.puzzlePopupText);
		yesNoLayout = findViewById(R.id.puzzlePopupYesNoLayout);
		buttonYes = findViewById(R.id.puzzlePopupButtonYes);
		buttonNo = findViewById(R.id.puzzlePopupButtonNo);
		buttonClose = findViewById(R.id.puzzlePopupButtonClose);
		// the layout's own (custom) font; setUseCustomFont(false) swaps in the default one
		customTypeface = popupText.getTypeface();

		buttonYes.setOnTouchListener(new ButtonOnActionTouchListener(true) {
			@Override
			public void onRelease(View v, MotionEvent m) {
				super.onRelease(v, m);
				// Releasing Yes with no listener set does nothing.
				if (onButtonYesPressed != null) {
					onButtonYesPressed.onButtonYesPressed();
				}
			}
		});
		buttonNo.setOnTouchListener(new ButtonOnActionTouchListener(true) {
			@Override
			public void onRelease(View v, MotionEvent m) {
				super.onRelease(v, m);
				if (onButtonNoPressed != null) {
					onButtonNoPressed.onButtonNoPressed();
				}
			}
		});
		buttonClose.setOnTouchListener(new ButtonOnActionTouchListener(true) {
			@Override
			public void onRelease(View v, MotionEvent m) {
				super.onRelease(v, m);
				// The close button does nothing unless both a state manager and a close action
				// have been set.
				if (stateManager != null && uiActionClose != null) {
					stateManager.fireAction(uiActionClose);
				}
			}
		});
		// Close-button mode is the default until setShowYesNoButtons(true) is called.
		setShowYesNoButtons(false);
	}

	public void showView() {
		setVisibility(View.VISIBLE);
		// bringToFront raises the popup among its parent's children, so it draws above the puzzle
		// views.
		bringToFront();
	}

	public void hideView() {
		// GONE also frees the popup's layout space, unlike INVISIBLE.
		setVisibility(View.GONE);
	}

	public void setPopupText(String text) {
		popupText.setText(text);
	}

	/** Yes and No instead of the close button. */
	public void setShowYesNoButtons(boolean showYesNoButtons) {
		// The two modes are exclusive; each call shows one group and hides the other.
		yesNoLayout.setVisibility(showYesNoButtons ? View.VISIBLE : View.GONE);
		buttonClose.setVisibility(showYesNoButtons ? View.GONE : View.VISIBLE);
	}

	/** Darkens what is behind the popup. */
	public void setDimBackground() {
		setBackgroundColor(DIM_COLOR);
	}

	public void setUseCustomFont(boolean useCustomFont) {
		// true restores the font captured at inflation; false uses the platform default.
		popupText.setTypeface(useCustomFont ? customTypeface : Typeface.DEFAULT);
	}

	public void setStateManager(UiStateManager stateManager) {
		this.stateManager = stateManager;
	}

	public void setUiActionClose(UiAction uiActionClose) {
		this.uiActionClose = uiActionClose;
	}

	public void setOnButtonYesPressed(OnButtonYesPressed onButtonYesPressed) {
		this.onButtonYesPressed = onButtonYesPressed;
	}

	public void setOnButtonNoPressed(OnButtonNoPressed onButtonNoPressed) {
		this.onButtonNoPressed = onButtonNoPressed;
	}
}
