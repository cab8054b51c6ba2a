/*
 * Drives the piano keyboard, the mini-piano scroller, the song player and the lesson mode on a
 * running PianoActivity, with no audio. The Sounds shadow gives each loaded sound an id equal to
 * its file's offset in the package and records every id played. sound(n) reads the same offset for
 * sounds/n.wav, so the tests can tell which file played. The played list is shared by all shadow
 * instances and is cleared before each start. Playback time is advanced with idle on the paused
 * main looper, while press sleeps in real time because the keyboard's scroll guard reads the real
 * clock.
 */
package pl.weldevo.pianos

import android.content.res.AssetFileDescriptor
import android.graphics.drawable.BitmapDrawable
import android.media.SoundPool
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSoundPool
import pl.weldevo.pianolessonschristmas.R
import pl.weldevo.pianos.controller.GameController
import pl.weldevo.pianos.dialog.CustomDialog
import pl.weldevo.pianos.dialog.WinStarsDialog
import pl.weldevo.pianos.keyboard.KeyView
import pl.weldevo.pianos.keyboard.KeyboardView
import pl.weldevo.pianos.repository.MidiSongData
import java.time.Duration

/**
 * Registers Sounds in place of the SoundPool shadow for every test in the class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PianoJobsTest.Sounds::class])
class PianoJobsTest {

    /** SoundPool without audio: a sound's id is its file's offset in the package, and played ids are kept. */
    @Implements(SoundPool::class)
    class Sounds : ShadowSoundPool() {
        @Implementation
        fun load(afd: AssetFileDescriptor, priority: Int): Int = afd.startOffset.toInt()

        @Implementation
        override fun _play(soundID: Int, leftVolume: Float, rightVolume: Float, priority: Int, loop: Int, rate: Float): Int {
            // The id is recorded before delegating, so a test sees each play request.
            played += soundID
            return super._play(soundID, leftVolume, rightVolume, priority, loop, rate)
        }

        companion object {
            /**
             * Lives in the companion, so it outlasts any one SoundPool and must be cleared by
             * hand.
             */
            val played = mutableListOf<Int>()
        }
    }

    private lateinit var app: ActivityController<PianoActivity>
    /**
     * Read from the controller each time, so after recreate it returns the new activity.
     */
    private val activity get() = app.get()
    private val keyboard get() = activity.findViewById<KeyboardView>(R.id.keyboardView)

    @Before
    fun start() {
        Sounds.played.clear()
        app = AppDriver.start()
    }

    @Test
    fun touchingAKeyPlaysAndLightsItAndBrokenAudioReloadsTheSounds() {
        val c4 = key(60)
        press(c4)
        assertEquals(sound(60), Sounds.played.last())
        assertEquals("piano_button_on_1", look(c4))
        release(c4)
        assertEquals("piano_button_off", look(c4))

        // Releasing the sounds makes the next touch show the audio error dialog. Its first button
        // reloads the sounds and restarts the activity.
        activity.soundsManager.releaseSounds() // the audio service went away
        touch(c4)
        val dialog = dialog<CustomDialog>()
        assertEquals("Audio service", dialog.findViewById<TextView>(R.id.dialogTitleTextView).text)
        dialog.findViewById<View>(R.id.firstButton).performClick()
        assertTrue(AppDriver.idleUntil { activity.soundsManager.isLoaded() })
        assertTrue(activity.isFinishing)
        assertEquals(PianoActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun miniPianoButtonsAndOverviewMoveTheKeyboard() {
        val keyWidth = key(60).touchArea.width().toInt()
        // One right step moves one key. A fast left step from start + 1 key ends at start - 6
        // keys, so a fast step moves seven keys.
        val start = keyboard.scrollX
        move(R.id.miniPianoRight)
        assertEquals(start + keyWidth, keyboard.scrollX)
        move(R.id.miniPianoLeftFast)
        assertEquals(start - 6 * keyWidth, keyboard.scrollX)
        repeat(2) { move(R.id.miniPianoLeftFast) }
        // Further fast steps stop at zero.
        assertEquals(0, keyboard.scrollX) // the first white key
        repeat(7) { move(R.id.miniPianoRightFast) }
        // Seven fast right steps would pass the end, so the scroll stops where the last white key
        // meets the right edge.
        assertEquals(52 * keyWidth - keyboard.width, keyboard.scrollX) // the last of the 52 white keys at the edge

        // the overview: its shadow covers the visible keys, and a touch brings the touched key to the middle
        val overview = activity.findViewById<View>(R.id.miniPianoLayout)
        val shadow = activity.findViewById<View>(R.id.shadowImage)
        // The overview's width per white key. With a 520 px overview, that is 10 px, so 14 visible
        // keys give a 140 px shadow.
        val overviewKey = overview.width / 52f
        assertEquals(overviewKey * keyboard.width / keyWidth, shadow.layoutParams.width.toFloat(), 1f)
        assertEquals(overviewKey * keyboard.scrollX / keyWidth, shadow.translationX, 1f)
        // Touching the overview 26 key widths in centres the keyboard on the 26th white key,
        // within 1 px.
        motion(overview, overviewKey * 26, MotionEvent.ACTION_DOWN)
        scrolled()
        assertEquals(26f * keyWidth, keyboard.scrollX + keyboard.width / 2f, 1f)
        assertEquals(overviewKey * keyboard.scrollX / keyWidth, shadow.translationX, 1f)
    }

    @Test
    fun playPausesAndStopsTheChosenSongInTime() {
        choose(62) // Jingle Bells: E4 at 0, 500 and 1000 ms, ...
        // Recreate runs the full lifecycle, so the song shown afterwards was restored at start.
        app.recreate() // the chosen song comes back at the next start
        assertEquals("Jingle Bells", text(R.id.playerStatusSecondTextView))
        assertEquals("00:00/00:08", text(R.id.playerStatusFirstTextView))

        click(R.id.playButton)
        // After 100 ms of playing, the pause image shows and E4 has sounded and lit.
        idle(100)
        assertEquals(R.drawable.btn_pause, image(R.id.playButton))
        assertEquals(sound(64), Sounds.played.last())
        assertEquals("piano_button_on_1", look(key(64)))
        // 4/5 of 468 ms is about 374 ms, so at 400 ms the key is released.
        idle(300) // released after 4/5 of its 468 ms
        assertEquals("piano_button_off", look(key(64)))
        idle(700)
        assertEquals("00:01/00:08", text(R.id.playerStatusFirstTextView))
        // At 1100 ms, E4 has sounded at 0, 500 and 1000 ms.
        assertEquals(3, Sounds.played.count { it == sound(64) })

        click(R.id.playButton) // pause
        assertEquals(R.drawable.btn_play, image(R.id.playButton))
        // While paused, no note plays.
        idle(2000)
        assertEquals(3, Sounds.played.count { it == sound(64) })
        click(R.id.playButton) // on from where it paused: E4 at 2000 ms
        idle(1000)
        assertEquals(4, Sounds.played.count { it == sound(64) })

        click(R.id.stopButton)
        val played = Sounds.played.size
        // After a stop, nothing plays over the song's whole length, and the clock resets.
        idle(8000)
        assertEquals(played, Sounds.played.size)
        assertEquals("00:00/00:08", text(R.id.playerStatusFirstTextView))
        assertEquals(R.drawable.btn_play, image(R.id.playButton))
    }

    @Test
    fun lessonWaitsForEachKeyAndKeepsTheStars() {
        val song = choose(62)
        click(R.id.learnToPlay)
        // The lesson counts 11 notes and waits on the first one.
        assertEquals("notes: 00/11", text(R.id.playerStatusFirstTextView))
        touch(key(62)) // a wrong key: counted, and the lesson still waits for E4
        assertEquals("piano_button_on_1", look(key(64)))
        assertEquals("notes: 00/11", text(R.id.playerStatusFirstTextView))

        val melody = listOf(64, 64, 64, 64, 64, 64, 64, 67, 60, 62, 64)
        for ((i, note) in melody.withIndex()) {
            if (i == 5) { // the learn button asks before it stops the lesson; cancel goes on
                click(R.id.learnToPlay)
                val question = dialog<CustomDialog>()
                assertEquals("Stop the lesson", question.findViewById<TextView>(R.id.dialogTitleTextView).text)
                // The first button cancels, and the lesson goes on from the same note.
                question.findViewById<View>(R.id.firstButton).performClick()
            }
            assertEquals("piano_button_on_1", look(key(note)))
            touch(key(note))
            assertEquals(String.format("notes: %02d/11", i + 1), text(R.id.playerStatusFirstTextView))
        }

        // each wrong click costs one of the three stars: two stars, each with its sound
        val stars = dialog<WinStarsDialog>().findViewById<ViewGroup>(R.id.starsLayout)
        // Counts the star images drawn from the filled-star resource.
        val shown = { (0 until 3).count { shadowOf((stars.getChildAt(it) as ImageView).drawable).createdFromResId == R.drawable.loadtracks_star_2 } }
        assertTrue(AppDriver.idleUntil { shown() == 2 })
        // One star per sound, with the last two sounds coming from files 18 and 19.
        assertEquals(listOf(sound(18), sound(19)), Sounds.played.takeLast(2))
        // The stars earned are kept on the song in the database.
        assertEquals(2, song.bestStarsScore)
    }

    private fun choose(id: Int): MidiSongData {
        val realm = PianoApplication.pianoApplication.repositoryModule.realm
        // Waits until the song with that id is in the database.
        AppDriver.idleUntil { realm.where(MidiSongData::class.java).equalTo("id", id).findFirst() != null }
        val song = realm.where(MidiSongData::class.java).equalTo("id", id).findFirst()!!
        // gameController is private, so it is reached by reflection to load the song directly.
        val field = PianoActivity::class.java.getDeclaredField("gameController").apply { isAccessible = true }
        (field.get(activity) as GameController).loadSongData(song)
        return song
    }

    private fun key(midi: Int): KeyView {
        val keys = keyboard.getChildAt(0) as ViewGroup
        // single fails unless exactly one key has this MIDI number.
        return (0 until keys.childCount).map { keys.getChildAt(it) as KeyView }.single { it.keyNoteData.midiNumber == midi }
    }

    private fun touch(key: KeyView) {
        press(key)
        release(key)
        // 100 ms of looper time lets the app react to the release.
        idle(100)
    }

    private fun press(key: KeyView) {
        Thread.sleep(60) // the keyboard takes no touches for 50 ms after it scrolls
        // Subtracting scrollX turns the key's position on the whole keyboard into view
        // coordinates. y lies 5 px above the bottom of the key's touch area.
        motion(keyboard, key.touchArea.centerX() - keyboard.scrollX, MotionEvent.ACTION_DOWN, key.touchArea.bottom - 5)
    }

    private fun release(key: KeyView) =
            motion(keyboard, key.touchArea.centerX() - keyboard.scrollX, MotionEvent.ACTION_UP, key.touchArea.bottom - 5)

    private fun motion(view: View, x: Float, action: Int, y: Float = 1f) {
        val time = SystemClock.uptimeMillis()
        // Down time and event time are the same instant, with no meta keys.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
    }

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        // Runs only tasks already due, without moving the looper clock.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun move(id: Int) {
        click(id)
        scrolled()
    }

    private fun scrolled() { // the smooth scroll ends
        idle(1000)
        // After a second of looper time, computeScroll applies the scroller's final position to
        // scrollX.
        keyboard.computeScroll()
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The descriptor is closed once its offset has been read.
     */
    private fun sound(name: Int) = activity.assets.openFd("sounds/$name.wav").use { it.startOffset.toInt() }

    /**
     * Takes the drawable name from the shadow bitmap's description, between "drawable/" and the
     * next space.
     */
    private fun look(key: KeyView) =
            shadowOf((key.background as BitmapDrawable).bitmap).description.substringAfter("drawable/").substringBefore(" ")

    private fun image(id: Int) = shadowOf(activity.findViewById<ImageView>(id).drawable).createdFromResId

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Takes the most recently added dialog of the type and returns its window's root view.
     */
    private inline fun <reified T : CustomDialog> dialog(): View =
            activity.supportFragmentManager.fragments.filterIsInstance<T>().last().dialog!!.window!!.decorView
}
