/*
 * Runs one puzzle level at a time: it loads the level's text, hint, solution and type from
 * ExerciseArray and takes a numeric answer from an on-screen keyboard. onCreate builds the views
 * once. Each onResume reloads the current level and rebuilds the middle container, so coming back
 * from the completion screen shows the next level. A correct Enter opens the completion screen and
 * advances level, and onStop stores the highest level reached. Hints go through a hint screen that
 * returns a result; when ads are enabled, a rewarded ad comes before the earned hint screen.
 */
package com.talvelio.mathpuzzles

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.talvelio.mathpuzzles.databinding.ActivityExerciseGameBinding

open class ExerciseGameActivity : AppCompatActivity() {
    private var levelText = ""
    private var levelTextView: TextView? = null
    private var levelNumberView: TextView? = null
    private var container: LinearLayout? = null
    private var keyboard: Keyboard? = null
    private var hint = ""
    private var solution: Int = 0
    private var inputValue: Int = 0
    private var level: Int = 1
    private var levelType: Int = 0
    private var pyramidSize = 0
    private var blue = 0
    private var textColor = 0
    private var red = 0
    private lateinit var binding: ActivityExerciseGameBinding
    /**
     * Holds the hint screen's result until showEarnedHint forwards it, after which it goes back to
     * 0.
     */
    private var resultCode: Int = 0

    //sound
    enum class SID{
        MUSIC, TAP, DELETE, SLIDE_BACK, SLIDE_FORWARD, TRUE, FALSE, HINT, TAP_STANDART
    }
    var sound: SoundHelper? = null
    /**
     * Listed in the same order as the SID constants, whose ordinals are what every play call
     * passes.
     */
    private val sIds = arrayOf(
        R.raw.theme_1, R.raw.digit_enter, R.raw.tap_delete, R.raw.slide_back, R.raw.slide_forward,
        R.raw.answer_true, R.raw.answer_false, R.raw.tap_element_hint, R.raw.tap_standart
    )

    //ad
    private lateinit var mRewardedAd: AdMobRewardedAd
    private lateinit var mAdmobInterstitial: AdmobInterstitial
    /**
     * When this is false the two lateinit ad fields are never set, so every use of them is guarded
     * by this flag.
     */
    private var showAd = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExerciseGameBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Falls back to level 1 when the starting intent carries no LEVEL extra.
        level = intent.getIntExtra("LEVEL", 1)
        blue = ContextCompat.getColor(this, R.color.blue)
        textColor = ContextCompat.getColor(this, R.color.white_80)
        red = ContextCompat.getColor(this, R.color.red)
        createViews()
        sound = SoundHelper(this, sIds)
        adInit()
    }

    override fun onResume() {
        super.onResume()
        // generateLevel must run before updateLevel, because updateLevel builds the views from the
        // levelText and levelType it sets.
        generateLevel()
        updateLevel()
        if (showAd) {
            mRewardedAd.loadAd()
        }
        sound?.playMusic(SID.MUSIC.ordinal)
    }

    override fun onPause() {
        super.onPause()
        sound?.pauseMusic(SID.MUSIC.ordinal)
    }

    override fun onDestroy() {
        sound?.release()
        super.onDestroy()
    }

    private fun adInit() {
        val pref = getSharedPreferences("adsPref", Context.MODE_PRIVATE)
        // Ads stay on unless the adsPref file holds removeAds set to true.
        showAd = !pref.getBoolean("removeAds", false)
        if (showAd) {
            AdMobInitializer(this)
            //hint
            mRewardedAd = AdMobRewardedAd(this, getString(R.string.ADMOB_HINT_ID))
            //interstitial
            mAdmobInterstitial = AdmobInterstitial(
                this, getString(R.string.ADMOB_INTERSTITIAL_ID)
            )
        }
    }


    private fun createViews() {
        //calc main params
        val displayWidth = DisplayMetricsHelper().getMetrics(this).widthPixels
        val spaceWidth = resources.getDimensionPixelSize(R.dimen.size_2)
        // Sizes use integer division. With a 1080 px width and a 16 px space: mainWidth 1048,
        // buttonSize 174, keyboardHeight 522, text sizes 87 and 58, pyramidSize 131.
        val mainWidth = displayWidth - spaceWidth * 2
        val buttonSize = mainWidth / 6
        val keyboardHeight = buttonSize * 3
        val levelTextSize = buttonSize.toFloat() / 2
        val levelNumberSize = buttonSize.toFloat() / 3
        pyramidSize = mainWidth / 8

        //keyboard
        keyboard = Keyboard(this, mainWidth, keyboardHeight)
        val lp = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        // The keyboard is pinned to the bottom, and the container below reserves keyboardHeight as
        // its bottom margin so puzzles never sit under it.
        binding.exerciseGameLayout.addView(keyboard, lp)
        keyboard!!.setNumberListener(keyNumberListener)
        keyboard!!.setCleanListener(keyBackspaceListener)
        keyboard!!.setEnterListener(keyEnterListener)
        keyboard!!.setHintListener(keyHintListener)
        //level number
        levelNumberView = TextView(this)
        levelNumberView!!.text = "LEVEL $level"
        levelNumberView!!.setTextColor(textColor)
        levelNumberView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, levelNumberSize)
        val llp = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        llp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        llp.topMargin = resources.getDimensionPixelSize(R.dimen.size_12)
        binding.exerciseGameLayout.addView(levelNumberView, llp)
        //levelText
        levelTextView = TextView(this)
        levelTextView!!.text = levelText
        levelTextView!!.setTextColor(textColor)
        levelTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, levelTextSize)
        levelTextView!!.gravity = Gravity.CENTER
        container = LinearLayout(this)
        container!!.orientation = LinearLayout.VERTICAL
        container!!.gravity = Gravity.CENTER
        val lp2 = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        lp2.topMargin = levelNumberSize.toInt()
        lp2.bottomMargin = keyboardHeight
        lp2.addRule(RelativeLayout.CENTER_HORIZONTAL)
        binding.exerciseGameLayout.addView(container, lp2)

        //exit button
        binding.btnExit.setOnClickListener{
            sound?.play(SID.TAP_STANDART.ordinal)
            sound?.play(SID.SLIDE_BACK.ordinal)
            finish()
        }
    }

    /**
     * The pressed key's label is parsed as the digit, so every number key's text must be a plain
     * integer or toInt throws.
     */
    private val keyNumberListener = View.OnClickListener { v: View ->
        //sound
        sound?.play(SID.TAP.ordinal)
        keyboard?.inputText?.setTextColor(textColor)
        val n = (v as Button).text.toString().toInt()
        // Digits are appended only while the value is below 1,000,000, so at most seven digits fit
        // and Int cannot overflow. 999,999 becomes 9,999,999, after which further presses are
        // ignored.
        if (inputValue < 1000000) {
            inputValue = inputValue * 10 + n
            keyboard?.inputText?.text = inputValue.toString()
        }
    }

    private val keyBackspaceListener = View.OnClickListener {
        //sound
        sound?.play(SID.DELETE.ordinal)
        keyboard?.inputText?.setTextColor(textColor)
        // Integer division drops the last digit, e.g. 472 becomes 47. Reaching 0 clears the field
        // rather than showing 0.
        inputValue /= 10
        keyboard?.inputText?.text = if (inputValue == 0) "" else inputValue.toString()
    }

    private val keyEnterListener = View.OnClickListener {
        //check answer
        if (inputValue == solution) {
            //sound
            sound?.play(SID.TRUE.ordinal)
            sound?.play(SID.SLIDE_FORWARD.ordinal)
            levelComplete()
        }
        else {
            //sound
            sound?.play(SID.FALSE.ordinal)
            // Red marks a wrong answer until the next number or backspace press restores the
            // normal colour.
            keyboard?.inputText?.setTextColor(red)
        }
    }

    private val keyHintListener = View.OnClickListener {
        //sound
        sound?.play(SID.HINT.ordinal)
        sound?.play(SID.SLIDE_FORWARD.ordinal)
        showHint()
    }

    private fun generateLevel() {
        // Levels are 1-based while ExerciseArray takes a 0-based index, so level 1 reads entry 0.
        val array = ExerciseArray(level - 1)
        levelText = array.exerciseText
        hint = array.hint
        solution = array.solution
        levelType = array.type
    }

    open fun levelComplete() {
        //ad
        if (showAd) {
            mAdmobInterstitial.showAd()
        }
        //level complete screen
        val intent = Intent(this, ExerciseCompleteActivity::class.java)
        intent.putExtra("LEVEL", level)
        startActivity(intent)
        // The completion screen already received the old level number. Past the last level, the
        // counter is stepped back and the activity finishes, so onResume never loads an entry
        // beyond LEVELS_SIZE.
        if (++level > ExercisesLevelsActivity.LEVELS_SIZE) {
            level--
            finish()
        }
    }

    open fun showHint() {
        val intent = Intent(this, ExerciseHintActivity::class.java)
        intent.putExtra("hint", hint)
        intent.putExtra("solution", solution.toString())
        intent.putExtra("showAd", showAd)
        // The result comes back through onActivityResult under HINT_REQUEST_CODE.
        startActivityForResult(intent, HINT_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == HINT_REQUEST_CODE) {
            this.resultCode = resultCode
            if (showAd)
                // Only SHOW_HINT or SHOW_SOLUTION results start the rewarded ad. Any other code,
                // or ads being off, ends the flow here.
                if (resultCode == SHOW_HINT || resultCode == SHOW_SOLUTION) {
                    // The lambda is what opens the earned hint screen, using the resultCode stored
                    // just above.
                    mRewardedAd.showAd { showEarnedHint() }
                }
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    private fun showEarnedHint() {
        val intent = Intent(this, ExerciseHintActivity::class.java)
        intent.putExtra("hint", hint)
        intent.putExtra("solution", solution.toString())
        // Only SHOW_HINT or SHOW_SOLUTION reach this point, so the hint screen receives one of
        // those two codes.
        intent.putExtra("code", resultCode)
        startActivity(intent)
        resultCode = 0
    }

    private fun updateLevel() {
        // levelTextView is reused across levels and a view cannot be added while it still has a
        // parent, so the container is emptied first.
        container?.removeAllViews()
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // A type matching none of the three branches leaves the container empty.
        when (levelType) {
            ExerciseArray.TEXT -> {
                container?.addView(levelTextView, lp)
                levelTextView?.text = levelText
            }
            ExerciseArray.PYRAMID -> updatePyramid()
            ExerciseArray.COLUMN -> updateColumn()
        }
        levelNumberView?.text = "LEVEL $level"
        // Each level starts with a cleared answer in the normal colour.
        inputValue = 0
        keyboard?.inputText?.text = ""
        keyboard?.inputText?.setTextColor(textColor)
    }

    private fun updatePyramid() {
        // The first two lines go into the top row, and every later line goes into a second row
        // placed pyramidSize lower. Four lines give rows of 2 and 2; three lines give 2 and 1.
        val rows = levelText.split("\n")
        var pyramidRow = LinearLayout(this)
        pyramidRow.orientation = LinearLayout.HORIZONTAL
        pyramidRow.gravity = Gravity.CENTER
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        container?.addView(pyramidRow, lp)
        val lp2 = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        // Half of pyramidSize on each side leaves a full pyramidSize gap between neighbouring
        // pyramids.
        lp2.leftMargin = pyramidSize / 2
        lp2.rightMargin = pyramidSize / 2
        for (i in rows.indices) {
            if (i == 2) {
                //create new row
                pyramidRow = LinearLayout(this)
                pyramidRow.orientation = LinearLayout.HORIZONTAL
                pyramidRow.gravity = Gravity.CENTER
                val lp3 = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                lp3.topMargin = pyramidSize
                container?.addView(pyramidRow, lp3)
            }
            pyramidRow.addView(PyramidView(this, pyramidSize, rows[i]), lp2)
        }
    }

    private fun updateColumn() {
        val columnView = ColumnView(this, pyramidSize, levelText)
        container?.addView(
            columnView, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
    }

    private fun savePreferences() {
        val pref = getSharedPreferences("EXERCISES_LEVELS", Context.MODE_PRIVATE)
        val l = pref.getInt("LEVEL", 1)
        // Writes only when the current level beats the stored one, so replaying an earlier level
        // never lowers saved progress. After a completion, level already points at the next one.
        if (level > l) {
            val editor = pref.edit()
            editor.putInt("LEVEL", level)
            editor.apply()
        }
    }

    override fun onStop() {
        // Saving in onStop also stores progress when the user leaves through the exit button or
        // the system back action.
        savePreferences()
        super.onStop()
    }

    companion object {
        /**
         * Request code that identifies the hint screen's result; SHOW_HINT and SHOW_SOLUTION are
         * the result codes that trigger the rewarded ad.
         */
        const val HINT_REQUEST_CODE = 808
        const val SHOW_HINT = 1
        const val SHOW_SOLUTION = 2
    }
}
