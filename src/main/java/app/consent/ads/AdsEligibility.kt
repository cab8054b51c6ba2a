package app.consent.ads

/**
 * A single yes-or-no check made before any ad work.
 */
interface AdsEligibility {
    fun isAdsEligible(): Boolean
}
