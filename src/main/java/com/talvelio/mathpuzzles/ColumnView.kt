package com.talvelio.mathpuzzles

import android.content.Context
import android.graphics.Canvas
import android.view.View

/** A column level: each line of text in its own square cell of side size, top to bottom. */
class ColumnView(context: Context, private val size: Int, text: String) : View(context) {
    private val cells = text.split("\n")
    private val linePaint = linePaint(context, size)
    private val textPaint = textPaint(context)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) =
        setMeasuredDimension(size, size * cells.size)

    override fun onDraw(canvas: Canvas) {
        val s = size.toFloat()
        val inset = linePaint.strokeWidth / 2
        cells.forEachIndexed { i, cell ->
            canvas.drawRect(inset, i * s + inset, s - inset, (i + 1) * s - inset, linePaint)
            // Half the cell high, smaller where a long number would not fit its width.
            textPaint.textSize = s / 2
            val width = textPaint.measureText(cell)
            if (width > s * 0.8f) textPaint.textSize = s / 2 * s * 0.8f / width
            canvas.drawText(cell, s / 2, i * s + (s + textPaint.textSize * 0.7f) / 2, textPaint)
        }
    }
}
