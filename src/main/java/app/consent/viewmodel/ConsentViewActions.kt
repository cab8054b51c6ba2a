package app.consent.viewmodel

/** User-intent surface. */
interface ConsentViewActions {
    fun onConsentAccepted()
    fun onConsentDeclined()
    /**
     * Returns the factory used to obtain view models from a ViewModelProvider.
     */
    fun getViewModelFactory(): ConsentViewModelFactory
}
