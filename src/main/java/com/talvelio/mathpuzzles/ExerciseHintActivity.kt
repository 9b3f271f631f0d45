/*
 * Shows a hint or solution text received in intent extras, either on this screen or, when the
 * showAd extra is set, by returning a result that asks the caller to provide it. onCreate reads
 * the extras, wires the three buttons and, for a SHOW_HINT or SHOW_SOLUTION code, reveals the text
 * at once. showHint and showSolution follow the same path and differ only in which text or result
 * they use. The sound helper is created in onCreate, its music plays between onResume and onPause,
 * and it is released in onDestroy.
 */
package com.talvelio.mathpuzzles

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.talvelio.mathpuzzles.databinding.ActivityExerciseHintBinding

class ExerciseHintActivity : AppCompatActivity() {
    private lateinit var binding: ActivityExerciseHintBinding

    /**
     * getStringExtra returns null when the extra is missing, so these empty defaults are replaced
     * and the text view may receive null.
     */
    private var hint: String? = ""
    private var solution: String? = ""
    private var showAd = false

    // Sound
    enum class SID { MUSIC, TAP, SLIDE_BACK, HINT }
    /**
     * Each SID ordinal indexes this array, so both must keep the same order; for example,
     * SID.HINT.ordinal 3 selects tap_element_hint.
     */
    private val sIds = arrayOf(
        R.raw.theme_1, R.raw.tap_standart, R.raw.slide_back, R.raw.tap_element_hint
    )
    var sound: SoundHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExerciseHintBinding.inflate(layoutInflater)
        setContentView(binding.root)

        hint = intent.getStringExtra("hint")
        solution = intent.getStringExtra("solution")
        showAd = intent.getBooleanExtra("showAd", false)

        sound = SoundHelper(this, sIds)

        binding.exerciseHintBtnHint.setOnClickListener {
            sound?.play(SID.HINT.ordinal)
            showHint(hint)
        }
        binding.exerciseHintBtnSolution.setOnClickListener {
            sound?.play(SID.HINT.ordinal)
            showSolution(solution)
        }
        binding.exerciseHintBtnOk.setOnClickListener {
            // Finishes without calling setResult, so the caller gets the default RESULT_CANCELED.
            sound?.play(SID.TAP.ordinal); sound?.play(SID.SLIDE_BACK.ordinal); finish()
        }

        // Only the labels change here; the click handlers still call showHint and showSolution,
        // which check showAd again and return a result instead of showing text.
        if (showAd) {
            binding.exerciseHintBtnHint.text = getString(R.string.watch_ads_for_hint)
            binding.exerciseHintBtnSolution.text = getString(R.string.watch_ads_for_solution)
        }

        val code = intent.getIntExtra("code", 0)
        // SHOW_HINT and SHOW_SOLUTION show the text at once and hide both buttons. Any other
        // value, including the default 0, leaves the buttons in place.
        if (code == ExerciseGameActivity.SHOW_HINT || code == ExerciseGameActivity.SHOW_SOLUTION) {
            binding.exerciseHintText.visibility = View.VISIBLE
            binding.exerciseHintBtnHint.visibility = View.INVISIBLE
            binding.exerciseHintBtnSolution.visibility = View.INVISIBLE
            if (code == ExerciseGameActivity.SHOW_HINT) binding.exerciseHintText.text = hint
            else binding.exerciseHintText.text = solution
        }
    }

    override fun onResume() {
        super.onResume()
        // Music plays only while the activity is in the foreground; onPause pauses it again.
        sound?.playMusic(SID.MUSIC.ordinal)
    }

    override fun onPause() {
        super.onPause()
        sound?.pauseMusic(SID.MUSIC.ordinal)
    }

    override fun onDestroy() {
        // The helper is released before the activity is torn down, and it is not used after this
        // point.
        sound?.release()
        super.onDestroy();
    }

    fun showHint(hint: String?) {
        if (showAd) {
            // With a connection type of 0 the user only sees a toast and stays on this screen; any
            // other value returns the request.
            if (NetworkState().getConnectionType(this) != 0) {
                // The result requests the hint, the same value the "code" extra uses to show it.
                setResult(ExerciseGameActivity.SHOW_HINT)
                finish()
            } else Toast.makeText(
                applicationContext, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT
            ).show()
        } else {
            // Without ads the text is shown in place and both buttons are hidden, leaving only Ok.
            binding.exerciseHintText.text = hint
            binding.exerciseHintText.visibility = View.VISIBLE
            binding.exerciseHintBtnHint.visibility = View.INVISIBLE
            binding.exerciseHintBtnSolution.visibility = View.INVISIBLE
        }
    }

    fun showSolution(solution: String?) {
        if (showAd) {
            if (NetworkState().getConnectionType(this) != 0) {
                // Mirrors showHint, returning the same value the "code" extra uses to reveal the
                // solution.
                setResult(ExerciseGameActivity.SHOW_SOLUTION)
                finish()
            } else Toast.makeText(
                applicationContext, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT
            ).show()
        } else {
            binding.exerciseHintText.text = solution
            binding.exerciseHintText.visibility = View.VISIBLE
            binding.exerciseHintBtnSolution.visibility = View.INVISIBLE
            binding.exerciseHintBtnHint.visibility = View.INVISIBLE
        }
    }
}
