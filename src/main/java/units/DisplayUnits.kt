package units

import android.content.res.Resources

object DisplayUnits {
    /** Throws for a negative dp value. */
    @JvmStatic
    fun checkDp(dp: Int) {
        require(dp >= 0) { "Negative dp: $dp" }
    }

    @JvmStatic
    fun dpToPx(dp: Int): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)
}
