/*
 * Checks start-up under Robolectric: after AppDriver starts the app, the keyboard holds 88 keys.
 * With a SoundPool whose loads are slowed, the splash fragment stays resumed while the sounds
 * manager reports nothing loaded, and it leaves once loading is done.
 */
package pl.weldevo.pianos

import android.content.res.AssetFileDescriptor
import android.media.SoundPool
import android.os.Looper
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSoundPool
import pl.weldevo.pianolessonschristmas.R
import pl.weldevo.pianos.keyboard.KeyView

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun pianoScreenHoldsAllKeysAfterTheSplash() {
        val activity = AppDriver.start().get()
        val keys = (activity.findViewById<ViewGroup>(R.id.keyboardView).getChildAt(0) as ViewGroup)
        // Only KeyView children of the keyboard's first child are counted, so other views in that
        // row do not matter; 88 is a full piano.
        assertEquals(88, (0 until keys.childCount).count { keys.getChildAt(it) is KeyView })
    }

    /** A SoundPool whose every load takes 100 ms. */
    @Implements(SoundPool::class)
    class SlowSoundPool : ShadowSoundPool() {
        @Implementation
        protected fun load(afd: AssetFileDescriptor, priority: Int): Int = 1.also { Thread.sleep(100) }
    }

    @Test
    @Config(shadows = [SlowSoundPool::class])
    fun splashShowsWhileTheSoundsLoadAndLeavesOnceTheyAre() {
        // Built and set up directly, so the splash is inspected right after creation.
        val activity = Robolectric.buildActivity(PianoActivity::class.java).setup().get()
        val sounds = PianoApplication.pianoApplication.soundsManager
        val splash = activity.supportFragmentManager.fragments.filterIsInstance<SplashFragment>().single()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
        assertFalse(sounds.isLoaded())
        assertTrue(AppDriver.idleUntil(20_000) { activity.supportFragmentManager.fragments.none { it is SplashFragment } })
        assertTrue(sounds.isLoaded())
    }
}
