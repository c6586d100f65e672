/*
 * Tints the image with a colour resource while it is pressed and sets colour 0 otherwise,
 * rechecked each time the drawable state changes.
 */
package com.ixtenix.gamewall.utils

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.ixtenix.gingersbirthdayfree.R

class TouchImageView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        if (drawableState.contains(android.R.attr.state_pressed)) {
            // change color on pressed
            setColorFilter(resources.getColor(R.color.gw_design_close_tint))
        } else {
            // clear color filter
            setColorFilter(0)
        }
    }
}
