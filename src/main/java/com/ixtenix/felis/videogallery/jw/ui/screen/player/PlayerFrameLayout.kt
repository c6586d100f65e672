/*
 * A FrameLayout that decides whether touches reach its children: it can take every event, and it
 * takes an ACTION_DOWN arriving within 100 ms of the last down it let through.
 */
package com.ixtenix.felis.videogallery.jw.ui.screen.player

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class PlayerFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    /**
     * When true, every event is intercepted, so no child receives touches.
     */
    var preventTouchEvents = false
    /**
     * Time of the last down event passed to the children; -1 means none yet.
     */
    private var lastTouchTime = -1L

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (preventTouchEvents) {
            return true
        }

        // Consume a down event that follows the previous one within 100 ms
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            // Example: a down at 1000 ms passes; one at 1050 is taken, leaving 1000 stored; one at
            // 1120 passes because 120 > 100.
            return if (lastTouchTime < 0) {
                lastTouchTime = System.currentTimeMillis()
                super.onInterceptTouchEvent(ev)
            } else {
                // A gap of exactly 100 ms is still intercepted, since the test is strictly
                // greater.
                if (System.currentTimeMillis() - lastTouchTime > 100L) {
                    lastTouchTime = System.currentTimeMillis()
                    super.onInterceptTouchEvent(ev)
                } else {
                    true
                }
            }
        }

        // Non-down events and a null event fall through to the default behaviour.
        return super.onInterceptTouchEvent(ev)
    }
}
