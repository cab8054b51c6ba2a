/*
 * Tests the repository module's cloud song calls against a server on SongServer's default port.
 * That server is either a SongServer holding one song or a bare HTTP server answering an empty
 * list without page headers. refreshSongs reports the page count through a PublishSubject. The
 * stored CloudSongData with id 1 is checked after a refresh, a like and a notes-only update.
 */
package pl.weldevo.pianos.repository

import android.os.Looper
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.weldevo.pianos.PianoApplication
import pl.weldevo.pianos.net.CloudSongBody
import songserver.SongServer

@RunWith(RobolectricTestRunner::class)
class RepositoryModuleCloudTest {
    /**
     * A no-op until a test starts a server, so tearDown works either way.
     */
    private var stopServer: () -> Unit = {}
    private val repository by lazy { (RuntimeEnvironment.getApplication() as PianoApplication).repositoryModule }

    @Before
    fun setUp() {
        // the calls run at once on the test thread; their results come on the main looper
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        stopServer()
        // Reset restores the io scheduler for later tests.
        RxJavaPlugins.reset()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun pageCount(pages: PublishSubject<Int>): Int? {
        var count: Int? = null
        // A PublishSubject does not replay, so this late subscription works only because the
        // result arrives during the idle below; count stays null if nothing came.
        pages.subscribe { count = it }
        idle()
        return count
    }

    private fun storedSong() = repository.realm.where(CloudSongData::class.java).equalTo("id", 1).findFirst()!!

    @Test
    fun refreshSongIfNeeded_savesNewAndChangedSongs() {
        val server = SongServer().apply { start(SongServer.DEFAULT_PORT) }
        stopServer = server::stop
        server.addSong("Jingle bells", "[]", 12, 3, System.currentTimeMillis() / 1000)

        // The error handler rethrows, so a failed call fails the test.
        assertEquals(1, pageCount(repository.refreshSongs(1) { throw it }))
        assertEquals("Jingle bells" to 3, storedSong().title to storedSong().likesCount)

        repository.likeSong(storedSong()).subscribe { repository.refreshSongIfNeeded(it) }
        idle()
        // The like's reply, passed to refreshSongIfNeeded, raises the stored count from 3 to 4.
        assertEquals(4, storedSong().likesCount)

        // the notes alone do not mark the song for saving: the stored (managed) song takes them in place
        val notesOnly = Gson().fromJson("""{"id":1,"name":"Jingle bells","midiNotes":"[{}]","duration":12,
            "likesCount":4,"createdAt":${storedSong().createdAt}}""", CloudSongBody::class.java)
        repository.refreshSongIfNeeded(notesOnly)
        assertEquals("[{}]" to 4, storedSong().midiNotes to storedSong().likesCount)
    }

    @Test
    fun pageCount_withoutHeader_isZero() {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), SongServer.DEFAULT_PORT), 0)
        server.createContext("/") { exchange ->
            exchange.sendResponseHeaders(200, 2)
            exchange.responseBody.use { it.write("[]".toByteArray()) }
        }
        server.start()
        stopServer = { server.stop(0) }

        assertEquals(0, pageCount(repository.refreshSongs(1) { throw it }))
    }
}
