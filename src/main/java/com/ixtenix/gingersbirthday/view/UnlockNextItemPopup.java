/*
 * A popup that shows a line of text in a custom font above an icon drawn onto a box image. After
 * inflation, init styles the text, hides the popup and posts two nested tasks on the UI handler.
 * The first sizes the main layout to its background. The second runs after that layout and moves
 * the icon down if the text would cover too much of it. showCustomIcon builds the icon bitmap in
 * one of two ways. destroy clears and nulls the views, and the posted tasks check mainLayout for
 * null so they do nothing afterwards.
 */
package com.ixtenix.gingersbirthday.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.gingersbirthday.GingersBirthdayApplication;
import com.ixtenix.gingersbirthday.db.DefaultImageLoader;
import com.ixtenix.gingersbirthdayfree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.view.roulette.popup.PopupView;

public class UnlockNextItemPopup extends PopupView {
	private ImageView unlockNextItemIcon;
	/**
	 * The share of the icon's height that the text may overlap before the icon is pushed down.
	 */
	private float COVER_FACTOR = 0.15f;
	private View mainLayout;

	public UnlockNextItemPopup(Context context) {
		super(context);
	}

	public UnlockNextItemPopup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UnlockNextItemPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mainLayout = findViewById(R.id.unlockNextItemWinLayout);
		popupText = (TextView) findViewById(R.id.unlockNextItemPopupWinText);
		unlockNextItemIcon = (ImageView) findViewById(R.id.unlockNextItemIcon);
		// In the layout editor, init is skipped because it needs assets and the main activity.
		if (!isInEditMode()) {
			init();
		}
	}

	@Override
	protected void init() {
		super.init();
		// If the font cannot be loaded, the text keeps its default typeface.
		try {
			Typeface myTypeface = Typeface.createFromAsset(getContext()
					.getAssets(), "fonts/Grobold.ttf");
			popupText.setTypeface(myTypeface);
		} catch (Exception e) {
			// font not loaded
		}
		popupText.setTextColor(Color.parseColor("#133649"));
		setVisibility(INVISIBLE);
		// Posting waits until after layout; the inner post waits again so the heights reflect the
		// new width.
		TalkingFriendsApplication.getMainActivity().getUiHandler()
				.post(new Runnable() {
					@Override
					public void run() {
						if(mainLayout!=null){
							mainLayout.getLayoutParams().width = mainLayout.getBackground()
									.getIntrinsicWidth();
							mainLayout.requestLayout();
							TalkingFriendsApplication
									.getMainActivity().getUiHandler()
									.post(new Runnable() {
										@Override
										public void run() {
											if(mainLayout!=null){
												int imageHeight = unlockNextItemIcon
														.getHeight();
												int textHeightTemp = popupText
														.getHeight();
												// Example: icon 200 px and text 50 px. Since 50 >
												// 30, topMargin becomes 20.
												if (textHeightTemp > imageHeight
														* COVER_FACTOR) {
													int px = (int) (textHeightTemp - imageHeight
															* COVER_FACTOR);
													RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) unlockNextItemIcon
															.getLayoutParams();
													layoutParams.topMargin = px;
													unlockNextItemIcon
															.setLayoutParams(layoutParams);
													mainLayout.setVisibility(VISIBLE);
												}
											}
										}
									});
						}
					}
				});
	}

	public void showCustomIcon(Bitmap icon, boolean candle) {
		if (candle) {
			unlockNextItemIcon.setImageBitmap(generateCustomIconForCandle(icon));
		} else {
			unlockNextItemIcon.setImageBitmap(generateCustomIcon(icon));
		}
		unlockNextItemIcon.setVisibility(View.VISIBLE);
		TalkingFriendsApplication.getMainActivity().getUiHandler()
				.post(new Runnable() {
					@Override
					public void run() {
					}
				});
	}

	/**
	 * The icon is clipped to the candle mask with SRC_IN and laid over the background. The result
	 * is scaled to the box width and aligned to its bottom.
	 */
	private Bitmap generateCustomIconForCandle(Bitmap icon) {

		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
		Paint tempPaint = new Paint();
		tempPaint.setFilterBitmap(true);

		Bitmap mask = DefaultImageLoader.loadUnMutableCandleMaskBitmap("candle_icon_mask");
		// A Canvas needs a mutable bitmap, so a mutable copy is drawn on.
		mask = mask.copy(mask.getConfig(), true);
		Canvas c = new Canvas(mask);
		c.drawBitmap(icon, 0, 0, paint);

		Bitmap bg = DefaultImageLoader.loadUnMutableCandleMaskBitmap("candle_icon_bg");
		bg = bg.copy(bg.getConfig(), true);
		Canvas c2 = new Canvas(bg);

		c2.drawBitmap(mask, 0, 0, null);

		Bitmap result = BitmapFactory.decodeResource(GingersBirthdayApplication
				.getMainActivity().getResources(), R.drawable.candle_icon_box);
		// If the box resource fails to decode, a blank bitmap of half the mask size is used
		// instead.
		if (result != null) {
			Bitmap.Config conf = result.getConfig();
			if (conf == null) {
				conf = Bitmap.Config.ARGB_8888;
			}
			result = result.copy(conf, true);
		} else {
			result = Bitmap.createBitmap(mask.getWidth() / 2,
					mask.getHeight() / 2, Bitmap.Config.ARGB_8888);
		}
		Canvas c3 = new Canvas(result);
		// CLEAR mode ignores the color and wipes the box to transparent, so only the scaled image
		// remains.
		c3.drawColor(16777215, PorterDuff.Mode.CLEAR);

		Matrix matrix = new Matrix();
		float scale = (float) result.getWidth() / (float) bg.getWidth();

		matrix.setScale(scale, scale);

		// Example: box 100x120 and image 200x300 give scale 0.5, so the image is drawn at 100x150
		// with py = -30. Its top 30 px is cut off and its bottom meets the box bottom.
		float py = result.getHeight() - (scale * bg.getHeight());

		matrix.postTranslate(0, py);
		c3.drawBitmap(bg, matrix, tempPaint);
		return result;

	}

	/**
	 * Same scaling and bottom alignment as the candle version, but with no mask, no background and
	 * no fallback for a failed decode.
	 */
	private Bitmap generateCustomIcon(Bitmap icon) {
		Paint tempPaint = new Paint();
		tempPaint.setFilterBitmap(true);

		Bitmap result = BitmapFactory.decodeResource(GingersBirthdayApplication
				.getMainActivity().getResources(), R.drawable.candle_icon_box);
		result = result.copy(result.getConfig(), true);
		Canvas c3 = new Canvas(result);

		c3.drawColor(16777215, PorterDuff.Mode.CLEAR);

		Matrix matrix = new Matrix();
		float scale = (float) result.getWidth() / (float) icon.getWidth();
		matrix.setScale(scale, scale);

		float py = result.getHeight() - (scale * icon.getHeight());

		matrix.postTranslate(0, py);
		c3.drawBitmap(icon, matrix, tempPaint);
		return result;
	}

	/**
	 * After this call the view fields are null, so showCustomIcon and destroy must not be called
	 * again.
	 */
	public void destroy() {
		mainLayout.setVisibility(View.GONE);
		mainLayout.setBackgroundResource(0);
		unlockNextItemIcon.setImageBitmap(null);
		popupText.setTypeface(null);
		popupText = null;
		mainLayout = null;
		unlockNextItemIcon = null;
	}
}
