/*
 * Dialog base that exposes the activity-scoped consent view model through its contract and clears
 * its view cache when the dialog's view is destroyed.
 */
package app.ui.base

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.activityViewModels
import app.consent.viewmodel.BaseConsentViewModel
import app.consent.viewmodel.ConsentViewModelContract
import app.main.CoreMainActivity

open class BaseDialogFragment : AppCompatDialogFragment() {

    private var viewCache: HashMap<*, *>? = null

    /**
     * Built lazily on first access from the host activity's factory, so the host must be a
     * CoreMainActivity or the cast throws.
     */
    private val viewModel: BaseConsentViewModel by activityViewModels {
        (activity as CoreMainActivity).viewModelFactory
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun getViewModel(): ConsentViewModelContract {
        return viewModel
    }
}
