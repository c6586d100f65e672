package com.ixtenix.talkingfriends.view.roulette.slice;

import android.content.Context;

/**
 * A slice without a reward (the lose popup is shown for it); it shows its background only.
 */
public class RouletteSliceEmpty extends RouletteSlice {

    public RouletteSliceEmpty(Context context, int backgroundRID) {
        super(context);
        setBackgroundResource(backgroundRID);
    }

    @Override
    public String toString() {
        return "RouletteSliceEmpty";
    }
}
