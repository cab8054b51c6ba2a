package app.consent.state

interface ConsentListener {
    /**
     * Reset has its own callback, so clearing consent does not pass a personalized value.
     */
    fun onConsentChanged(isPersonalized: Boolean)
    fun onConsentReset()
}
