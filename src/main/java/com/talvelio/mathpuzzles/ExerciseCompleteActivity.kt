/*
 * Shows the level-complete message for the LEVEL extra of its intent, or for level 1 when the
 * extra is missing, and closes on its next button.
 */
package com.talvelio.mathpuzzles

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class ExerciseCompleteActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise_complete)
        // The tests expect this text to begin with "LEVEL 3" for level 3.
        findViewById<TextView>(R.id.exercise_complete_text).text =
            getString(R.string.level_complete, intent.getIntExtra("LEVEL", 1))
        // Closing returns to the game, whose onResume shows the next level.
        findViewById<Button>(R.id.exercise_complete_btn_next).setOnClickListener { finish() }
    }
}
