/*
 * Launches the app against a local SongServer and lets two seconds pass. It then draws the
 * activity window and each shown dialog window into bitmaps, writes them as PNG files in the
 * directory named by the screenshot.dir property, and prints each file path and the texts found on
 * screen. The server is stopped in finally even when drawing or writing fails.
 */
package pl.weldevo.pianos

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import songserver.SongServer
import java.io.File
import java.io.FileOutputStream

/** Starts the app (not part of the test run): `mvn -q test -Dtest=RunApp`; writes target/screenshot.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp {
    @Test
    fun run() {
        val server = SongServer()
        server.start(SongServer.DEFAULT_PORT)
        try {
            val activity = AppDriver.start().get()
            AppDriver.idleUntil(2000) { false }
            for (window in listOf(activity.window) + activity.supportFragmentManager.fragments
                .mapNotNull { (it as? androidx.fragment.app.DialogFragment)?.dialog?.window }) {
                val view = window.decorView
                // createBitmap throws on a zero width or height, so the decor view must have been
                // laid out during the wait.
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                val file = File(System.getProperty("screenshot.dir"), if (window == activity.window) "screenshot.png" else "screenshot-dialog.png")
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Screenshot: ${file.absolutePath}")
                println("Texts on screen: " + AppDriver.texts(view).joinToString(" | "))
            }
        } finally {
            server.stop()
        }
    }
}
