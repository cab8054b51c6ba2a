/*
 * Contract for a source of native ads. Ads are typed as Any, so an implementation casts them back
 * to its own type in inflateAdView.
 */
package pl.weldevo.pianos

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import java.util.ArrayList

interface NativeAdsManager {

    fun getAds(): ArrayList<Any>

    fun hasAds(): Boolean

    fun setNonPersonalizedAds(setNonPersonalizedAds: Boolean)

    fun refreshAds()

    fun inflateAdView(inflater: LayoutInflater, parent: ViewGroup, nativeAd: Any): View

    companion object {
    }
}
