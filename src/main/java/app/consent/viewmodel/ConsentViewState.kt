package app.consent.viewmodel

import app.consent.core.ConsentInfo
import app.consent.state.AdNetworkSource
import app.consent.viewmodel2.TimestampSource

interface ConsentViewState : ConsentInfo, AdNetworkSource, TimestampSource {

    // Loading / readiness
    val isLoading: Boolean

    // Decisions & eligibility
    val isConsentNeeded: Boolean
    /**
     * Redeclared from ConsentInfo to group it with the other decision flags. It is the same
     * property.
     */
    override val isEligible: Boolean

    // Store in use
    val storeVendor: StoreVendor
}
