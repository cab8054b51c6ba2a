/*
 * Declares the contract for producing AdMob ad requests on demand.
 */
package pl.weldevo.gms.ads

import com.google.android.gms.ads.AdRequest

interface AdRequestProvider {
    fun createAdRequest(): AdRequest
}
