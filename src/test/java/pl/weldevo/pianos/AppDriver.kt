package pl.weldevo.pianos

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Starts the app as Android would and drives its main looper for the tests. */
object AppDriver {

    fun start(): ActivityController<PianoActivity> {
        val controller = Robolectric.buildActivity(PianoActivity::class.java).setup()
        // setup() runs the activity up to resumed, but the splash fragment is still shown then.
        // Waiting until it is gone lets every test begin on the main screen; after 10 s check
        // throws IllegalStateException.
        check(idleUntil { controller.get().supportFragmentManager.fragments.none { it is SplashFragment } }) { "splash did not pass" }
        return controller
    }

    /** Runs the main looper (and lets background work finish) until [done] holds; false on time-out. */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // idleFor moves the looper's clock 100 ms and runs what falls due. The real 10 ms
            // sleep below gives background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(10)
        }
        return false
    }

    /**
     * Collects non-blank texts depth-first in child order; a parent that is not VISIBLE hides its
     * whole subtree.
     */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
