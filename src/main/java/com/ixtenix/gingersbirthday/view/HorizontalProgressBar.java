package com.ixtenix.gingersbirthday.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ixtenix.gingersbirthdayfree.R;

/**
 * Special type of HorizontalProgressBar view. It is
 * used instead of ProgressBar for creating custom look and feel.
 * 
 */
public class HorizontalProgressBar extends ImageView {

	/**
	 * Used for updating progress. Value must be in [0, 1] interval.
	 */
	private float completedFactor;
	private Bitmap progressBar;
	private Bitmap endingLine;
	private Bitmap maskedEndingLine;
	private Bitmap mask;
	private Canvas secondC;
	private Rect src;
	private Rect dst;
	private Paint paint;
	private int progressBarResourceId;

	public HorizontalProgressBar(Context context) {
		super(context);
	}

	public HorizontalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Use this method when you want to show HorizontalProgressBar.
	 * 
	 * @param progressBarResourceId
	 *            - resource id of the progress bar we want to show.
	 * @param endingLineId
	 *            - resource id of the ending line.
	 * @param completedFactor
	 *            - completed factor that will be figured on progress bar
	 */
	public void show(int progressBarResourceId, int endingLineId,
			float completedFactor) {
		setVisibility(View.VISIBLE);

		if (mask == null) {
			mask = BitmapFactory.decodeResource(getResources(),
					R.drawable.pb_mask);
		}

		// Repeat calls with the current id keep the old completedFactor; use setCompleted to
		// change it. After hide the id is 0, so the next show reloads.
		if (progressBarResourceId == this.progressBarResourceId) {
			// requesting the same progress bar
			return;
		}

		this.progressBarResourceId = progressBarResourceId;
		this.completedFactor = completedFactor;

		endingLine = null;
		progressBar = null;
		maskedEndingLine = null;
		// Clearing secondC makes onDraw rebuild the rects and canvas for the new ending line.
		secondC = null;

		endingLine = BitmapFactory.decodeResource(getResources(), endingLineId);
		Bitmap.Config conf = endingLine.getConfig();
		if (endingLine.getConfig() == null) {
			conf = Bitmap.Config.ARGB_8888;
		}
		// Mutable copy so secondC can draw into it each frame.
		maskedEndingLine = endingLine.copy(conf, true);

		progressBar = BitmapFactory.decodeResource(getResources(),
				progressBarResourceId);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mask == null || endingLine == null) {
			// we don't have data
			return;
		}

		int leftSpacing = (int) (endingLine.getWidth() / 2.);

		// Built once per shown bar. The height is taken from the first draw after show.
		if (secondC == null) {

			src = new Rect();
			src.top = 0;
			src.bottom = getHeight();
			src.left = leftSpacing;

			dst = new Rect();
			dst.top = src.top;
			dst.bottom = src.bottom;
			dst.left = src.left;

			secondC = new Canvas(maskedEndingLine);

			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		}

		src.right = leftSpacing
				+ (int) ((getWidth() - endingLine.getWidth()) * completedFactor);
		dst.right = src.right;

		// / ENDING LINE
		secondC.drawBitmap(endingLine, 0, 0, null);
		float adjustedW = getWidth() - endingLine.getWidth();
		float w = -adjustedW * completedFactor;

		// DST_IN keeps ending-line pixels only where the mask is opaque. The mask is shifted left
		// as progress grows.
		secondC.drawBitmap(mask, w, 0, paint);

		// / PROGRESS BAR
		canvas.drawBitmap(progressBar, src, dst, null);

		// ENDING LINE
		if (completedFactor > 0) {
			// Centres the ending line on the fill edge; it is not drawn at zero progress.
			canvas.drawBitmap(maskedEndingLine, dst.right - leftSpacing, 0,
					null);
		}

		super.onDraw(canvas);
	}

	/**
	 * Sets completed value (in [0,100] interval).
	 * 
	 * @param completed
	 *            - completed value in [0,100] interval.
	 */
	public void setCompleted(int completed) {
		// Clamped, e.g. 150 becomes 1.0 and -5 becomes 0.
		if (completed > 100) {
			completed = 100;
		}
		if (completed < 0) {
			completed = 0;
		}
		completedFactor = completed / 100f;

		invalidate();

	}

	/**
	 * Sets Horizonal ProgreesBar to maximum progress.
	 */
	public void setMax() {
		completedFactor = 1;
		invalidate();
	}

	/**
	 * Sets Horizontal ProgressBar to minimum progress.
	 */
	public void setMin() {
		completedFactor = 0;
		invalidate();
	}

	/**
	 * Use this method when you want to hide HorizontalProgressBar.
	 * 
	 * @param progressBarResourceId
	 *            - resource id of the progress bar we want to hide.
	 */
	public void hide(int progressBarResourceId) {
		// Calls for any other id are ignored. With mask cleared, onDraw draws nothing until show.
		if (progressBarResourceId == this.progressBarResourceId) {

			setVisibility(View.GONE);

			endingLine = null;
			progressBar = null;
			secondC = null;
			mask = null;
			src = null;

			this.progressBarResourceId = 0;
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

	}

}
