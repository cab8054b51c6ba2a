package app.consent.core

/** Controller: form lifecycle + state setters. */
interface ConsentController {
    val isConsentRequired: Boolean

    fun setPersonalized(personalized: Boolean)
    fun setUnderage(underage: Boolean)

    /**
     * Form and dialog are separate holders, each with its own load state and enable switch.
     */
    val consentForm: ConsentFormHolder
    val consentDialog: ConsentDialogController

    fun showConsentForm()
    fun resetConsent()
}
