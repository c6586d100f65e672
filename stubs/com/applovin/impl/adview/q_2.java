// Stand-in for a touch listener under an ad SDK's internal name, which the wardrobe header sets on
// its bar (as q_2(6)): the bar takes every touch that its buttons leave, so none falls through to
// the page or the game below. Only the members the project calls.
package com.applovin.impl.adview;

import android.view.MotionEvent;
import android.view.View;

public final class q_2 implements View.OnTouchListener {

    /** The number tells the SDK's listeners apart; the project asks for one only. */
    public q_2(int listener) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
