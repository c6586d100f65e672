/*
 * Draws text with an outline by rendering it twice in each onDraw pass: first as a stroke in the
 * outline color, then filled in the fill color. Switching the paint color inside onDraw would
 * normally request another redraw, so the suppressInvalidate flag blocks invalidate for the length
 * of the pass. Outline color and width come from styled attributes and can change later through
 * setters. Both colors and the stroke width are saved and restored through SavedState.
 */
package com.ixtenix.felis.gamewall.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import resources.Styleables;

public class OutlineTextView extends AppCompatTextView {
    /**
     * Color for the fill pass; set from the theme's default text color and updated by
     * setTextColor.
     */
    public int fillColor;
    public int outlineColor;
    public boolean suppressInvalidate;

    public static class SavedState extends View.BaseSavedState {
        public int fillColor;
        public int outlineColor;
        public float strokeWidth;

        /**
         * writeToParcel writes fill color, outline color and stroke width in that order, so any
         * reader must use the same order.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(fillColor);
            out.writeInt(outlineColor);
            out.writeFloat(strokeWidth);
        }

        public SavedState(Parcel source) {
            super(source);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }
    }

    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.textViewStyle);
        this.fillColor = getTextColors().getDefaultColor();
        TypedArray ta = context.obtainStyledAttributes(attrs, Styleables.outlineTextView);
        // Styleable index 0 is the outline color, defaulting to 0, and index 1 is the outline
        // width in pixels, also defaulting to 0.
        this.outlineColor = ta.getColor(0, 0);
        setOutlineStrokeWidth(ta.getDimensionPixelSize(1, 0));
        ta.recycle();
    }

    private void setOutlineStrokeWidth(float outlineThickness) {
        // A stroke straddles the glyph edge, so doubling places the full thickness outside it; the
        // extra pixel is added on top, so a thickness of 3 gives a width of 7 and 0 gives 1.
        getPaint().setStrokeWidth((outlineThickness * 2.0f) + 1.0f);
    }

    @Override
    public final void invalidate() {
        // While true, every invalidate is dropped, including those from outside callers during a
        // draw pass.
        if (!this.suppressInvalidate) {
            super.invalidate();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Draw the outline as a stroke first, then the fill on top; color changes must not re-invalidate.
        this.suppressInvalidate = true;
        super.setTextColor(this.outlineColor);
        getPaint().setStyle(Paint.Style.STROKE);
        super.onDraw(canvas);
        this.suppressInvalidate = true;
        super.setTextColor(this.fillColor);
        getPaint().setStyle(Paint.Style.FILL);
        super.onDraw(canvas);
        // Reset so that later setter calls can trigger a redraw again.
        this.suppressInvalidate = false;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.fillColor = ss.fillColor;
        this.outlineColor = ss.outlineColor;
        // The saved value is already the final paint width, so it goes straight to the paint;
        // passing it through setOutlineStrokeWidth would double it and add one again.
        getPaint().setStrokeWidth(ss.strokeWidth);
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        SavedState ss = new SavedState(super.onSaveInstanceState());
        ss.fillColor = this.fillColor;
        ss.outlineColor = this.outlineColor;
        ss.strokeWidth = getPaint().getStrokeWidth();
        return ss;
    }

    public void setOutlineColor(int color) {
        this.outlineColor = color;
        invalidate();
    }

    public void setOutlineWidth(float outlineThickness) {
        setOutlineStrokeWidth(outlineThickness);
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        // Recorded first so the fill pass uses it; onDraw calls super.setTextColor directly so the
        // outline color never lands in this field.
        this.fillColor = color;
        super.setTextColor(color);
    }
}
