/*
 * Drives a consent dialog from the state of a ConsentViewModel shared at activity scope. Once the
 * view exists, each ConsentState maps to an action: UNINITIALIZED starts loading,
 * SHOW_GDPR_CONSENT shows the dialog, and LOADING or FINISHED dismisses it. Showing and dismissing
 * only run when isChildManagerIdle() holds; otherwise a flag is set and onResume repeats the step.
 * Answers from the dialog reach the view model through the ConsentListener callbacks.
 */
package app.consent

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import app.consent.dialog.ConsentDialog
import app.consent.state.ConsentListener
import app.consent.viewmodel2.ConsentState
import app.consent.viewmodel2.ConsentViewModel
import app.consent.viewmodel2.ConsentViewModelImpl
import app.main.CoreMainActivity
import app.ui.base.BaseFragment
import app.ui.extensions.observe
import timber.log.Timber

internal abstract class ConsentBaseFragment : BaseFragment(), ConsentListener {

    private var consentDialog: ConsentDialog? = null
    /**
     * Scoped to the activity and built with the main activity's default factory, so the view model
     * outlives this fragment and is shared with the activity.
     */
    private val viewModel: ConsentViewModel by activityViewModels<ConsentViewModelImpl>(
        factoryProducer = { getMainActivity().defaultViewModelProviderFactory }

    )


    companion object


    // Replayed in onResume when the transition could not run earlier
    private var pendingShow = false
    /**
     * Set when FINISHED arrives while the dismiss cannot run; cleared only by dismissConsent.
     */
    private var pendingDismiss = false


    /**
     * Used for both reused and newly created dialogs, so either one reports back to this fragment.
     */
    private fun attachDialog(fragment: ConsentDialog) {
        Timber.d("fragment = [$fragment]")
        fragment.setResourceProvider(viewModel.getResourceProvider())
        fragment.setConsentListener(this)
    }

    private fun showDialog(fragment: ConsentDialog) {
        Timber.d("fragment = [$fragment]")
        consentDialog = fragment
        attachDialog(fragment)
    }

    open fun showLoading() {
        Timber.d("()")
        consentDialog?.dismiss()
        getMainActivity().onDialogOpened()
    }


    private fun startLoading() {
        Timber.d("()")
        viewModel.start()
    }


    /**
     * Throws if the fragment is detached or hosted by another activity type.
     */
    private fun getMainActivity(): CoreMainActivity {
        return requireActivity() as CoreMainActivity
    }

    private fun observeState() {

        viewModel.state.observe(viewLifecycleOwner) { state ->
            Timber.d(state.toString())
            when (state) {

                ConsentState.UNINITIALIZED -> startLoading()
                ConsentState.SHOW_GDPR_CONSENT -> showConsent()
                ConsentState.LOADING -> showLoading()
                ConsentState.FINISHED -> dismissIfResumed()

            }
        }
    }

    private fun createConsentDialog(it: FragmentActivity) {
        Timber.d("it = [$it]")
        val fragment = ConsentDialog.newInstance()
        consentDialog = fragment
        // Shown under the same tag that showConsent searches for.
        fragment.show(it.supportFragmentManager.beginTransaction().addToBackStack(null), "GDPR_POP_UP")
        attachDialog(fragment)

    }


    private fun dismissIfResumed() {
        if (isChildManagerIdle())
            dismissConsent()
        else pendingDismiss = true
    }

    private fun showConsent() {
        Timber.d("()")
        getMainActivity().onDialogOpened()

        // When deferred, onDialogOpened has already been called and is called again on replay.
        if (!isChildManagerIdle()) {
            pendingShow = true
            return
        }
        pendingShow = false
        // A dialog already held under the tag is reused instead of a second one being shown.
        requireActivity().supportFragmentManager
            .findFragmentByTag("GDPR_POP_UP")?.let {
                showDialog(it as ConsentDialog)

            } ?: createConsentDialog(requireActivity())

    }


    override fun onResume() {
        super.onResume()
        // Show wins: if both flags are set, only the show is replayed, and pendingDismiss stays
        // set for a later resume.
        if (pendingShow)
            showConsent()
        else if (pendingDismiss)
            dismissConsent()
    }

    open fun dismissConsent() {
        Timber.d("()")
        pendingDismiss = false
        consentDialog?.dismiss()
        getMainActivity().onDialogDismissed()
    }

    override fun onStart() {
        super.onStart()
        Timber.d("()")
        viewModel.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("view = [$view], savedInstanceState = [$savedInstanceState]")
        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed.
        observeState()


    }

    override fun onConsentChanged(consentGiven: Boolean) {
        Timber.d("personalizedAds = [$consentGiven]")
        viewModel.setConsentGiven(consentGiven)

    }

    override fun onConsentReset() {
        Timber.d("()")
        viewModel.launchBilling(requireActivity())
    }
}
