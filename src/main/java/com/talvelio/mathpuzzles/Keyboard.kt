package com.talvelio.mathpuzzles

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * The game's on-screen keyboard, laid out on a grid of 6 x 3 keys in width x height:
 *   [ input field (4 keys) ] [ ? ] [ ← ]
 *   [ 1 ] [ 2 ] [ 3 ] [ 4 ] [ 5 ] [ OK ]
 *   [ 6 ] [ 7 ] [ 8 ] [ 9 ] [ 0 ] [ OK ]
 * Each digit key's label is the digit itself, which the game parses as the value to append.
 */
class Keyboard(context: Context, width: Int, height: Int) : RelativeLayout(context) {
    private val keyWidth = width / 6
    private val keyHeight = height / 3
    val inputText = TextView(context)
    private val digitButtons = (0..9).map { key(it.toString()) }
    private val hintButton = key("?")
    private val cleanButton = key("←")
    private val enterButton = key("OK")

    init {
        inputText.gravity = Gravity.CENTER
        inputText.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyHeight / 2f)
        place(inputText, 0, 0, 4, 1)
        place(hintButton, 4, 0, 1, 1)
        place(cleanButton, 5, 0, 1, 1)
        digitButtons.forEachIndexed { digit, button ->
            // 1..5 fill the second row and 6..9, 0 the third.
            val position = (digit + 9) % 10
            place(button, position % 5, 1 + position / 5, 1, 1)
        }
        place(enterButton, 5, 1, 1, 2)
    }

    private fun key(label: String) = Button(context).apply {
        text = label
        setPadding(0, 0, 0, 0)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, minOf(keyWidth, keyHeight) / 3f)
    }

    private fun place(view: View, column: Int, row: Int, columns: Int, rows: Int) {
        val params = LayoutParams(keyWidth * columns, keyHeight * rows)
        params.leftMargin = column * keyWidth
        params.topMargin = row * keyHeight
        addView(view, params)
    }

    fun setNumberListener(listener: OnClickListener) = digitButtons.forEach { it.setOnClickListener(listener) }

    fun setCleanListener(listener: OnClickListener) = cleanButton.setOnClickListener(listener)

    fun setEnterListener(listener: OnClickListener) = enterButton.setOnClickListener(listener)

    fun setHintListener(listener: OnClickListener) = hintButton.setOnClickListener(listener)
}
