/*
 * Builds a grid of numbered level buttons, five per row, sized from the screen width. Progress is
 * read from the "EXERCISES_LEVELS" preferences under "LEVEL". Buttons up to that level get a click
 * listener and open the game activity with their number, and this screen then closes. The
 * remaining buttons are styled as locked and have no listener.
 */
package com.talvelio.mathpuzzles

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

class ExercisesLevelsActivity : AppCompatActivity() {
    private var maxLevel = 0 //расчет идет по преференции, ниже будет level - текущий уровень
    private var level = 0 //это уровень, который отдается activity game

    /**
     * Holds one button per level and is filled in createViews.
     */
    private val btns = arrayOfNulls<Button>(LEVELS_SIZE)

    // Sound
    enum class SID {TAP, SLIDE_FORWARD }
    private val sIds = arrayOf(
        R.raw.tap_standart, R.raw.slide_forward
    )
    var sound: SoundHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercises_levels)
        createViews()
        sound = SoundHelper(this, sIds)
    }

    override fun onDestroy() {
        sound?.release()
        super.onDestroy();
    }

    private fun createViews() {
        val widthPixels = DisplayMetricsHelper().getMetrics(this).widthPixels
        val padding8 = resources.getDimensionPixelSize(R.dimen.size_8)
        // For example, with a width of 1080 px and padding8 of 16, the button size is (1080 - 32)
        // / 5 = 209 px and the text size is 69 px.
        val btnSize = (widthPixels - padding8 * 2) / 5
        val textSize: Float = (btnSize / 3).toFloat()

        // The default of 1 unlocks only the first level when nothing has been saved.
        maxLevel = getSharedPreferences("EXERCISES_LEVELS", MODE_PRIVATE).getInt("LEVEL", 1)

        for (i in 0 until LEVELS_SIZE) {
            btns[i] = Button(this)
            btns[i]?.text = (i + 1).toString()
            btns[i]?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            val params = RelativeLayout.LayoutParams(btnSize, btnSize)
            // For example, i = 7 gives column 2 and row 1, so the button sits at 2 * btnSize from
            // the left and btnSize from the top.
            params.leftMargin = (i % 5) * btnSize
            params.topMargin = (i / 5) * btnSize
            findViewById<RelativeLayout>(R.id.exercises_layout).addView(btns[i], params)
            // i is zero-based, so a maxLevel of 3 unlocks the buttons labelled 1, 2 and 3.
            if (i < maxLevel) {
                btns[i]?.setOnClickListener(btnClick)
                btns[i]?.setBackgroundResource(R.drawable.btn_rectangle_blue_small)
                btns[i]?.setTextColor(ContextCompat.getColor(this, R.color.white_80))
            } else {
                btns[i]?.setBackgroundResource(R.drawable.rectangle_white_blue_small)
                btns[i]?.setTextColor(ContextCompat.getColor(this, R.color.white_10))
            }
        }
    }

    /**
     * This property initializer runs during construction, before onCreate, so the listener already
     * exists when createViews uses it.
     */
    private val btnClick = View.OnClickListener { v -> startLevel(v) }

    fun startLevel(v: View) {
        // The level is read back from the label set in createViews as i + 1, so the value passed
        // on starts at 1.
        level = (v as Button).text.toString().toInt()
        val intent = Intent(v.context, ExerciseGameActivity::class.java)
        intent.putExtra("LEVEL", level)
        sound?.play(SID.TAP.ordinal); sound?.play(SID.SLIDE_FORWARD.ordinal)
        startActivity(intent)
        // Finishing removes the level screen from the back stack, so going back from the game does
        // not return here.
        finish()
    }

    companion object {
        /**
         * The number of buttons always equals the number of entries in ExerciseArray.LEVELS.
         */
        val LEVELS_SIZE = ExerciseArray.LEVELS.size
    }
}
