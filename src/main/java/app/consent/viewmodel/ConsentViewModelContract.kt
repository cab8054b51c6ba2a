package app.consent.viewmodel

import app.billing.PurchaseCallbacks
import app.consent.ads.AdsEligibility
import app.consent.core.ConsentController
import app.consent.state.ConsentStateStore
import app.ui.extensions.SingleLiveEvent

/**
 * Merges billing, consent control, ad eligibility, stored state and view state into one object.
 */
interface ConsentViewModelContract : PurchaseCallbacks, ConsentController, AdsEligibility, ConsentStateStore, ConsentViewState {
    fun start()
    fun refresh()
    fun getNavigationEvents(): SingleLiveEvent<Unit>
}
