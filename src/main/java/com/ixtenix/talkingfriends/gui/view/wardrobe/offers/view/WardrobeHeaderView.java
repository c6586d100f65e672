/*
 * Binds a wardrobe header's child views once it is inflated, then lets a controller wire touch
 * handling, show the coin balance and header text, and switch into back mode. onFinishInflate
 * caches the children. setActionListeners records the content view's original padding and attaches
 * the listeners. setBackMode reuses that saved padding when it widens or restores the content
 * area, so the listener setup has to come before any later back-mode switch.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.offers.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.impl.adview.q_2;
import com.ixtenix.funnetworks.ui.event.ActivateListener;
import com.ixtenix.gingersbirthday.R;
import com.ixtenix.talkingfriends.gui.view.wardrobe.offers.WardrobeAction;
import com.ixtenix.talkingfriends.ui.state.UiStateManager;

import java.text.NumberFormat;

import ui.Enableable;

import my.ActionListener;

import touch.ActionTouchListener;

public class WardrobeHeaderView extends RelativeLayout implements Enableable, ActivateListener {

    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
    }

    /**
     * Content view's padding as it was when setActionListeners ran; it stays zero until then, and
     * setBackMode pads relative to these values.
     */
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;

    public TextView headerText;
    public View priceLineView;
    public View contentView;
    public TextView goldCoinsText;
    public TextView badgeText;
    public ImageView backButton;
    public ImageView forwardButton;
    /**
     * Starts as BACK, and setBackMode sets it to BACK in both branches; nothing else here writes
     * it.
     */
    public WardrobeAction currentAction = WardrobeAction.BACK;
    public View shadowView;

    public WardrobeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run after onFinishInflate, since it reads contentView and the buttons, which are null
     * before inflation.
     */
    public final void setActionListeners(final ActionListener actionListener) {

        paddingBottom = contentView.getPaddingBottom();
        paddingLeft = contentView.getPaddingLeft();
        paddingRight = contentView.getPaddingRight();
        paddingTop = contentView.getPaddingTop();

        findViewById(R.id.wardrobeBar).setOnTouchListener(new q_2(6));

        // Back, forward and badge each get their own listener, built with the same action listener
        // and a distinct index of 0, 1 or 2.
        backButton.setOnTouchListener(new ActionTouchListener(this, actionListener, 0));

        forwardButton.setOnTouchListener(new ActionTouchListener(this, actionListener, 1));

        badgeText.setOnTouchListener(new ActionTouchListener(this, actionListener, 2));

    }

	@Override
	public final void onFinishInflate() {
		super.onFinishInflate();
		headerText = (TextView) findViewById(R.id.wardrobeHeaderText);
		priceLineView = findViewById(R.id.wardrobeHeaderPriceLine);
		contentView = findViewById(R.id.wardrobeHeaderContent);
		goldCoinsText = (TextView) findViewById(R.id.wardrobeHeaderGoldCoinsText);
		badgeText = (TextView) findViewById(R.id.wardrobeHeaderBadge);
		backButton = (ImageView) findViewById(R.id.wardrobeHeaderBackButton);
		forwardButton = (ImageView) findViewById(R.id.wardrobeHeaderForwardButton);
		shadowView = findViewById(R.id.wardrobeHeaderShadow);

		// In the layout editor preview this shows back mode with a sample balance; the padding
		// fields are still zero there, so the content gets only the badge allowance as padding.
		if (isInEditMode()) {
			setBackMode(true);
			goldCoinsText.setText("150.000.000");
		}

	}

	/**
	 * Wires back (index 0) and forward (1) to the page's state manager: the action goes to its
	 * current state. The badge (2) stands for no action of a page here.
	 */
	public void init(final UiStateManager stateManager) {
		setActionListeners(new ActionListener() {
			@Override
			public void onAction(int index) {
				WardrobeAction action = index == 0 ? WardrobeAction.BACK : index == 1 ? WardrobeAction.FORWARD : null;
				if (stateManager != null && action != null) {
					stateManager.fireAction(stateManager.getCurrentState(), action, null);
				}
			}
		});
	}

	/**
	 * Whether the number in the price line is the player's gold coins (with the coin icon) or
	 * another count the page shows there without it.
	 */
	public void showCurrentGoldCoinsBalance(boolean show) {
		findViewById(R.id.wardrobeHeaderGoldCoinsIcon).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setCurrentGoldCoinsBalance(int currentGoldCoinsBalance) {

		// Groups digits with the default locale's NumberFormat, so 1500000 shows as 1,500,000 in a
		// US locale.
		goldCoinsText.setText(NumberFormat.getInstance().format(currentGoldCoinsBalance));
	}

	public void setHeaderText(final String text) {
		headerText.setText(text);
	}

	public void setPriceLineClickable(boolean isClickable) {
		priceLineView.setClickable(isClickable);

	}

	@Override
	public final void enable() {
		setEnabled(true);
	}

	@Override
	public final void disable() {
		setEnabled(false);
	}

	@Override
	public void onActivate() {
		enable();
	}

	@Override
	public void onDeactivate() {
		disable();
	}

	/**
	 * Hides the forward button and header text and shows the price line.
	 *
	 * @param isBackMode
	 *            If true, the badge is shown and the content padding is widened
	 *            by half of the badge width. If false, the badge is hidden and
	 *            the original padding is restored.
	 */
	public final void setBackMode(boolean isBackMode) {
		currentAction = WardrobeAction.BACK;
		forwardButton.setVisibility(View.GONE);
		headerText.setVisibility(View.GONE);
		priceLineView.setVisibility(View.VISIBLE);

		if (isBackMode) {
			badgeText.setVisibility(View.VISIBLE);
			Drawable badgeBackground = badgeText.getBackground();
			// Half the badge background's intrinsic width: a 40 px background gives 20, so the
			// badge shifts 20 px left and the content's right padding grows by 20.
			int badgeWidth = badgeBackground.getIntrinsicWidth() / 2;
			RelativeLayout.LayoutParams badgeLayoutParams = (RelativeLayout.LayoutParams) badgeText.getLayoutParams();
			badgeLayoutParams.leftMargin = -badgeWidth;
			contentView.setPadding(paddingLeft, paddingTop, paddingRight + badgeWidth, paddingBottom);
		} else {
			badgeText.setVisibility(View.GONE);
			// Restores the saved padding, undoing any widening left by an earlier back-mode call.
			contentView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}

	}
}
