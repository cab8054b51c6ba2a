/*
 * Shows a naming dialog from DialogFactory in a bare FragmentActivity, with a validator that
 * rejects only the empty string. Pressing the second button with an empty field puts the
 * validator's message into the dialog text and skips the callback. Once text is typed, the same
 * press hands it to the callback.
 */
package pl.weldevo.pianos.dialog

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.weldevo.pianolessonschristmas.R

@RunWith(RobolectricTestRunner::class)
class EditTextDialogTest {

    @Test
    fun invalidNameShowsItsErrorInTheDialogAndValidNameIsSubmitted() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val names = mutableListOf<String>()
        val dialog = DialogFactory.newEditTextDialog("Save", "Name your song", "Cancel", "OK", { names.add(it) },
            object : EditTextDialog.InputValidator {
                override fun isValid(s: String) = s.isNotEmpty()
                override fun errorMessageFor(s: String) = "The name is empty"
            })
        dialog.show(activity.supportFragmentManager, null)
        // The show transaction runs on the main looper, and until it does requireView would throw.
        shadowOf(Looper.getMainLooper()).idle()
        val view = dialog.requireView()

        view.findViewById<TextView>(R.id.secondButton).performClick()
        assertEquals("The name is empty", view.findViewById<TextView>(R.id.dialogTextView).text.toString())
        // An empty list proves the callback was not run for the invalid name.
        assertEquals(emptyList<String>(), names)

        view.findViewById<TextView>(R.id.editTextView).text = "My song"
        view.findViewById<TextView>(R.id.secondButton).performClick()
        assertEquals(listOf("My song"), names)
    }
}
