package pl.weldevo.gms.ads

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.consent.core.ConsentToggle
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import pl.weldevo.pianolessonschristmas.R

/**
 * The banner shown in the activity's adsLayout. Where consent is required it waits for [setEnabled];
 * elsewhere it shows as soon as the activity has its views. Disabled, it leaves the layout.
 */
class AdMobBanner(
    private val activity: ComponentActivity,
    private val requestProvider: AdRequestProvider,
    testUnitId: String,
    bannerUnitId: String,
    requiresConsent: Boolean
) : ConsentToggle {

    val adView = AdView(activity).apply {
        setAdSize(AdSize.BANNER)
        adUnitId = testUnitId
    }

    init {
        // launchWhenCreated holds this back until onCreate has returned.
        if (!requiresConsent) activity.lifecycleScope.launchWhenCreated { setEnabled(true) }
    }

    override fun setEnabled(enabled: Boolean) {
        // When the current layout has no adsLayout, nothing happens, not even the removal.
        val adsLayout = activity.findViewById<ViewGroup>(R.id.adsLayout) ?: return
        // Removed first, so enabling twice never adds the view twice. Every enable loads a new ad.
        adsLayout.removeView(adView)
        if (enabled) {
            adsLayout.addView(adView)
            adView.loadAd(requestProvider.createAdRequest())
        }
    }
}
