package app.consent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** The consent flow StartupDialog adds: no view of its own to show, the flow shows ConsentDialog. */
internal class ConsentFragment : ConsentBaseFragment() {

    /**
     * Returns an empty placeholder View, so the fragment adds nothing visible to the activity's
     * layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        View(inflater.context)
}
