/*
 * Decides ad eligibility from whether an active network is connected or connecting, and when it is
 * not, tells each registered ConsentSetter that consent is not given.
 */
package app.network

import android.app.Application
import android.net.ConnectivityManager
import androidx.core.content.getSystemService
import app.consent.ads.AdsEligibility
import app.consent.ads.ConsentSetter

class NetworkMonitor(private val application: Application) : AdsEligibility {

    private val listeners = mutableListOf<ConsentSetter>()


    private fun notifyListeners(isOnline: Boolean) {
        listeners.forEach {
            it.setConsentGiven(isOnline)
        }
    }


    override fun isAdsEligible(): Boolean {
        val connectivityManager = application.getSystemService<ConnectivityManager>()
        // A missing ConnectivityManager or no active network both count as offline.
        return (connectivityManager?.activeNetworkInfo?.isConnectedOrConnecting ?: false).apply {
            if (!this)
                notifyListeners(false)
        }
    }


    companion object
}
