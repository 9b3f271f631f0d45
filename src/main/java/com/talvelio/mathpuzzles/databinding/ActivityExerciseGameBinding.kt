/*
 * Inflates the game screen's layout and keeps typed references to its root and exit button, with
 * exerciseGameLayout pointing at the root itself.
 */
package com.talvelio.mathpuzzles.databinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.RelativeLayout
import com.talvelio.mathpuzzles.R

/** Written as Gradle's view binding would generate it for activity_exercise_game.xml. */
class ActivityExerciseGameBinding private constructor(
    val root: RelativeLayout,
    val btnExit: Button,
    val exerciseGameLayout: RelativeLayout
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityExerciseGameBinding {
            // Inflated without a parent, so it shows only once a caller attaches root.
            val root = inflater.inflate(R.layout.activity_exercise_game, null, false) as RelativeLayout
            return ActivityExerciseGameBinding(root, root.findViewById(R.id.btn_exit), root)
        }
    }
}
