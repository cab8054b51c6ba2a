package app.consent.state

import kotlinx.coroutines.flow.Flow

/**
 * Writes go only through setConsentStatus, and type and status are read only as flows.
 */
interface ConsentStateStore : ConsentStrings {

    fun setConsentStatus(status: ConsentStatus)
    val consentTypeFlow: Flow<ConsentType>
    val consentStatusFlow: Flow<ConsentStatus>
}
