/*
 * A FrameLayout that keeps touches away from its children. While preventTouchEvents is set, it
 * intercepts every event. Otherwise it intercepts any ACTION_DOWN that comes within
 * LAST_TOUCH_DELAY_MS of the last accepted one, which filters out rapid repeat taps.
 */
package com.ixtenix.felis.ui.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class TouchLimitFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    FrameLayout(context, attrs) {

    var preventTouchEvents = false
    /**
     * Holds -1 until the first ACTION_DOWN is accepted, and after that the time of the last
     * accepted one.
     */
    private var lastTouchTime = -1L

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (preventTouchEvents) {
            true
        } else if (ev == null || ev.action != MotionEvent.ACTION_DOWN) {
            super.onInterceptTouchEvent(ev)
        } else if (lastTouchTime < 0L) {
            lastTouchTime = System.currentTimeMillis()
            super.onInterceptTouchEvent(ev)
        } else if (System.currentTimeMillis() - lastTouchTime > LAST_TOUCH_DELAY_MS) {
            lastTouchTime = System.currentTimeMillis()
            super.onInterceptTouchEvent(ev)
        } else {
            true
        }
    }

    private companion object {

        const val LAST_TOUCH_DELAY_MS = 100L
    }
}
