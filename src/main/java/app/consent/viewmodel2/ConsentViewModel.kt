/*
 * Contract for a consent view model that also acts as a ConsentViewState and a BillingService. It
 * exposes flow progress as observable ConsentState values and a consent store, and can launch
 * billing from an Activity.
 */
package app.consent.viewmodel2

import android.app.Activity
import androidx.lifecycle.LiveData
import app.billing.BillingService
import app.consent.state.ConsentStateStore
import app.consent.state.ConsentStrings
import app.consent.viewmodel.ConsentViewState

interface ConsentViewModel : ConsentViewState, BillingService {

    /**
     * Observable progress of the flow, one ConsentState value at a time.
     */
    val state: LiveData<ConsentState>
    val consentForm: ConsentStateStore

    fun setConsentGiven(value: Boolean)

    fun start()

    fun getResourceProvider(): ConsentStrings

    fun launchBilling(activity: Activity)
}
