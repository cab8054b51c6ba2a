/*
 * Extends BaseFragment with the activity-scoped consent view model, exposed through its contract,
 * and clears its own cache map on view destruction.
 */
package app.ui.base

import androidx.fragment.app.activityViewModels
import app.consent.viewmodel.BaseConsentViewModel
import app.consent.viewmodel.ConsentViewModelContract
import app.main.CoreMainActivity

open class ViewModelFragment : BaseFragment() {

    private var viewCache2: HashMap<*, *>? = null

    /**
     * Shared by fragments of the same host activity; the host must be a CoreMainActivity or the
     * cast throws on first access.
     */
    private val viewModel: BaseConsentViewModel by activityViewModels {
        (activity as CoreMainActivity).viewModelFactory
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache2?.clear()
    }

    fun getViewModel(): ConsentViewModelContract {
        return viewModel
    }
}
