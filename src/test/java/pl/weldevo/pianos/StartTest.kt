package pl.weldevo.pianos

import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.weldevo.pianolessonschristmas.R
import pl.weldevo.pianos.keyboard.KeyView

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun pianoScreenHoldsAllKeysAfterTheSplash() {
        val activity = AppDriver.start().get()
        val keys = (activity.findViewById<ViewGroup>(R.id.keyboardView).getChildAt(0) as ViewGroup)
        assertEquals(88, (0 until keys.childCount).count { keys.getChildAt(it) is KeyView })
    }
}
