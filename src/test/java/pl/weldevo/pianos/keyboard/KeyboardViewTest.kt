/*
 * Scrolls a bare KeyboardView set up to show 10 keys across a 1000 px width. Each key is then 100
 * px wide, and 52 white keys allow scrolling from 0 to (52 - 10) × 100 = 4200 px. Requests past
 * either end are clamped.
 */
package pl.weldevo.pianos.keyboard

import android.app.Application
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KeyboardViewTest {

    @Test
    fun scrollByKeysStopsAtBothEndsOfTheWhiteKeys() {
        val keyboard = KeyboardView(RuntimeEnvironment.getApplication(), null)
        keyboard.setup(10, false)
        layout(keyboard) // 10 keys of 100 px: the keys are made
        layout(keyboard) // and the row of 52 white keys measured

        keyboard.scrollByKeys(-7, false) // already at the left end
        keyboard.scrollByKeys(1, false)
        assertEquals(100, keyboard.scrollX)
        keyboard.scrollByKeys(100, false) // to the right end: 52 - 10 keys
        assertEquals(4200, keyboard.scrollX)
        // Beyond the right end the scroll stays at 4200, so one key back gives 4100.
        keyboard.scrollByKeys(7, false)
        keyboard.scrollByKeys(-1, false)
        assertEquals(4100, keyboard.scrollX)
    }

    private fun layout(view: View) {
        view.requestLayout()
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1000, 200)
    }
}
