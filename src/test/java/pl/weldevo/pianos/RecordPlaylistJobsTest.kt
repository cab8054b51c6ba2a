/*
 * Tests recording and the playlist by driving the whole PianoActivity, started through AppDriver
 * under Robolectric, with clicks, touch events and dialog answers. touchKey sends a press and
 * release to the keyboard view, and answer fills in and confirms whichever CustomDialog is open.
 * openPlaylist and row find playlist rows by the leading text of their views. The tests then check
 * the status line, the button images and what the repository's Realm holds, and they simulate
 * restarts by tearing down the first activity controller and starting a new activity.
 */
package pl.weldevo.pianos

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.weldevo.pianolessonschristmas.R
import pl.weldevo.pianos.controller.GameSongScore
import pl.weldevo.pianos.dialog.CustomDialog
import pl.weldevo.pianos.dialog.EditTextDialog
import pl.weldevo.pianos.midi.MidiNote
import pl.weldevo.pianos.playlist.PlaylistFragment
import pl.weldevo.pianos.repository.CloudSongData
import pl.weldevo.pianos.repository.MidiSongData
import pl.weldevo.pianos.repository.UserSongData
import pl.weldevo.pianos.repository.Utils

/** Recording a song, and the playlist of my songs. */
@RunWith(RobolectricTestRunner::class)
class RecordPlaylistJobsTest {

    /**
     * A getter, so every use reads repositoryModule from the current PianoApplication instead of
     * keeping an earlier one.
     */
    private val repository get() = PianoApplication.pianoApplication.repositoryModule

    private fun PianoActivity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * The second player status line as plain text: the recording time such as 00:01, the loaded
     * song's title, or an empty string.
     */
    private fun PianoActivity.status() = findViewById<TextView>(R.id.playerStatusSecondTextView).text.toString()

    /**
     * The resource the drawable was created from, via Robolectric's shadow, which tells the
     * btn_rec_1 and btn_rec_2 images apart.
     */
    private fun ImageView.imageRes() = shadowOf(drawable).createdFromResId

    private fun wait(ms: Long) = AppDriver.idleUntil(ms) { false }

    /** A finger on the keyboard, [x] pixels from its visible left edge. */
    private fun touchKey(activity: PianoActivity, x: Float) {
        val keyboard = activity.findViewById<View>(R.id.keyboardView)
        wait(200) // the keyboard ignores touches right after it scrolls
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Press and release each get the current uptime; the touch lies 10 px below the
            // keyboard's top.
            val now = SystemClock.uptimeMillis()
            keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10f, 0))
        }
        // These 300 ms plus the 200 ms before the next press put at least half a second between
        // two touched keys, enough for the recording test's gap of 300 ms or more.
        wait(300)
    }

    /**
     * The last fragment of type T is the dialog added most recently; null when none is attached.
     */
    private inline fun <reified T : CustomDialog> PianoActivity.dialog(): View? =
        supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull()?.view

    /** Types [text] (if any) into the open dialog and presses its second button (OK, yes). */
    private fun PianoActivity.answer(text: String? = null): View {
        // Fails with "no dialog" if none appears while AppDriver idles.
        check(AppDriver.idleUntil { dialog<CustomDialog>() != null }) { "no dialog" }
        val view = dialog<CustomDialog>()!!
        text?.let { view.findViewById<TextView>(R.id.editTextView).text = it }
        view.findViewById<View>(R.id.secondButton).performClick()
        // The view is returned even after the press, so a caller can read an error the dialog kept
        // showing, as with the empty and too-long names.
        wait(200)
        return view
    }

    private fun PianoActivity.playlistRows(): List<View> {
        val list = findViewById<ListView>(R.id.playlistListView) ?: return emptyList()
        // Only the rows the ListView has made as child views; its count, used in a test below,
        // covers every adapter item.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Matches by prefix because a row's text carries the duration, as in Mine(00:01); throws
     * NoSuchElementException when no row matches.
     */
    private fun PianoActivity.row(title: String) = playlistRows().first { row -> AppDriver.texts(row).any { it.startsWith(title) } }

    private fun PianoActivity.openPlaylist() {
        click(R.id.foldersButton)
        check(AppDriver.idleUntil { playlistRows().isNotEmpty() }) { "no playlist" }
    }

    @Test
    fun recordsTouchedKeysWithTheirTimesAndSavesTheSongUnderAValidName() {
        val activity = AppDriver.start().get()
        val record = activity.findViewById<ImageView>(R.id.recordButton)
        activity.click(R.id.recordButton)
        assertTrue(AppDriver.idleUntil { activity.status() == "00:01" })
        assertEquals(R.drawable.btn_rec_2, record.imageRes())
        touchKey(activity, 30f)
        // x 30 and x 150 fall on different keys, as the note number check below requires.
        touchKey(activity, 150f)
        activity.click(R.id.recordButton)

        // An empty name keeps the dialog open with its error, and so does a name of 255
        // characters.
        assertEquals("The name is empty", activity.answer("").findViewById<TextView>(R.id.dialogTextView).text)
        assertEquals("The name is too long", activity.answer("x".repeat(255)).findViewById<TextView>(R.id.dialogTextView).text)
        activity.answer("Carol")
        assertNull(activity.dialog<EditTextDialog>())

        val song = repository.realm.where(UserSongData::class.java).findFirst()!!
        val notes = song.midiNotes.toList()
        assertEquals("Carol", song.title)
        assertEquals(2, notes.size)
        assertTrue(notes[1].noteNumber != notes[0].noteNumber && notes[1].startTime - notes[0].startTime >= 300)
        assertEquals("Carol", activity.status())
        assertEquals(R.drawable.btn_rec_1, record.imageRes())
    }

    @Test
    fun stoppingWithNothingRecordedGoesBackToThePianoWithoutAsking() {
        val activity = AppDriver.start().get()
        activity.click(R.id.recordButton)
        assertTrue(AppDriver.idleUntil { activity.status() == "00:01" })
        activity.click(R.id.recordButton)
        // 1.5 s gives a naming dialog time to appear; with no notes none should.
        wait(1500)
        assertNull(activity.dialog<EditTextDialog>())
        assertEquals("", activity.status())
        assertEquals(R.drawable.btn_rec_1, activity.findViewById<ImageView>(R.id.recordButton).imageRes())
    }

    @Test
    fun playlistListsTheSongsAndTheChosenOneIsLoadedAgainAfterARestart() {
        val first = AppDriver.start()
        val activity = first.get()
        // A one-note user song shown as 00:01, and an added cloud song whose row also shows its 4
        // likes.
        Utils.createNewUserFile(listOf(MidiNote(0, 0, 60, 1000)), repository.realm, "Mine")
        repository.realm.executeTransaction {
            it.insertOrUpdate(CloudSongData().apply { id = 7; title = "Snowfall"; isAdded = true; likesCount = 4 })
        }
        // A score computed with no clicks is stored for lesson 63, and the Silent Night row must
        // then show three loadtracks_star_2 images.
        val lesson = repository.realm.where(MidiSongData::class.java).equalTo("id", 63).findFirst()!!
        repository.updateGameScore(GameSongScore(lesson).apply { calculateStars() })

        activity.openPlaylist()
        assertEquals(listOf("Mine(00:01)", "Snowfall(00:00)", "4"), activity.playlistRows().take(2).flatMap { AppDriver.texts(it) })
        assertEquals(6 + 1, activity.findViewById<ListView>(R.id.playlistListView).count) // the songs, the end row
        val stars = activity.row("Franz Xaver Gruber - Silent Night").findViewById<ViewGroup>(R.id.starsLayout)
        assertEquals(List(3) { R.drawable.loadtracks_star_2 }, (0 until 3).map { (stars.getChildAt(it) as ImageView).imageRes() })
        activity.onBackPressed()
        assertTrue(AppDriver.idleUntil { activity.supportFragmentManager.fragments.none { it is PlaylistFragment } })

        activity.openPlaylist()
        val list = activity.findViewById<ListView>(R.id.playlistListView)
        // Position 0 is Mine's place, since the user song is listed first.
        list.performItemClick(activity.row("Mine"), 0, 0)
        assertTrue(AppDriver.idleUntil { activity.supportFragmentManager.fragments.none { it is PlaylistFragment } })
        assertEquals("Mine", activity.status())

        // The new activity shows Mine again, so the choice outlives the activity.
        first.pause().stop().destroy()
        assertEquals("Mine", AppDriver.start().get().status())
    }

    @Test
    fun playlistRenamesAndDeletesMySongsAndRemovesAddedCloudSongs() {
        val activity = AppDriver.start().get()
        Utils.createNewUserFile(listOf(MidiNote(0, 0, 60, 1000)), repository.realm, "Mine")
        repository.realm.executeTransaction {
            it.insertOrUpdate(CloudSongData().apply { id = 7; title = "Snowfall"; isAdded = true })
        }
        activity.openPlaylist()

        activity.row("Mine").findViewById<View>(R.id.editNameButton).performClick()
        activity.answer("Yours")
        activity.row("Snowfall").findViewById<View>(R.id.editNameButton).performClick()
        activity.answer("Frost")
        // The list is polled until its first two rows show both new names.
        assertTrue(AppDriver.idleUntil { activity.playlistRows().take(2).map { AppDriver.texts(it)[0] } == listOf("Yours(00:01)", "Frost(00:00)") })

        activity.row("Yours").findViewById<View>(R.id.deleteSongButton).performClick()
        activity.answer()
        activity.row("Frost").findViewById<View>(R.id.deleteSongButton).performClick()
        activity.answer()
        assertTrue(AppDriver.idleUntil { AppDriver.texts(activity.playlistRows()[0])[0].startsWith("James Lord Pierpont") })
        assertEquals(0, repository.realm.where(UserSongData::class.java).findAll().size)
        // The cloud song stays stored; deleting it from the playlist only clears isAdded.
        assertFalse(repository.realm.where(CloudSongData::class.java).findFirst()!!.isAdded)
    }

    @Test
    fun theChosenSongOnceDeletedIsNotLoadedAfterARestart() {
        val first = AppDriver.start()
        val activity = first.get()
        Utils.createNewUserFile(listOf(MidiNote(0, 0, 60, 1000)), repository.realm, "Mine")
        activity.openPlaylist()
        activity.findViewById<ListView>(R.id.playlistListView).performItemClick(activity.row("Mine"), 0, 0)
        check(AppDriver.idleUntil { activity.status() == "Mine" }) { "song not chosen" }
        activity.openPlaylist()
        activity.row("Mine").findViewById<View>(R.id.deleteSongButton).performClick()
        activity.answer()

        first.pause().stop().destroy()
        assertEquals("", AppDriver.start().get().status())
    }
}
