/*
 * Robolectric tests for the level list and the game screen, plus view helpers that the hint tests
 * share. The helpers walk the window's view tree to find keys by their labels, so tests press the
 * on-screen keyboard as a player would. Progress lives in the EXERCISES_LEVELS preferences under
 * LEVEL, which tests set before starting an activity and read after the game stops.
 */
package com.talvelio.mathpuzzles

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Lists the view and all its descendants depth-first, each parent before its children.
 */
fun View.tree(): List<View> =
    listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).tree() } else emptyList()

inline fun <reified T : View> View.all() = tree().filterIsInstance<T>()

/**
 * single throws unless exactly one button carries the label, so a key label must be unique in the
 * window.
 */
fun View.button(label: String) = all<Button>().single { it.text == label }

fun progress() = RuntimeEnvironment.getApplication().getSharedPreferences("EXERCISES_LEVELS", Context.MODE_PRIVATE)

/**
 * setup runs the activity through create, start and resume; the LEVEL extra is the 1-based level
 * number.
 */
fun startGame(level: Int) = Robolectric.buildActivity(
    ExerciseGameActivity::class.java,
    Intent(RuntimeEnvironment.getApplication(), ExerciseGameActivity::class.java).putExtra("LEVEL", level)
).setup()

@RunWith(RobolectricTestRunner::class)
class LevelsAndGameTest {
    /** Starts the manifest's launcher activity, as the device does. */
    private fun levels(): ExercisesLevelsActivity {
        val app = RuntimeEnvironment.getApplication()
        // Takes the launch intent from the manifest, so the test fails if ExercisesLevelsActivity
        // stops being the launcher.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(ExercisesLevelsActivity::class.java.name, launch.component?.className)
        return Robolectric.buildActivity(ExercisesLevelsActivity::class.java, launch).setup().get()
    }

    private fun type(game: ExerciseGameActivity, answer: String) {
        answer.forEach { game.window.decorView.button(it.toString()).performClick() }
    }

    private fun input(game: ExerciseGameActivity) = game.window.decorView.all<Keyboard>().single().inputText

    private fun levelNumber(game: ExerciseGameActivity) =
        game.window.decorView.all<TextView>().single { it.text.startsWith("LEVEL ") }.text

    @Test
    fun startShowsNumberedButtonsUnlockedUpToSavedProgress() {
        // With LEVEL 3 saved, only the first three buttons get click listeners, so pressing the
        // fourth starts nothing.
        progress().edit().putInt("LEVEL", 3).commit()
        val activity = levels()
        val buttons = activity.findViewById<ViewGroup>(R.id.exercises_layout).all<Button>()
        assertEquals((1..ExercisesLevelsActivity.LEVELS_SIZE).map { "$it" }, buttons.map { it.text.toString() })
        assertEquals(listOf(true, true, true, false), buttons.take(4).map { it.hasOnClickListeners() })
        buttons[3].performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun pickingAnUnlockedLevelOpensTheGameAndClosesTheList() {
        val activity = levels()
        activity.findViewById<ViewGroup>(R.id.exercises_layout).button("1").performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ExerciseGameActivity::class.java.name, started.component?.className)
        assertEquals(1, started.getIntExtra("LEVEL", 0))
        // Picking a level also finishes the list.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun gameDrawsTheLevelByItsType() {
        val text = startGame(1).get()
        assertEquals("LEVEL 1", levelNumber(text))
        assertTrue(text.window.decorView.all<TextView>().any { it.text == ExerciseArray(0).exerciseText })
        // Level 3 is a pyramid of three lines, one PyramidView each; level 2 is a column drawn in
        // one ColumnView.
        assertEquals(3, startGame(3).get().window.decorView.all<PyramidView>().size)
        assertEquals(1, startGame(2).get().window.decorView.all<ColumnView>().size)
    }

    @Test
    fun digitsAppendUpToSevenAndBackspaceEmptiesAtZero() {
        val game = startGame(1).get()
        // Eight digits are typed but only seven stay; after one backspace, six more empty the
        // field.
        type(game, "12345678")
        assertEquals("1234567", input(game).text.toString())
        game.window.decorView.button("←").performClick()
        assertEquals("123456", input(game).text.toString())
        repeat(6) { game.window.decorView.button("←").performClick() }
        assertEquals("", input(game).text.toString())
    }

    @Test
    fun rightAnswerCompletesTheLevelAndSavesProgressWrongTurnsRed() {
        val controller = startGame(1)
        val game = controller.get()
        // 22 is wrong, since level 1's answer is 23, and turns the input red; one backspace leaves
        // 2, and typing 3 makes 23.
        type(game, "22")
        game.window.decorView.button("OK").performClick()
        assertEquals(ContextCompat.getColor(game, R.color.red), input(game).currentTextColor)
        game.window.decorView.button("←").performClick()
        type(game, "3")
        game.window.decorView.button("OK").performClick()
        val started = shadowOf(game).nextStartedActivity
        assertEquals(ExerciseCompleteActivity::class.java.name, started.component?.className)
        assertEquals(1, started.getIntExtra("LEVEL", 0))
        // Coming back from the complete screen, the resumed game shows the next level.
        controller.pause().resume()
        assertEquals("LEVEL 2", levelNumber(game))
        // Progress is checked only after stop, and the list then unlocks level 2.
        controller.pause().stop()
        assertEquals(2, progress().getInt("LEVEL", 1))
        assertTrue(levels().findViewById<ViewGroup>(R.id.exercises_layout).button("2").hasOnClickListeners())
    }

    @Test
    fun replayingAnEarlierLevelKeepsTheStoredProgress() {
        // Progress 5 is kept after solving level 1, since finishing a lower level does not lower
        // the stored one.
        progress().edit().putInt("LEVEL", 5).commit()
        val controller = startGame(1)
        type(controller.get(), "23")
        controller.get().window.decorView.button("OK").performClick()
        controller.pause().stop()
        assertEquals(5, progress().getInt("LEVEL", 1))
    }

    @Test
    fun solvingTheLastLevelClosesTheGame() {
        val last = ExercisesLevelsActivity.LEVELS_SIZE
        val controller = startGame(last)
        // Level 12's answer is 26, from 1 + 9 + 16; solving it closes the game instead of going
        // on, and the stored level stays 12.
        type(controller.get(), ExerciseArray(last - 1).solution.toString())
        controller.get().window.decorView.button("OK").performClick()
        assertTrue(controller.get().isFinishing)
        controller.pause().stop()
        assertEquals(last, progress().getInt("LEVEL", 1))
    }

    @Test
    fun completeScreenShowsTheLevelAndCloses() {
        val complete = Robolectric.buildActivity(
            ExerciseCompleteActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ExerciseCompleteActivity::class.java).putExtra("LEVEL", 3)
        ).setup().get()
        // The level number 3 comes from the extra, not from saved progress.
        assertTrue(complete.findViewById<TextView>(R.id.exercise_complete_text).text.startsWith("LEVEL 3"))
        complete.findViewById<Button>(R.id.exercise_complete_btn_next).performClick()
        assertTrue(complete.isFinishing)
    }

    @Test
    fun exitClosesTheGame() {
        val game = startGame(1).get()
        assertFalse(game.isFinishing)
        game.findViewById<Button>(R.id.btn_exit).performClick()
        assertTrue(game.isFinishing)
    }
}
