/*
 * Keeps the amount and the picture resource fixed from construction; the currency slice draws
 * getValue as its text.
 */
package com.ixtenix.talkingfriends.view.roulette.slice;

import android.content.Context;

/**
 * A slice worth an amount; its picture is the bitmap resource sliceBitmapRID.
 */
public class RouletteValueSlice extends RouletteSlice {

    private final int value;
    private final int sliceBitmapRID;

    public RouletteValueSlice(Context context, int value, int sliceBitmapRID) {
        super(context);
        this.value = value;
        this.sliceBitmapRID = sliceBitmapRID;
    }

    public int getValue() {
        return value;
    }

    public int getSliceBitmapRID() {
        return sliceBitmapRID;
    }

    /**
     * Uses the runtime class, so a currency slice worth 50 prints RouletteSliceCurrency[50].
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + value + "]";
    }
}
