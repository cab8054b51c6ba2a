package app.consent.ads

interface ConsentSetter {
    /**
     * Passing false records consent for non-personalized ads only.
     */
    fun setConsentGiven(isPersonalized: Boolean)
}
