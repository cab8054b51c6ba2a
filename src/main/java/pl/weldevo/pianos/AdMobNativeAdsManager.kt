/*
 * Loads AdMob native ads into an in-memory cache of at most three ads and turns a cached ad into a
 * populated view. refreshAds and failed loads go through a 25-second throttle kept in
 * lastLoadTime. Changing the personalization setting sends a batch request for three ads that
 * skips the throttle. Each request gets a fresh AdLoader whose callback appends to the one shared
 * list that getAds and hasAds expose.
 */
package pl.weldevo.pianos

import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

import java.util.ArrayList

import pl.weldevo.pianolessonschristmas.R

/**
 * AdMob (GMS) implementation of [NativeAdsManager].
 */
class AdMobNativeAdsManager(private val application: Application) : NativeAdsManager {

    /**
     * Wall-clock time of the last throttled load; because it starts at 0, the first maybeLoadAds
     * call loads at once.
     */
    private var lastLoadTime: Long = 0
    /**
     * Holds UnifiedNativeAd objects typed as Any to match the interface; getAds hands out this
     * same list, so callers see later additions and removals.
     */
    private val ads = ArrayList<Any>()
    private var nonPersonalized = false

    private fun addAd(unifiedNativeAd: UnifiedNativeAd) {
        // Keeps at most three ads, dropping the oldest one
        if (ads.size >= 3) {
            // Example: with three ads cached, a fourth arrival removes index 0 and then appends,
            // leaving the three newest in arrival order.
            ads.removeAt(0)
        }
        ads.add(unifiedNativeAd)
    }

    /**
     * Every load builds a new loader that requests one landscape image per ad and passes each
     * loaded ad to addAd.
     */
    private fun buildAdLoader(): AdLoader {
        val adLoader = AdLoader.Builder(application, AD_UNIT_ID)
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    .setRequestMultipleImages(false)
                    .setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE)
                    .build()
            )
            .forUnifiedNativeAd { unifiedNativeAd -> addAd(unifiedNativeAd) }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    // A failed load retries only through the throttle, so a failure within 25
                    // seconds of the last throttled load is not retried.
                    maybeLoadAds()
                }
            }).build()
        return adLoader
    }

    private fun buildAdRequest(): AdRequest {
        if (nonPersonalized) {
            return AdRequest.Builder()
                .build()
        } else {
            val extras = Bundle()
            extras.putString("npa", "1")
            return AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .build()
        }
    }

    private fun loadAd() {
        val adLoader = buildAdLoader()
        adLoader.loadAd(buildAdRequest())
    }

    private fun maybeLoadAds() {
        // Loads at most once per 25 seconds
        val currentTimeMillis = System.currentTimeMillis()
        val delta = currentTimeMillis - lastLoadTime
        // Example: with the last load at 100000 ms, a call at 120000 gives a delta of 20000 and
        // returns, while a call at 125000 gives 25000 and loads.
        if (delta < 25 * 1000) {
            return
        }

        // The timestamp is set before the request goes out, so a failure reported within the next
        // 25 seconds does not start another load.
        lastLoadTime = currentTimeMillis
        loadAd()
    }

    private fun loadMultipleAds() {
        val adLoader = buildAdLoader()
        // Asks for three ads in one request, matching the cache size; this path neither checks nor
        // updates lastLoadTime.
        adLoader.loadAds(buildAdRequest(), 3)
    }

    private fun applyNonPersonalizedSetting(setNonPersonalizedAds: Boolean) {
        nonPersonalized = setNonPersonalizedAds
        loadMultipleAds()
    }

    override fun getAds(): ArrayList<Any> = ads

    override fun hasAds(): Boolean = ads.isNotEmpty()

    override fun setNonPersonalizedAds(setNonPersonalizedAds: Boolean) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one, or the constructor throws.
        Handler().post {
            applyNonPersonalizedSetting(setNonPersonalizedAds)
        }
    }

    override fun refreshAds() {
        maybeLoadAds()
    }

    /**
     * Expects nativeAd to be a UnifiedNativeAd taken from getAds and the layout root to be a
     * UnifiedNativeAdView; any other type fails the casts.
     */
    override fun inflateAdView(inflater: LayoutInflater, parent: ViewGroup, nativeAd: Any): View {
        val view = inflater.inflate(R.layout.unified_native_ad_view, parent, false)
        val unifiedNativeAdView = view as UnifiedNativeAdView
        val unifiedNativeAd = nativeAd as UnifiedNativeAd

        // Asset views are registered on the ad view before they are filled; the casts below assume
        // these ids are an ImageView, TextViews, a Button and a RatingBar.
        unifiedNativeAdView.mediaView = unifiedNativeAdView.findViewById(R.id.appinstall_media)
        unifiedNativeAdView.headlineView = unifiedNativeAdView.findViewById(R.id.appinstall_headline)
        unifiedNativeAdView.bodyView = unifiedNativeAdView.findViewById(R.id.appinstall_body)
        unifiedNativeAdView.callToActionView = unifiedNativeAdView.findViewById(R.id.appinstall_call_to_action)
        unifiedNativeAdView.iconView = unifiedNativeAdView.findViewById(R.id.appinstall_app_icon)
        unifiedNativeAdView.priceView = unifiedNativeAdView.findViewById(R.id.appinstall_price)
        unifiedNativeAdView.starRatingView = unifiedNativeAdView.findViewById(R.id.appinstall_stars)
        unifiedNativeAdView.storeView = unifiedNativeAdView.findViewById(R.id.appinstall_store)

        val icon = unifiedNativeAd.icon
        if (icon != null) {
            (unifiedNativeAdView.iconView as ImageView).setImageDrawable(
                icon.drawable,
            )
        }

        (unifiedNativeAdView.headlineView as TextView).text = unifiedNativeAd.headline
        (unifiedNativeAdView.bodyView as TextView).text = unifiedNativeAd.body
        (unifiedNativeAdView.callToActionView as Button).text = unifiedNativeAd.callToAction

        if (unifiedNativeAd.price == null) {
            // INVISIBLE keeps the slot's space in the layout, so the card keeps the same height
            // whether or not a price is present.
            unifiedNativeAdView.priceView.visibility = View.INVISIBLE
        } else {
            unifiedNativeAdView.priceView.visibility = View.VISIBLE
            (unifiedNativeAdView.priceView as TextView).text = unifiedNativeAd.price
        }

        if (unifiedNativeAd.store == null) {
            unifiedNativeAdView.storeView.visibility = View.INVISIBLE
        } else {
            unifiedNativeAdView.storeView.visibility = View.VISIBLE
            (unifiedNativeAdView.storeView as TextView).text = unifiedNativeAd.store
        }

        if (unifiedNativeAd.starRating == null) {
            unifiedNativeAdView.starRatingView.visibility = View.INVISIBLE
        } else {
            (unifiedNativeAdView.starRatingView as RatingBar).rating =
                unifiedNativeAd.starRating.toFloat()
            unifiedNativeAdView.starRatingView.visibility = View.VISIBLE
        }

        // The ad is registered last, after every asset view is set and filled, so the ad view is
        // bound to the fully populated assets.
        unifiedNativeAdView.setNativeAd(unifiedNativeAd)
        return unifiedNativeAdView
    }

    companion object {
        private const val AD_UNIT_ID = "YOUR_NATIVE_AD_UNIT_ID"
    }
}
