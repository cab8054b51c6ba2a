/*
 * Shows a settings list backed by an externally attached adapter, and shows or hides a reset
 * button depending on whether the no-ads purchase is owned.
 */
package pl.weldevo.pianos.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.lifecycle.asLiveData
import app.ui.base.ViewModelFragment
import app.ui.extensions.observe
import pl.weldevo.pianolessonschristmas.R

class SettingsFragment : ViewModelFragment() {
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observing with viewLifecycleOwner ties updates to the current view, so nothing is
        // delivered after that view is destroyed.
        getViewModel().isNoAdsPurchased.asLiveData().observe(viewLifecycleOwner) { hasAccess ->
            this@SettingsFragment.view?.findViewById<View>(R.id.resetAdsButton)?.let {
                if (hasAccess) {
                    it.visibility = View.GONE
                } else {
                    it.visibility = View.VISIBLE
                    // The adapter is read only when the button is clicked, so attaching it later
                    // still takes effect here.
                    it.setOnClickListener {
                        settingsManager?.refreshKeyboard()
                    }
                }
            }
        }
    }

    private var settingsManager: SettingsAdapter? = null

    /**
     * Call this before onCreateView, because the list gets its adapter only there.
     */
    fun attachSettingsManager(settingsManager: SettingsAdapter) {
        this.settingsManager = settingsManager
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.settings_fragment, container, false)
        // If no adapter is attached yet, the list gets null and stays empty.
        view.findViewById<ListView>(R.id.settingsListView)?.run {
            adapter = settingsManager
        }
        return view
    }

}
