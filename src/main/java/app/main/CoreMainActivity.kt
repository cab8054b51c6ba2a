/*
 * Base activity that connects the consent view model to the ads and to the start-up consent flow.
 * The factory from createPresenter is also the default factory, so every default view model lookup
 * in this activity goes through it. onCreate follows the no-ads purchase flag to hide or show ads,
 * and shows StartupDialog on each navigation event. onDialogDismissed removes it by its tag.
 */
package app.main

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import app.consent.viewmodel.BaseConsentViewModel
import app.consent.viewmodel.ConsentViewModelFactory
import lib.core.main.dialog.StartupDialog
import timber.log.Timber

abstract class CoreMainActivity : AppCompatActivity() {

    /**
     * Lazy, so createPresenter runs on first use and not while the base class is being
     * constructed, before the subclass's fields are set.
     */
    val viewModelFactory: ConsentViewModelFactory by lazy { createPresenter() }

    private val viewModel: BaseConsentViewModel by viewModels { viewModelFactory }

    abstract fun createPresenter(): ConsentViewModelFactory

    abstract fun hideAds()

    abstract fun showAds()

    abstract fun isNoAdsActive(): Boolean

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory = viewModelFactory

    fun coreViewModel(): BaseConsentViewModel = viewModel

    /**
     * A commit after the state is saved throws IllegalStateException, so StartupDialog checks this
     * first.
     */
    fun canCommitFragments(): Boolean = !supportFragmentManager.isStateSaved

    open fun onDialogOpened() {
        Timber.d("()")
    }

    // The consent flow is over: its fragment goes
    open fun onDialogDismissed() {
        Timber.d("()")
        supportFragmentManager.findFragmentByTag(StartupDialog.TAG)?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.isNoAdsPurchased.asLiveData().observe(this) { noAds ->
            // On the ads part resetConsent() turns the ads off and showConsentForm() on
            if (noAds) {
                viewModel.resetConsent()
                hideAds()
            } else {
                viewModel.showConsentForm()
                showAds()
            }
        }
        viewModel.getNavigationEvents().observe(this) { StartupDialog.Builder(this).build().show() }
    }
}
