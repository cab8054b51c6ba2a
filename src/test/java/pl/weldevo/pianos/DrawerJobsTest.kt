/*
 * Opens the drawer and its items (settings, about, more apps, rate us, the multi-apps button and
 * the ads consent reset) on a running PianoActivity. Each click or back press is followed by
 * settle, which both runs the main looper and draws the window, since the drawer moves only while
 * it is drawn. Settings are changed through the spinners of the settings list, in the order
 * language (0), keyboard range (1) and note labels (2). restart tears the activity down and starts
 * a new one, so a test can check that a choice outlasts a restart. Keys are read from the first
 * child of the keyboard view.
 */
package pl.weldevo.pianos

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.Spinner
import androidx.fragment.app.DialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import pl.weldevo.pianolessonschristmas.R
import pl.weldevo.pianos.keyboard.KeyView
import java.time.Duration

/** The drawer's settings, about, more apps, rate us, the multi-apps button and the ads consent reset. */
@RunWith(RobolectricTestRunner::class)
class DrawerJobsTest {

    /** Runs the looper and draws frames: Robolectric draws none itself, and the drawer slides in while drawn. */
    private fun settle(activity: PianoActivity) {
        // A 1x1 bitmap is enough, because only the drawing calls matter, not the pixels.
        val canvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        // Twenty rounds of 50 ms give one second of looper time, with a frame drawn after each.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            activity.window.decorView.draw(canvas)
        }
    }

    private fun click(activity: PianoActivity, id: Int) {
        activity.findViewById<View>(id).performClick()
        settle(activity)
    }

    private fun back(activity: PianoActivity) {
        activity.onBackPressed()
        settle(activity)
    }

    private fun drawerOpen(activity: PianoActivity) = activity.drawerLayout.isDrawerOpen(activity.drawerMenuLayout)

    /** Opens the drawer and its settings list; returns its spinners. */
    private fun openSettings(activity: PianoActivity): List<Spinner> {
        click(activity, R.id.settingsButton)
        click(activity, R.id.settingsMenuImageView)
        val list = activity.findViewById<ListView>(R.id.settingsListView)
        // Only the rows the list has laid out are read. The index follows the row order.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById(R.id.settingElementSpinner) }
    }

    private fun choose(activity: PianoActivity, setting: Int, position: Int) {
        // The settings are reopened on every choice, so the spinners are fresh.
        openSettings(activity)[setting].setSelection(position)
        settle(activity)
    }

    /** The app is closed and started again. */
    private fun restart(controller: ActivityController<PianoActivity>): PianoActivity {
        // The activity goes through pause, stop and destroy before a new one is started.
        controller.pause().stop().destroy()
        return AppDriver.start().get()
    }

    private fun whiteKeys(activity: PianoActivity): List<KeyView> {
        val keys = activity.keyboardView.getChildAt(0) as ViewGroup
        return (0 until keys.childCount).map { keys.getChildAt(it) as KeyView }.filter { it.keyNoteData.isWhite }
    }

    /**
     * Integer division: a 1400 px keyboard with 100 px white keys shows 14.
     */
    private fun whiteKeysShown(activity: PianoActivity) = activity.keyboardView.width / whiteKeys(activity)[0].width

    /** The texts each white key draws on itself. */
    private fun keyLabels(activity: PianoActivity): List<String> {
        val texts = mutableListOf<String>()
        // This canvas records only drawText calls; all other drawing goes to the tiny bitmap.
        val canvas = object : Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                texts += text
            }
        }
        whiteKeys(activity).forEach { it.draw(canvas) }
        return texts
    }

    private fun consentDialog(activity: PianoActivity) =
        activity.supportFragmentManager.findFragmentByTag("GDPR_POP_UP") as DialogFragment?

    @Test
    fun settingsItemShowsTheSettingsWithTheirChoices() {
        val activity = AppDriver.start().get()
        click(activity, R.id.settingsButton)
        assertTrue(drawerOpen(activity))
        click(activity, R.id.settingsMenuImageView)
        // Each setting contributes its name and then its current choice.
        assertEquals(listOf("Language", "English", "Keyboard range", "14", "Note labels", "Off"),
            AppDriver.texts(activity.findViewById(R.id.settingsListView)))
    }

    @Test
    fun choosingALanguageRestartsTheActivityInIt() {
        val activity = AppDriver.start().get()
        // Choosing the second language finishes the activity and starts it anew.
        choose(activity, 0, 1)
        assertTrue(activity.isFinishing)
        // The new activity is built from the intent the old one started, so it opens in the chosen
        // language.
        val controller = Robolectric.buildActivity(PianoActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        val restarted = controller.get()
        click(restarted, R.id.foldersButton)
        val texts = AppDriver.texts(restarted.mainFragmentLayout)
        assertTrue(texts.toString(), texts.containsAll(listOf("Moje utwory", "James Lord Pierpont - Dzwonki sań(00:08)")))
    }

    @Test
    fun keyboardRangeSetsTheWhiteKeysShownAlsoAfterARestart() {
        val controller = AppDriver.start()
        assertEquals(14, whiteKeysShown(controller.get()))
        // The range choices start at 10, so position 10 is a range of 20 and the default 14 is
        // position 4.
        choose(controller.get(), 1, 20 - 10)
        assertEquals(20, whiteKeysShown(controller.get()))
        val restarted = restart(controller)
        assertEquals(20, whiteKeysShown(restarted))
        assertEquals("20", openSettings(restarted)[1].selectedItem)
    }

    @Test
    fun noteLabelsShowOnTheWhiteKeysAlsoAfterARestartUntilTurnedOff() {
        val controller = AppDriver.start()
        assertEquals(emptyList<String>(), keyLabels(controller.get()))
        choose(controller.get(), 2, 1)
        // Position 1 turns the labels on. The white keys are labelled from A0 upward.
        assertEquals(listOf("A0", "B0", "C1"), keyLabels(controller.get()).take(3))
        val restarted = restart(controller)
        // After the restart, every one of the 52 white keys still draws a label.
        assertEquals(52, keyLabels(restarted).size)
        choose(restarted, 2, 0)
        assertEquals(emptyList<String>(), keyLabels(restarted))
    }

    @Test
    fun aboutAndMoreAppsShowAndBackClosesThemThenTheDrawer() {
        val activity = AppDriver.start().get()
        click(activity, R.id.settingsButton)
        click(activity, R.id.aboutUsMenuImageView)
        // The about page shows its text and the site link. The logo opens that link.
        assertEquals(listOf(activity.getString(R.string.about_text), activity.getString(R.string.pianos_www_link)), AppDriver.texts(activity.settingsFragmentLayout))
        click(activity, R.id.logoWeldevoImageView)
        assertEquals(activity.getString(R.string.pianos_www_link), shadowOf(activity).nextStartedActivity.dataString)
        back(activity)
        // The first back press hides the about page but leaves the drawer open.
        assertEquals(View.INVISIBLE, activity.settingsFragmentLayout.visibility)
        click(activity, R.id.moreAppsMenuImageView)
        assertEquals(listOf(activity.getString(R.string.more_apps)), AppDriver.texts(activity.settingsFragmentLayout))
        back(activity)
        assertEquals(View.INVISIBLE, activity.settingsFragmentLayout.visibility)
        assertTrue(drawerOpen(activity))
        // With no page shown, back closes the drawer without finishing the activity.
        back(activity)
        assertFalse(drawerOpen(activity))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun rateUsAndMultiAppsOpenTheStorePages() {
        val activity = AppDriver.start().get()
        click(activity, R.id.multiAppsImageView)
        assertEquals("https://play.google.com/store/apps/details?id=com.example.musicapp",
            shadowOf(activity).nextStartedActivity.dataString)
        click(activity, R.id.settingsButton)
        // Rate us opens the store page of this app's own package.
        click(activity, R.id.rateUsImageView)
        assertEquals("https://play.google.com/store/apps/details?id=${activity.packageName}",
            shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun resetAdsButtonAsksForConsentAgain() {
        val telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager::class.java)
        // A Polish SIM country makes the app ask for consent at start.
        shadowOf(telephony).setSimCountryIso("pl")
        val activity = AppDriver.start().get()
        settle(activity)
        consentDialog(activity)!!.requireView().findViewById<View>(R.id.consentAcceptButton).performClick()
        settle(activity)
        assertEquals(null, consentDialog(activity))
        openSettings(activity)
        // After consent was given, the reset button shows the dialog again.
        click(activity, R.id.resetAdsButton)
        assertTrue(consentDialog(activity)!!.dialog!!.isShowing)
    }
}
