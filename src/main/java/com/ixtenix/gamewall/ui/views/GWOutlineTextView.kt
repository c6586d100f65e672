/*
 * Draws outlined text by painting stroked copies of the text at 24 offsets around a circle and
 * then the normal filled text on top. Outline colour and width come from styled attributes. The
 * width is added to every padding side so the shifted copies stay inside the view. Changing the
 * text colour during the outline pass can request a redraw, so a flag makes invalidate a no-op
 * until the pass ends.
 */
package com.ixtenix.gamewall.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.ixtenix.gingersbirthdayfree.R
import kotlin.math.cos
import kotlin.math.sin

class GWOutlineTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {
    /**
     * This is captured at construction, before attributes are read, and the outline is drawn only
     * when outlineColor differs from it.
     */
    private val baseTextColor: Int = currentTextColor
    var outlineColor = baseTextColor
    private var outlineWidth = 0f
    private var drawingOutline: Boolean = false

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.OutlineTextView)

            outlineColor = a.getColor(R.styleable.OutlineTextView_neon_outline_textColor, currentTextColor)
            outlineWidth = a.getDimension(R.styleable.OutlineTextView_neon_outline_width, 0f)

            // toInt truncates the width, so a width of 3.7 px adds 3 px to each side.
            setPadding(paddingStart + outlineWidth.toInt(), paddingTop + outlineWidth.toInt(), paddingEnd + outlineWidth.toInt(), paddingBottom + outlineWidth.toInt())

            a.recycle()
        }
    }

    override fun invalidate() {
        if (drawingOutline) {
            return
        }
        super.invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // is outline width setup at all?
        if (outlineWidth > 0 && outlineColor != baseTextColor) {
            // is currently drawing outline?
            drawingOutline = true

            // The stroke style on the shared paint draws only glyph edges, and the fill pass below
            // must set the style back.
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = outlineWidth
            setTextColor(outlineColor)
            if (canvas != null) {
                canvas.save()

                val dist = outlineWidth.toDouble()
                // A step of 15 gives 24 passes at angles 0, 15, up to 345. Each pass shifts by
                // outlineWidth along its angle, so a width of 4 at 90 degrees moves about (0, 4).
                val offset = 15
                for (i in 0..359 step offset) {
                    canvas.translate((dist * cos(Math.toRadians(i.toDouble()))).toFloat(),
                            (dist * sin(Math.toRadians(i.toDouble()))).toFloat())
                    super.onDraw(canvas)
                    // This undoes the shift so every pass starts from the same origin rather than
                    // adding up offsets.
                    canvas.translate((dist * cos(Math.toRadians(i.toDouble())) * -1).toFloat(),
                            (dist * sin(Math.toRadians(i.toDouble())) * -1).toFloat())
                }

                canvas.restore()
            }
            // Resetting the style and colour makes the final pass draw the filled text unshifted
            // over the outline.
            paint.style = Paint.Style.FILL
            setTextColor(baseTextColor)

            super.onDraw(canvas)
            drawingOutline = false
        } else {
            super.onDraw(canvas)
        }
    }
}
