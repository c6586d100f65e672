package com.ixtenix.talkingfriends.view.puzzle.progress.model;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Shape of one cell of the progress puzzle: a mask drawable (opaque where the piece is) whose tabs
 * reach into the neighbouring cells. Each offset ratio is the share of the mask's width (left,
 * right) or height (top, bottom) that lies outside the cell on that side; a side without a tab has
 * ratio 0.
 */
public class ProgressPuzzlePiece {

	private final int maskRID;
	private final Resources resources;
	private Drawable mask;

	private double maskOffsetRatioLeft;
	private double maskOffsetRatioTop;
	private double maskOffsetRatioRight;
	private double maskOffsetRatioBottom;

	public ProgressPuzzlePiece(int maskRID, Resources resources) {
		this.maskRID = maskRID;
		this.resources = resources;
	}

	/** The mask drawable, loaded on first use. */
	public Drawable getMask() {
		if (mask == null) {
			mask = resources.getDrawable(maskRID, null);
		}
		return mask;
	}

	public int getMaskRID() {
		return maskRID;
	}

	/**
	 * Where the mask goes for the cell given in picture pixels: the cell widened by the tabs. For
	 * a 100 px wide cell and a right ratio of 0.2 the mask is 125 px wide and ends 25 px right of
	 * the cell.
	 */
	public Rect getMaskBounds(Rect cell) {
		double maskWidth = cell.width() / (1d - maskOffsetRatioLeft - maskOffsetRatioRight);
		double maskHeight = cell.height() / (1d - maskOffsetRatioTop - maskOffsetRatioBottom);
		int left = (int) Math.round(cell.left - maskWidth * maskOffsetRatioLeft);
		int top = (int) Math.round(cell.top - maskHeight * maskOffsetRatioTop);
		return new Rect(left, top, (int) Math.round(left + maskWidth),
				(int) Math.round(top + maskHeight));
	}

	public double getMaskOffsetRatioLeft() {
		return maskOffsetRatioLeft;
	}

	public void setMaskOffsetRatioLeft(double maskOffsetRatioLeft) {
		this.maskOffsetRatioLeft = maskOffsetRatioLeft;
	}

	public double getMaskOffsetRatioTop() {
		return maskOffsetRatioTop;
	}

	public void setMaskOffsetRatioTop(double maskOffsetRatioTop) {
		this.maskOffsetRatioTop = maskOffsetRatioTop;
	}

	public double getMaskOffsetRatioRight() {
		return maskOffsetRatioRight;
	}

	public void setMaskOffsetRatioRight(double maskOffsetRatioRight) {
		this.maskOffsetRatioRight = maskOffsetRatioRight;
	}

	public double getMaskOffsetRatioBottom() {
		return maskOffsetRatioBottom;
	}

	public void setMaskOffsetRatioBottom(double maskOffsetRatioBottom) {
		this.maskOffsetRatioBottom = maskOffsetRatioBottom;
	}
}
