/*
 * Fragment base that reports child-manager state and clears its view cache when the view is
 * destroyed.
 */
package app.ui.base

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {

    private var viewCache: HashMap<*, *>? = null

    /**
     * False once the child manager has saved state, after which committing transactions would lose
     * state.
     */
    fun isChildManagerIdle(): Boolean {
        return !childFragmentManager.isStateSaved
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }
}
