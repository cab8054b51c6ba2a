package app.consent.viewmodel

import androidx.lifecycle.ViewModelProvider
import app.billing.PurchaseCallbacks
import app.consent.core.ConsentController
import app.consent.state.ConsentStateStore

interface ConsentViewModelFactory : ViewModelProvider.Factory {
    val consentStateStore: ConsentStateStore
    val consentController: ConsentController
    /**
     * Besides creating view models, the factory hands out the store, the controller, the view
     * state and the billing callbacks.
     */
    fun getViewModelContract(): ConsentViewState
    fun getBillingPurchases(): PurchaseCallbacks
}
