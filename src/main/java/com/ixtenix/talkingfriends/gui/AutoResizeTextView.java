/*
 * Text view that picks, in pixels, the largest text size within minTextSize and maxTextSize at
 * which its text still fits its own area, or its background's intrinsic size under wrap_content.
 * autofit measures candidate sizes one pixel apart with a StaticLayout. Size changes and bound
 * setters set needsResize, and onLayout then runs the fit.
 */
package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import cn.AutoResizeWatcher;
import com.google.common.base.Preconditions;

import com.ixtenix.talkingfriends.R;

public class AutoResizeTextView extends AppCompatTextView {

    /**
     * Cleared only when autofit completes, so onLayout refits once for each request.
     */
    public boolean needsResize;

    public float minTextSize = 1;

    public float maxTextSize = Float.MAX_VALUE;

    public float spacingMultiplier = 1.0f;

    public float spacingAdd = 0.0f;

    /**
     * Last size autofit applied, in pixels, and zero until the first fit completes; it is
     * reapplied at the start of each fit, so the search starts from it.
     */
    public float pendingTextSize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        needsResize = false;

        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.AutoResizeTextView);

        // Only attributes actually set in XML are visited, and each styleable index is copied into
        // its matching field.
        for (int i = 0, n = a.getIndexCount(); i < n; ++i) {
            int val = a.getIndex(i);
            if (val == 1) {
                minTextSize = a.getDimension(val, minTextSize);
            } else if (val == 0) {
                maxTextSize = a.getDimension(val, maxTextSize);
            } else if (val == 3) {
                spacingMultiplier = a.getDimension(val, spacingMultiplier);
            } else if (val == 2) {
                spacingAdd = a.getDimension(val, spacingMultiplier);
            }
        }

        if (maxTextSize - minTextSize < 0) {
            throw new RuntimeException("minTextSize (" + minTextSize
                    + ") cannot be bigger than maxTextSize (" + maxTextSize
                    + ")");
        }

        a.recycle();
    }

    public final int measureHeight(float textSize, int width, String text) {
        TextPaint myPaint = new TextPaint(getPaint());
        myPaint.setTextSize(textSize);

        // Wraps the text to width with the view's current line spacing and measures the total
        // height; the paint copy leaves the view's own paint unchanged.
        StaticLayout staticLayout = new StaticLayout(text, myPaint, width,
                Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, true);

        return staticLayout.getHeight();
    }

    public final void autofit() {
        if (pendingTextSize != 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, pendingTextSize);
        }

        String text = getText().toString();
        if (text.length() == 0) {
            return;
        }

        int parentWidth = getWidth();
        int parentHeight = getHeight();

        // With wrap_content and a background, the background's intrinsic size is the area to fill
        // instead of the current view size.
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getBackground() != null) {
            parentWidth = getBackground().getIntrinsicWidth();
        }

        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT && getBackground() != null) {
            parentHeight = getBackground().getIntrinsicHeight();
        }

        // No area yet, e.g. before the first layout; needsResize is left as it was, so a later
        // layout pass can retry.
        if (parentWidth == 0 || parentHeight == 0) {
            return;
        }

        float newTextSize = getTextSize();

        int textHeight = measureHeight(newTextSize, parentWidth - getPaddingLeft() - getPaddingRight(),
                text);

        // An exact fit keeps the current size, pulled back inside the bounds if needed.
        if (textHeight == parentHeight
                - getPaddingTop() - getPaddingBottom()) {
            if (newTextSize >= maxTextSize) {
                newTextSize = maxTextSize;
            } else if (newTextSize <= minTextSize) {
                newTextSize = minTextSize;
            }
        } else if (textHeight < parentHeight
                - getPaddingTop() - getPaddingBottom()) {
            // Grow one pixel at a time until the text no longer fits or the maximum is passed
            while (true) {
                // Example: at size 20 the text is 40 px tall in a 50 px area; sizes 21 to 23 fit,
                // 24 measures 52, so the loop steps back to 23.
                newTextSize++;

                if (newTextSize > maxTextSize) {
                    newTextSize = maxTextSize;
                    break;
                }

                if (measureHeight(newTextSize, parentWidth - getPaddingLeft() - getPaddingRight(),
                        text) > parentHeight
                        - getPaddingTop() - getPaddingBottom()) {
                    newTextSize--;
                    break;
                }
            }
        } else {
            // Text too tall: shrink one pixel, then keep shrinking until it fits or reaches
            // minTextSize, which is used even if the text still overflows.
            newTextSize--;

            if (newTextSize <= minTextSize) {
                newTextSize = minTextSize;
            } else {
                while (measureHeight(newTextSize, parentWidth - getPaddingLeft() - getPaddingRight(),
                        text) > parentHeight
                        - getPaddingTop() - getPaddingBottom()) {
                    newTextSize--;

                    if (newTextSize <= minTextSize) {
                        newTextSize = minTextSize;
                        break;
                    }
                }
            }
        }

        setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
        // Read back from the view instead of newTextSize, so the stored value matches what the
        // view actually holds.
        pendingTextSize = getTextSize();
        needsResize = false;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        addTextChangedListener(new AutoResizeWatcher(this));
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Pins wrap_content dimensions to the background's intrinsic size before fitting, so the
        // layout params and autofit agree on the area.
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getBackground() != null) {
            getLayoutParams().width = getBackground().getIntrinsicWidth();
        }

        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT && getBackground() != null) {
            getLayoutParams().height = getBackground().getIntrinsicHeight();
        }

        // Runs before super.onLayout, so the new text size is in place for this layout pass.
        if (changed || needsResize) {
            autofit();
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            needsResize = true;
        }
    }

    @Override
    public final void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // Kept in step so that measureHeight wraps lines the same way the view draws them.
        spacingMultiplier = mult;
        spacingAdd = add;
    }

    public void setMaxTextSize(float maxTextSize) {
        Preconditions.checkArgument(maxTextSize >= minTextSize,
                "maxTextSize must be >= min text size");

        this.maxTextSize = maxTextSize;
        if (getTextSize() > this.maxTextSize) {
            needsResize = true;
            requestLayout();
            invalidate();
        }
    }

    public void setMinTextSize(float minTextSize) {
        // A minimum must be positive and not above the maximum; a violation throws
        // IllegalArgumentException.
        Preconditions.checkArgument(minTextSize > 0, "minTextSize must be > 0");
        Preconditions.checkArgument(minTextSize <= maxTextSize,
                "minTextSize must be <= max text size");

        this.minTextSize = minTextSize;
        if (getTextSize() < this.minTextSize) {
            needsResize = true;
            requestLayout();
            invalidate();
        }
    }
}
