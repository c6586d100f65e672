package com.ixtenix.talkingfriends.view.roulette.slice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A slice paying an amount of the game's currency: its background resource with the amount written
 * near the outer rim.
 */
public class RouletteSliceCurrency extends RouletteValueSlice {

    /** Text height as a share of the slice width. */
    private static final float TEXT_SIZE_RATIO = 0.28f;
    /** Baseline of the text as a share of the slice height, from the rim. */
    private static final float TEXT_BASELINE_RATIO = 0.3f;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RouletteSliceCurrency(Context context, int value, int sliceBitmapRID) {
        super(context, value, sliceBitmapRID);
        setBackgroundResource(sliceBitmapRID);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public int getSliceValue() {
        return getValue();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setTextSize(getWidth() * TEXT_SIZE_RATIO);
        canvas.drawText(String.valueOf(getSliceValue()), getWidth() / 2f,
                getHeight() * TEXT_BASELINE_RATIO, textPaint);
    }
}
