package app.consent.core

/** Read-only view of consent status. */
interface ConsentInfo {
    /**
     * All values are non-null, so implementations need a fallback such as an empty list.
     */
    val isGdprApplicable: Boolean
    val privacyPolicyUrl: String
    val adProviders: List<String>
    val isEligible: Boolean
    val appVersion: String
    val deviceId: String
    val countryCode: String
}
