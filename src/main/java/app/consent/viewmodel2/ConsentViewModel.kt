package app.consent.viewmodel2

import androidx.lifecycle.LiveData
import app.billing.BillingService
import app.consent.state.ConsentStateStore
import app.consent.viewmodel.ConsentViewState

interface ConsentViewModel : ConsentViewState, BillingService {

    val state: LiveData<ConsentState>
    val consentForm: ConsentStateStore

    fun setConsentGiven(value: Boolean)

    fun start()
}
