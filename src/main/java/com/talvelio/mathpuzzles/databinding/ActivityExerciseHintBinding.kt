/*
 * Inflates the hint screen's layout and looks up its hint, OK and solution buttons and its text
 * view once, so the activity reads them as typed properties.
 */
package com.talvelio.mathpuzzles.databinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.talvelio.mathpuzzles.R

/** Written as Gradle's view binding would generate it for activity_exercise_hint.xml. */
class ActivityExerciseHintBinding private constructor(
    val root: LinearLayout,
    val exerciseHintBtnHint: Button,
    val exerciseHintBtnOk: Button,
    val exerciseHintBtnSolution: Button,
    val exerciseHintText: TextView
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityExerciseHintBinding {
            // Inflated without a parent, so nothing shows until a caller attaches root; the cast
            // throws ClassCastException if the layout's root is not a LinearLayout.
            val root = inflater.inflate(R.layout.activity_exercise_hint, null, false) as LinearLayout
            return ActivityExerciseHintBinding(
                root,
                root.findViewById(R.id.exercise_hint_btn_hint),
                root.findViewById(R.id.exercise_hint_btn_ok),
                root.findViewById(R.id.exercise_hint_btn_solution),
                root.findViewById(R.id.exercise_hint_text)
            )
        }
    }
}
