package lib.core.main.dialog

import app.consent.ConsentFragment
import app.main.CoreMainActivity

/** Shows the start-up consent flow (ConsentFragment) over the activity; CoreMainActivity removes it when it finishes. */
class StartupDialog private constructor(private val activity: CoreMainActivity) {

    fun show() {
        val fragmentManager = activity.supportFragmentManager
        // At most one flow at a time. It is skipped when one is already added under TAG, or when
        // the state is saved and a commit would throw.
        if (!activity.canCommitFragments() || fragmentManager.findFragmentByTag(TAG) != null) return
        fragmentManager.beginTransaction().add(ConsentFragment(), TAG).commit()
    }

    class Builder(private val activity: CoreMainActivity) {
        fun build() = StartupDialog(activity)
    }

    companion object {
        const val TAG = "STARTUP_DIALOG"
    }
}
