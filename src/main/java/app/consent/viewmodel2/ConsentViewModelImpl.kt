/*
 * Works out on each start whether the consent dialog is needed, and records the result. start
 * reads the stored status and the consent type from consentForm, then either finishes at once or
 * moves to SHOW_GDPR_CONSENT and waits for setConsentGiven. finish stores the status, tells
 * consentController whether ads may be personalised and sets FINISHED, which observers of state
 * see.
 */
package app.consent.viewmodel2

import android.app.Activity
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.billing.BillingService
import app.consent.core.ConsentController
import app.consent.state.ConsentStateStore
import app.consent.state.ConsentStatus
import app.consent.state.ConsentStrings
import app.consent.state.ConsentType
import app.consent.viewmodel.ConsentViewState
import app.ui.extensions.launch
import kotlinx.coroutines.flow.first
import timber.log.Timber

class ConsentViewModelImpl(
    application: Application,
    override val consentForm: ConsentStateStore,
    private val consentController: ConsentController,
    billingService: BillingService,
    viewState: ConsentViewState
) : BaseConsentViewModel(application), ConsentViewState by viewState, BillingService by billingService {

    private val stateLiveData = MutableLiveData(ConsentState.UNINITIALIZED)

    override val state: LiveData<ConsentState>
        get() = stateLiveData

    // Asks where consent applies and no choice is stored yet, else finishes with the stored choice
    override fun start() {
        // Ignores a second start while the status is read or the dialog is up; from FINISHED or
        // UNINITIALIZED it runs again.
        if (stateLiveData.value == ConsentState.LOADING || stateLiveData.value == ConsentState.SHOW_GDPR_CONSENT) return
        stateLiveData.value = ConsentState.LOADING
        launch {
            val status = consentForm.consentStatusFlow.first()
            Timber.d("status = [$status]")
            when {
                // A stored choice is re-applied without asking, e.g. NON_PERSONALIZED_SHOWED keeps
                // ads non-personalised.
                status != ConsentStatus.UNINITIALIZED -> finish(status)
                consentForm.consentTypeFlow.first() == ConsentType.UE -> stateLiveData.value = ConsentState.SHOW_GDPR_CONSENT
                else -> finish(ConsentStatus.PERSONALIZED_NON_UE)
            }
        }
    }

    override fun setConsentGiven(value: Boolean) {
        Timber.d("value = [$value]")
        finish(if (value) ConsentStatus.PERSONALIZED_SHOWED else ConsentStatus.NON_PERSONALIZED_SHOWED)
    }

    private fun finish(status: ConsentStatus) {
        consentForm.setConsentStatus(status)
        // Only NON_PERSONALIZED_SHOWED turns personalisation off; every other status, including
        // PERSONALIZED_NON_UE, turns it on.
        consentController.setPersonalized(status != ConsentStatus.NON_PERSONALIZED_SHOWED)
        stateLiveData.value = ConsentState.FINISHED
    }

    /**
     * The store also supplies the dialog texts.
     */
    override fun getResourceProvider(): ConsentStrings = consentForm

    override fun launchBilling(activity: Activity) {
        makeNoAdsPayment(activity)
    }
}
