/*
 * Keeps the consent status as its enum name in a private SharedPreferences file, and decides from
 * the country whether the EEA consent rules apply. Each collection of either flow reads afresh and
 * emits one value, so the next collection sees a status saved by setConsentStatus. The dialog
 * texts are read from string resources on each access.
 */
package core.api.impl.consent

import android.app.Application
import android.content.Context
import android.telephony.TelephonyManager
import androidx.core.content.getSystemService
import app.consent.state.ConsentStateStore
import app.consent.state.ConsentStatus
import app.consent.state.ConsentType
import core.api.base.config.AppConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import pl.weldevo.pianolessonschristmas.R
import java.util.Locale

/** Consent status kept in SharedPreferences, consent type from the device's country. */
class DefaultConsentStateStore(private val application: Application, private val appConfig: AppConfig) : ConsentStateStore {

    private val preferences = application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * A missing key reads as UNINITIALIZED; a stored name that isn't a ConsentStatus constant
     * makes valueOf throw.
     */
    override val consentStatusFlow: Flow<ConsentStatus>
        get() = flow { emit(ConsentStatus.valueOf(preferences.getString(KEY_STATUS, null) ?: ConsentStatus.UNINITIALIZED.name)) }

    /**
     * UE needs both the config flag and a listed country, e.g. SIM country "pl" becomes "PL" and
     * matches; with isGdprApplicable false, every country is NON_UE.
     */
    override val consentTypeFlow: Flow<ConsentType>
        get() = flow { emit(if (appConfig.isGdprApplicable && getCountry() in EEA_COUNTRIES) ConsentType.UE else ConsentType.NON_UE) }

    override fun setConsentStatus(status: ConsentStatus) {
        // apply saves in the background but updates the in-memory value at once, so a following
        // read already sees the new status.
        preferences.edit().putString(KEY_STATUS, status.name).apply()
    }

    // The SIM's country, else the one of the app's locale
    private fun getCountry(): String {
        val simCountry = application.getSystemService<TelephonyManager>()?.simCountryIso
        return (if (simCountry.isNullOrEmpty()) Locale.getDefault().country else simCountry).uppercase(Locale.US)
    }

    override val policyTitle: String get() = application.getString(R.string.consent_policy_title)
    override val learnMoreLabel: String get() = application.getString(R.string.consent_learn_more)
    override val acceptLabel: String get() = application.getString(R.string.consent_accept)
    override val rejectLabel: String get() = application.getString(R.string.consent_reject)
    override val settingsLabel: String get() = application.getString(R.string.consent_no_ads)
    override val footer: String get() = application.getString(R.string.consent_footer)
    override val message: String get() = application.getString(R.string.consent_message)

    companion object {
        private const val PREFERENCES_NAME = "consent_state"
        private const val KEY_STATUS = "consent_status"
        private val EEA_COUNTRIES = setOf("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IS", "IT", "LV", "LI", "LT", "LU", "MT", "NL", "NO", "PL", "PT", "RO", "SK", "SI", "ES", "SE")
    }
}
