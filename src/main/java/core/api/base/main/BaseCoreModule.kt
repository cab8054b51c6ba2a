/*
 * Factory for the consent view models: it builds ConsentViewModelImpl when exactly that class is
 * asked for, and CoreViewModel for any other class. Both get the same payments, consent controller
 * and store, each read from the subclass once on first use, and appConfig as their
 * ConsentViewState. CoreMainActivity asks for BaseConsentViewModel and so gets CoreViewModel. Its
 * start only fires the navigation event that opens StartupDialog.
 */
package core.api.base.main

import android.app.Application
import androidx.lifecycle.ViewModel
import app.billing.PurchaseCallbacks
import app.consent.ads.AdsEligibility
import app.consent.core.ConsentController
import app.consent.state.ConsentStateStore
import app.consent.state.ConsentStatus
import app.consent.viewmodel.BaseConsentViewModel
import app.consent.viewmodel.ConsentViewModelFactory
import app.consent.viewmodel.ConsentViewState
import app.consent.viewmodel2.ConsentViewModelImpl
import app.main.CoreMainActivity
import app.network.NetworkMonitor
import app.ui.extensions.SimpleLiveEvent
import app.ui.extensions.SingleLiveEvent
import core.api.base.config.AppConfig

/** Builds the activity's view model from the payments, ads and consent parts, and the consent flow's one. */
abstract class BaseCoreModule(open val coreMainActivity: CoreMainActivity) : ConsentViewModelFactory {

    abstract val appConfig: AppConfig
    abstract val purchaseCallbacks: PurchaseCallbacks

    // The subclasses may build a part on each read: each is built once here and shared
    private val payments by lazy { purchaseCallbacks }
    private val ads by lazy { consentController }
    private val store by lazy { consentStateStore }

    override fun getViewModelContract(): ConsentViewState = appConfig

    override fun getBillingPurchases(): PurchaseCallbacks = payments

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val application = coreMainActivity.application
        // An exact class match, so a subclass of ConsentViewModelImpl would get CoreViewModel.
        return if (modelClass == ConsentViewModelImpl::class.java)
            ConsentViewModelImpl(application, store, ads, payments, appConfig) as T
        else CoreViewModel(application, payments, ads, store, appConfig) as T
    }

    /**
     * Delegation lets one object answer as payments, consent controller, store, view state and ads
     * eligibility, with each call going to the shared part; only the NetworkMonitor is made anew
     * for each model.
     */
    private class CoreViewModel(
        application: Application,
        purchaseCallbacks: PurchaseCallbacks,
        consentController: ConsentController,
        private val consentStateStore: ConsentStateStore,
        appConfig: AppConfig
    ) : BaseConsentViewModel(application), PurchaseCallbacks by purchaseCallbacks, ConsentController by consentController,
        ConsentStateStore by consentStateStore, ConsentViewState by appConfig, AdsEligibility by NetworkMonitor(application) {

        private val navigationEvents = SimpleLiveEvent<Unit>()

        // Shows the consent flow again (CoreMainActivity observes the navigation events)
        override fun start() {
            navigationEvents.setValue(Unit)
        }

        // Clears the stored consent and asks again
        override fun refresh() {
            // With the status back to UNINITIALIZED, ConsentViewModelImpl.start asks again instead
            // of re-applying the old choice.
            consentStateStore.setConsentStatus(ConsentStatus.UNINITIALIZED)
            start()
        }

        override fun getNavigationEvents(): SingleLiveEvent<Unit> = navigationEvents
    }
}
