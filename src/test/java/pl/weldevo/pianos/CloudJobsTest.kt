/*
 * Drives PianoActivity under Robolectric against a local SongServer to check cloud playlist
 * paging, search, hot and new modes, likes, adding to My list and sharing user songs. Each test
 * seeds the server through addSong, opens the playlist through openPlaylist, then polls the UI
 * with idleUntil, which fails the test when AppDriver.idleUntil runs out of time. The activity
 * field is shared by the helpers, and openPlaylist starts the app only when it is not yet set. The
 * share tests therefore start the app themselves, because addUserSong reaches the repository
 * through the activity. After each test, tearDown stops the server only if startServer ran, and it
 * always clears the local billing database.
 */
package pl.weldevo.pianos

import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import org.junit.After
import pl.weldevo.gms.payments.forgetLocalBillingDb
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.weldevo.pianolessonschristmas.R
import pl.weldevo.pianos.dialog.CustomDialog
import pl.weldevo.pianos.midi.MidiNote
import pl.weldevo.pianos.playlist.ISongData
import pl.weldevo.pianos.repository.CloudSongData
import pl.weldevo.pianos.repository.UserSongData
import pl.weldevo.pianos.repository.Utils
import songserver.SongServer

/** The cloud playlist and sharing, through PianoActivity against the songs-server stand-in. */
@RunWith(RobolectricTestRunner::class)
class CloudJobsTest {
    private val server = SongServer()
    /**
     * Set by startServer. Two tests start the server late or never, so tearDown must not stop one
     * that was never started.
     */
    private var serverStarted = false
    private lateinit var activity: PianoActivity
    /**
     * Seconds since the epoch. addSong subtracts daysAgo * day, so daysAgo = 40 dates a song
     * 3,456,000 seconds back.
     */
    private val now = System.currentTimeMillis() / 1000
    private val day = 24 * 60 * 60L

    @After
    fun tearDown() {
        if (serverStarted) server.stop()
        forgetLocalBillingDb()
    }

    private fun startServer() = server.start(SongServer.DEFAULT_PORT).also { serverStarted = true }

    /**
     * Returns the server's own song object, so a test can read its likesCount afterwards. By
     * default a song has no likes and is one day old.
     */
    private fun addSong(name: String, likes: Int = 0, daysAgo: Long = 1) = server.addSong(name, "[]", 12, likes, now - daysAgo * day)

    /**
     * Uses the default 10-second limit and turns a time-out into an assertion failure.
     */
    private fun idleUntil(done: () -> Boolean) = assertTrue(AppDriver.idleUntil(done = done))

    /** Lets the real time of the search debounce (400 ms) and the mode clicks' throttle (300 ms) pass. */
    private fun waitRealTime() {
        // The debounce and the throttle are measured in real time, so the idled looper alone
        // cannot expire them. The condition that follows is never true, so the looper always runs
        // for the full 200 ms.
        Thread.sleep(500)
        AppDriver.idleUntil(200) { false }
    }

    /**
     * The root defaults to the whole window. Passing a row or a dialog view narrows the id lookup
     * to that view, which matters because every row has its own like and add buttons.
     */
    private fun click(id: Int, root: View = activity.window.decorView) = root.findViewById<View>(id).performClick()

    private val list get() = activity.findViewById<ListView>(R.id.playlistListView)

    /**
     * The adapter's last position is never read as a song, so 51 adapter entries give 50 songs.
     */
    private fun songs() = (0 until list.adapter.count - 1).map { list.adapter.getItem(it) as ISongData }

    private fun titles() = songs().map { it.getTitle("en") }

    /** The row the list shows for a position, scrolled into view. */
    private fun row(position: Int): View {
        // setSelection only asks the list to scroll. The wait below holds until the row is laid
        // out, and getChildAt takes an index relative to the first visible row: position 49 with
        // row 44 on top gives child 5.
        list.setSelection(position)
        idleUntil { position in list.firstVisiblePosition..list.lastVisiblePosition }
        return list.getChildAt(position - list.firstVisiblePosition)
    }

    /**
     * Waits until the resolved string appears among the visible, non-blank texts of the window.
     */
    private fun showsMessage(id: Int) = idleUntil { activity.getString(id) in AppDriver.texts(activity.window.decorView) }

    private fun dialogText(): String {
        idleUntil { activity.supportFragmentManager.fragments.any { it is CustomDialog } }
        // The last CustomDialog is taken, so the newest dialog is read when an older one is still
        // attached.
        val dialog = activity.supportFragmentManager.fragments.last { it is CustomDialog }
        return dialog.requireView().findViewById<TextView>(R.id.dialogTextView).text.toString()
    }

    private fun clickDialogButton(id: Int) {
        val dialog = activity.supportFragmentManager.fragments.last { it is CustomDialog }
        click(id, dialog.requireView())
        // Waits until every CustomDialog is gone, so the next step cannot see the dialog that is
        // closing.
        idleUntil { activity.supportFragmentManager.fragments.none { it is CustomDialog } }
    }

    private fun openPlaylist(cloud: Boolean) {
        // Starts the app only on first use, so a test that already started it keeps its activity
        // and its seeded data.
        if (!::activity.isInitialized) activity = AppDriver.start().get()
        click(R.id.foldersButton)
        idleUntil { activity.findViewById<View>(R.id.playlistListView) != null }
        // The cloud tab is clicked only after the playlist view exists.
        if (cloud) click(R.id.cloudSongsButton)
    }

    private fun search(text: String) {
        activity.findViewById<EditText>(R.id.searchEditText).setText(text)
    }

    @Test
    fun cloudPlaylist_listsFiftySongsAPageAndLoadsTheNextNearTheEnd() {
        startServer()
        (1..120).forEach { addSong("Song %03d".format(it)) }

        // 120 songs in pages of 50. Scrolling to the last row of a page loads the next one: 50,
        // then 100, then the remaining 20.
        openPlaylist(cloud = true)
        idleUntil { songs().size == 50 }
        assertEquals("Song 001", titles().first())

        row(49)
        idleUntil { songs().size == 100 }
        row(99)
        idleUntil { songs().size == 120 }
        assertEquals("Song 120", titles().last())
    }

    @Test
    fun cloudPlaylist_searchesFromTwoLetters_andShowsHotAndNewSongs() {
        startServer()
        (1..50).forEach { addSong("Carol %02d".format(it), likes = 10, daysAgo = 30) }
        addSong("Zebra song", daysAgo = 1)
        addSong("Holly", daysAgo = 2)
        addSong("Old tree", daysAgo = 40)
        openPlaylist(cloud = true)
        idleUntil { songs().size == 50 }

        search("z")
        waitRealTime()
        // A single letter does not filter the list yet.
        assertEquals(50, songs().size)
        search("qq") // no pages found: the next search still asks for its first page
        waitRealTime()
        search("ze")
        idleUntil { titles() == listOf("Zebra song") }

        // Of the four kinds of song seeded, only the songs dated one and two days back appear in
        // hot mode, and the 30-day carols with 10 likes stay out.
        click(R.id.hotModeButton)
        idleUntil { titles() == listOf("Holly", "Zebra song") }

        // Lets the 300 ms throttle from the hot click pass, so the new-mode click is not dropped.
        waitRealTime()
        click(R.id.newModeButton)
        // New mode lists all 53 songs, newest first, so the 40-day-old song comes last.
        idleUntil { songs().size == 53 }
        assertEquals(listOf("Zebra song", "Holly"), titles().take(2))
        assertEquals("Old tree", titles().last())
    }

    @Test
    fun cloudSong_isLikedOnce_andAddedToMyListOnce() {
        startServer()
        val song = addSong("Jingle bells", likes = 3)
        openPlaylist(cloud = true)
        idleUntil { songs().size == 1 }

        click(R.id.likeSongButton, row(0))
        showsMessage(R.string.like_success_info)
        // The like count shown goes from the seeded 3 to 4.
        idleUntil { row(0).findViewById<TextView>(R.id.likeSongButton).text == "4" }
        click(R.id.likeSongButton, row(0))
        showsMessage(R.string.sound_is_already_liked_info)
        // The refused second like leaves the server's count at 4.
        assertEquals(4, song.likesCount)

        click(R.id.addSongButton, row(0))
        assertEquals(activity.getString(R.string.add_song_to_list_info), dialogText())
        clickDialogButton(R.id.secondButton)
        showsMessage(R.string.song_added_to_list_info)
        click(R.id.addSongButton, row(0))
        showsMessage(R.string.song_is_already_on_list_info)
        // The second add only shows a message and opens no confirmation dialog.
        assertTrue(activity.supportFragmentManager.fragments.none { it is CustomDialog })

        click(R.id.mySongsButton)
        idleUntil { songs().firstOrNull() is CloudSongData }
        // My list keeps the cloud song with its updated count and its liked state.
        assertEquals(listOf(4, true), (songs().first() as CloudSongData).let { listOf(it.likesCount, it.isLiked) })
    }

    @Test
    fun unreachableServer_showsTheInternetError_andTheFirstPageLoadsAgainLater() {
        // No server is running yet, so the first page request fails.
        openPlaylist(cloud = true)
        showsMessage(R.string.load_songs_internet_error_info)

        startServer()
        addSong("Holly", daysAgo = 1)
        addSong("Old tree", daysAgo = 40)
        // Switching mode after the server comes up requests a first page again. Hot mode leaves
        // out the 40-day-old song.
        click(R.id.hotModeButton)
        idleUntil { titles() == listOf("Holly") }
        waitRealTime()
        click(R.id.searchModeButton)
        idleUntil { titles() == listOf("Holly", "Old tree") }
    }

    private fun addUserSong(title: String, notes: Int, shared: Boolean = false): UserSongData {
        val repository = (activity.application as PianoApplication).repositoryModule
        // Each note starts 1000 ms after the previous one and lasts 500 ms, on pitches 60, 61, and
        // so on.
        val song = Utils.createNewUserFile((0 until notes).map { MidiNote(it * 1000, 0, 60 + it, 500) }, repository.realm, title)
        // Realm objects may only be changed inside a write transaction.
        repository.realm.executeTransaction { song.isShared = shared }
        return song
    }

    @Test
    fun share_afterTheRewardedAd_makesTheUserSongACloudSongOnMyList() {
        startServer()
        // Started before addUserSong, which needs the activity's application to reach the
        // repository.
        activity = AppDriver.start().get()
        addUserSong("My carol", notes = 10)
        openPlaylist(cloud = false)

        click(R.id.shareButton, row(0))
        assertEquals(activity.getString(R.string.add_song_to_playlist_info), dialogText())
        clickDialogButton(R.id.secondButton)
        showsMessage(R.string.song_shared_success_info)

        // Leaving and reopening the playlist reloads it. The shared song then comes back as a
        // cloud song, and no user song is left.
        activity.onBackPressed()
        openPlaylist(cloud = false)
        assertEquals("My carol", (songs().first() as CloudSongData).title)
        assertTrue(songs().none { it is UserSongData })
    }

    @Test
    fun share_withAdsRemoved_sharesWithoutTheAd() {
        startServer()
        activity = AppDriver.start().get()
        BillingClient.grantPurchase(activity, activity.packageName + ".noads")
        // Waits for the purchase to take effect, so the share dialog shows its no-ads text.
        idleUntil { activity.isNoAdsActive() }
        addUserSong("My carol", notes = 10)
        openPlaylist(cloud = false)

        click(R.id.shareButton, row(0))
        assertEquals(activity.getString(R.string.add_song_to_playlist_info_no_ads), dialogText())
        clickDialogButton(R.id.secondButton)
        showsMessage(R.string.song_shared_success_info)
    }

    @Test
    fun share_refusesTooShortAndAlreadySharedSongs() {
        activity = AppDriver.start().get()
        // Nine notes are one too few to share, while ten are accepted. The test expects the rows
        // in the order the songs were added.
        addUserSong("Short", notes = 9)
        addUserSong("Shared", notes = 10, shared = true)
        openPlaylist(cloud = false)

        click(R.id.shareButton, row(0))
        assertEquals(activity.getString(R.string.to_short_song_info), dialogText())
        // The first button closes the refusal dialog, so the second share can show its own dialog.
        clickDialogButton(R.id.firstButton)
        click(R.id.shareButton, row(1))
        assertEquals(activity.getString(R.string.already_shared_song_info), dialogText())
    }
}
