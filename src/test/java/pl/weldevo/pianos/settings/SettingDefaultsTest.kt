/*
 * Reads the settings defaults from a SettingsAdapter on a created but not set-up PianoActivity,
 * under different Robolectric qualifiers. Adding the pl locale makes the first item's default
 * index 1. The keyboard range defaults to 14 in the default phone configuration and to 18 with a
 * smallest width of 600 dp in landscape.
 */
package pl.weldevo.pianos.settings

import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.weldevo.pianos.PianoActivity

@RunWith(RobolectricTestRunner::class)
class SettingDefaultsTest {

    private fun settings(): SettingsAdapter {
        val activity = Robolectric.buildActivity(PianoActivity::class.java).get()
        return SettingsAdapter(activity, FrameLayout(activity), TextView(activity))
    }

    @Test
    @Config(qualifiers = "+pl")
    fun languageDefaultsToTheDeviceLanguage() {
        assertEquals(1, settings().getItem(0)!!.getDefaultIndex())
    }

    @Test
    fun keyboardRangeDefaultsTo14OnPhones() {
        assertEquals(14, settings().selectedRange)
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    fun keyboardRangeDefaultsTo18OnTablets() {
        assertEquals(18, settings().selectedRange)
    }
}
