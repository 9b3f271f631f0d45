/*
 * Robolectric tests for the hint screen and game sound. Each hint test starts the game at level 1,
 * presses its "?" key and builds ExerciseHintActivity from the intent the game started, then hands
 * the hint screen's result back to the game to see what it opens next. Ad-free mode, network state
 * and the sound switches are set beforehand through shared preferences and Robolectric shadows,
 * and the sound test reads SoundHelper's private players by reflection.
 */
package com.talvelio.mathpuzzles

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import android.widget.TextView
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HintAndSoundTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Turns on ad-free mode through the adsPref flag; commit writes it at once, before the game is
     * started.
     */
    private fun removeAds() =
        context.getSharedPreferences("adsPref", Context.MODE_PRIVATE).edit().putBoolean("removeAds", true).commit()

    /** Opens the hint screen from the game's hint key, as the player does. */
    private fun openHint(game: ExerciseGameActivity): Pair<Intent, ExerciseHintActivity> {
        game.window.decorView.button("?").performClick()
        // nextStartedActivity removes the intent it returns, so each call sees only activities
        // started since the last one.
        val request = shadowOf(game).nextStartedActivity
        // The request comes back too, so a test can deliver the hint screen's result for it
        // through receiveResult.
        return request to Robolectric.buildActivity(ExerciseHintActivity::class.java, request).setup().get()
    }

    @Test
    fun withoutAdsTheHintScreenShowsHintOrSolutionAtOnce() {
        removeAds()
        val game = startGame(1).get()
        val (_, hint) = openHint(game)
        hint.findViewById<View>(R.id.exercise_hint_btn_hint).performClick()
        // Level 1 is index 0, so its hint is ExerciseArray(0).hint; once it shows, the solution
        // button is hidden.
        assertEquals(ExerciseArray(0).hint, hint.findViewById<TextView>(R.id.exercise_hint_text).text)
        assertEquals(View.VISIBLE, hint.findViewById<View>(R.id.exercise_hint_text).visibility)
        assertEquals(View.INVISIBLE, hint.findViewById<View>(R.id.exercise_hint_btn_solution).visibility)
        val (request, solution) = openHint(game)
        solution.findViewById<View>(R.id.exercise_hint_btn_solution).performClick()
        // 23 is level 1's solution: 8 × 2 = 16, plus 7.
        assertEquals("23", solution.findViewById<TextView>(R.id.exercise_hint_text).text)
        solution.findViewById<View>(R.id.exercise_hint_btn_ok).performClick()
        assertTrue(solution.isFinishing)
        // Without ads a result opens nothing further.
        shadowOf(game).receiveResult(request, ExerciseGameActivity.SHOW_HINT, null)
        assertNull(shadowOf(game).nextStartedActivity)
    }

    @Test
    fun withAdsOnlineTheRewardedAdOpensTheHintOrSolution() {
        val game = startGame(1).get()
        // Each code must come back from its watch-ads button as the hint screen's result, and the
        // game must then open a new hint screen that already shows the hint or the solution, with
        // the hint button hidden.
        for (code in listOf(ExerciseGameActivity.SHOW_HINT, ExerciseGameActivity.SHOW_SOLUTION)) {
            val (request, hint) = openHint(game)
            val isHint = code == ExerciseGameActivity.SHOW_HINT
            val button = hint.findViewById<Button>(
                if (isHint) R.id.exercise_hint_btn_hint else R.id.exercise_hint_btn_solution)
            assertEquals(if (isHint) "Watch ads for hint" else "Watch ads for solution", button.text)
            button.performClick()
            assertTrue(hint.isFinishing)
            assertEquals(code, shadowOf(hint).resultCode)
            shadowOf(game).receiveResult(request, shadowOf(hint).resultCode, null)
            val earned = Robolectric.buildActivity(ExerciseHintActivity::class.java, shadowOf(game).nextStartedActivity)
                .setup().get()
            assertEquals(if (isHint) ExerciseArray(0).hint else "23",
                earned.findViewById<TextView>(R.id.exercise_hint_text).text)
            assertEquals(View.INVISIBLE, earned.findViewById<View>(R.id.exercise_hint_btn_hint).visibility)
        }
    }

    @Test
    fun withAdsOfflineAToastAsksToConnect() {
        // Removing the active network makes the hint screen treat the device as offline.
        shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val (_, hint) = openHint(startGame(1).get())
        hint.findViewById<View>(R.id.exercise_hint_btn_solution).performClick()
        assertEquals("Connect to the internet", ShadowToast.getTextOfLatestToast())
        assertFalse(hint.isFinishing)
    }

    /**
     * Reads the private mpList field, indexed like the resource array given to SoundHelper;
     * renaming that field breaks this helper at run time.
     */
    @Suppress("UNCHECKED_CAST")
    private fun players(sound: SoundHelper) =
        SoundHelper::class.java.getDeclaredField("mpList").apply { isAccessible = true }.get(sound) as List<MediaPlayer?>

    @Test
    fun soundFollowsTheScreenAndTheSwitches() {
        // Gives every data source default media info, so the shadow players can prepare and play
        // without real audio.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        val controller = startGame(1)
        // The music player sits at the MUSIC ordinal of the game's sound list and loops while the
        // game is resumed; pausing the game stops it.
        val music = players(controller.get().sound!!)[ExerciseGameActivity.SID.MUSIC.ordinal]!!
        assertTrue(music.isPlaying && music.isLooping)
        controller.pause()
        assertFalse(music.isPlaying)

        val prefs = context.getSharedPreferences("soundPreferences", Context.MODE_PRIVATE)
        prefs.edit().putBoolean("sound", false).putBoolean("music", false).commit()
        // With both switches off, playMusic and play below must leave both players silent.
        val sound = SoundHelper(context, arrayOf(R.raw.theme_1, R.raw.tap_standart))
        val (theme, tap) = players(sound)
        sound.playMusic(0)
        sound.play(1)
        assertFalse(theme!!.isPlaying || tap!!.isPlaying)
        prefs.edit().putBoolean("sound", true).putBoolean("music", true).commit()
        // update rereads the sound switch, so play works again; updateMusic does the same for
        // music and starts the loop, then stops it once music is turned off.
        sound.update()
        sound.play(1)
        assertTrue(tap!!.isPlaying)
        sound.updateMusic(0)
        assertTrue(theme.isPlaying && theme.isLooping)
        prefs.edit().putBoolean("music", false).commit()
        sound.updateMusic(0)
        assertFalse(theme.isPlaying)
    }
}
