/*
 * A custom View that reads no attributes. setProgress stores a clamped value and requests a
 * redraw, and onSizeChanged rebuilds the gradient for the new width. onDraw paints the track and
 * then the filled part over it.
 */
package com.zentetec.app.play.main.ui.view.progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/**
 * Horizontal progress bar: a rounded grey track, filled from the left with a colour gradient in
 * proportion to progress out of 1000.
 */
class ColorfulProgressbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Progress is counted in thousandths: 250 fills a quarter of the bar.
     */
    private val max = 1000L
    private var filled = 0L
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFE6E6E6.toInt() }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    /** Values outside 0..1000 are clamped. */
    fun setProgress(progress: Long) {
        filled = progress.coerceIn(0L, max)
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The gradient spans the whole width, so a partial fill shows only the left part of the
        // colour range.
        fillPaint.shader = LinearGradient(
            0f, 0f, w.toFloat(), 0f,
            0xFFFFC107.toInt(), 0xFFFF5722.toInt(), Shader.TileMode.CLAMP
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Half the height as the corner radius makes both ends semicircular.
        val radius = height / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        // At 0 no fill is drawn at all. For width 600 and filled 250, the right edge is 600 * 250
        // / 1000 = 150.
        if (filled > 0) {
            rect.right = width * filled.toFloat() / max
            canvas.drawRoundRect(rect, radius, radius, fillPaint)
        }
    }
}
