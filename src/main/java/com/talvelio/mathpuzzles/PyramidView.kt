package com.talvelio.mathpuzzles

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import androidx.core.content.ContextCompat

/**
 * One triangle of a pyramid level, 3 x size square, so two fit side by side in the game's
 * 8 x size puzzle area with their size / 2 margins. text is one line of the level:
 * "top left right middle", the numbers at the triangle's corners and in its middle, one of them
 * "?" for the number to find.
 */
class PyramidView(context: Context, private val size: Int, text: String) : View(context) {
    private val numbers = text.trim().split(Regex("\\s+"))
    private val linePaint = linePaint(context, size)
    private val textPaint = textPaint(context).apply { textSize = size / 2f }
    private val triangle = Path().apply {
        moveTo(1.5f * size, 0.8f * size)
        lineTo(0.5f * size, 2.3f * size)
        lineTo(2.5f * size, 2.3f * size)
        close()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) =
        setMeasuredDimension(size * 3, size * 3)

    override fun onDraw(canvas: Canvas) {
        val s = size.toFloat()
        canvas.drawPath(triangle, linePaint)
        numbers.zip(POSITIONS).forEach { (number, xy) ->
            canvas.drawText(number, xy.first * s, xy.second * s, textPaint)
        }
    }

    companion object {
        // Corners outside the triangle (top above it, the others below), middle at its centroid.
        private val POSITIONS = listOf(1.5f to 0.6f, 0.5f to 2.9f, 2.5f to 2.9f, 1.5f to 2f)
    }
}

/** The blue lines that PyramidView and ColumnView draw with. */
internal fun linePaint(context: Context, size: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = ContextCompat.getColor(context, R.color.blue)
    style = Paint.Style.STROKE
    strokeWidth = size / 16f
}

/** The light, centred numbers that PyramidView and ColumnView draw with. */
internal fun textPaint(context: Context) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = ContextCompat.getColor(context, R.color.white_80)
    textAlign = Paint.Align.CENTER
}
