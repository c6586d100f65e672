package com.ixtenix.talkingfriends.view.roulette.slice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * One slice of the reward wheel. The wheel draws {@link #getSliceBitmap()}: a wedge whose tip (the
 * bottom centre of the bitmap) sits on the wheel's centre. Slices that are drawn from their own view
 * (background plus what the subclass paints) are sized by their background.
 */
public class RouletteSlice extends View {

    private Bitmap sliceBitmap;

    public RouletteSlice(Context context) {
        super(context);
    }

    public RouletteSlice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bitmap getSliceBitmap() {
        return sliceBitmap;
    }

    public void setSliceBitmap(Bitmap sliceBitmap) {
        this.sliceBitmap = sliceBitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable background = getBackground();
        if (background != null && background.getIntrinsicWidth() > 0 && background.getIntrinsicHeight() > 0) {
            setMeasuredDimension(background.getIntrinsicWidth(), background.getIntrinsicHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Draws the slice at its background's size; a slice that has not been laid out yet (it is
     * drawn into a bitmap before the wheel shows) is laid out at that size first.
     */
    @Override
    public void draw(Canvas canvas) {
        Drawable background = getBackground();
        if ((getWidth() == 0 || getHeight() == 0) && background != null
                && background.getIntrinsicWidth() > 0 && background.getIntrinsicHeight() > 0) {
            int width = background.getIntrinsicWidth();
            int height = background.getIntrinsicHeight();
            measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            layout(0, 0, width, height);
        }
        super.draw(canvas);
    }
}
