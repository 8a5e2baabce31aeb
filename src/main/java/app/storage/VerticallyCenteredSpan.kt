package app.storage

import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.text.style.ReplacementSpan

/**
 * Draws its text with the glyph box centred on the line's vertical middle; draw and getSize apply
 * the same size, textSize scaled by density unless it is -1.
 */
class VerticallyCenteredSpan : ReplacementSpan() {
    var textSize: Int = 0

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val textPaint = TextPaint(paint)
        if (textSize != -1) {
            textPaint.textSize = textSize * textPaint.density
        }
        val metrics = textPaint.fontMetricsInt
        // Offset of the text box's centre from the line's centre: y 40, ascent -30, descent 8, top
        // 0 and bottom 50 give 29 - 25 = 4, so drawing at 36 centres the 6..44 box on 25.
        val baseline = (y + metrics.ascent + y + metrics.descent) / 2 - (top + bottom) / 2
        canvas.drawText(text ?: "", start, end, x, (y - baseline).toFloat(), textPaint)
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fontMetricsInt: Paint.FontMetricsInt?
    ): Int {
        val textPaint = TextPaint(paint)
        if (textSize != -1) {
            textPaint.textSize = textSize * textPaint.density
        }
        return textPaint.measureText(text, start, end).toInt()
    }
}
