/*
 * Keeps one interstitial loaded through the listener set up in init. A load marks it loaded; a
 * close clears that, returns the waiting callback and requests the next ad. The enabled flag gates
 * both requesting and showing, and showIfCanBeShowed holds the caller's callback only while an ad
 * is on screen.
 */
package pl.weldevo.gms.ads

import androidx.activity.ComponentActivity
import app.consent.core.ConsentDialogController
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The interstitial shown before an action: the action goes on (onDismiss(true)) when the ad is closed,
 * or straight away when ads are disabled or none is loaded. A closed ad is replaced by a new one.
 */
class AdMobInterstitial(
    activity: ComponentActivity,
    private val requestProvider: AdRequestProvider,
    testUnitId: String,
) : ConsentDialogController {

    val interstitialAd = InterstitialAd(activity).apply { adUnitId = testUnitId }
    private val loaded = MutableStateFlow(false)
    private var enabled = true
    private var onDismiss: ((Boolean) -> Unit)? = null

    override var isLoaded: Boolean
        get() = loaded.value
        set(value) {
            loaded.value = value
        }

    init {
        interstitialAd.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                isLoaded = true
            }

            override fun onAdClosed() {
                isLoaded = false
                dismissDialog()
                load()
            }
        })
        load()
    }

    override fun load(): Flow<Boolean> {
        // Sends no request while an ad is already loaded; callers can wait on the returned flow
        // for loaded to turn true.
        if (enabled && !interstitialAd.isLoaded) interstitialAd.loadAd(requestProvider.createAdRequest())
        return loaded
    }

    override fun dismissDialog() {
        val callback = onDismiss
        // Cleared before the call, so a callback that shows another ad keeps the onDismiss it
        // sets, and a second close can't call it twice.
        onDismiss = null
        callback?.invoke(true)
    }

    override fun showIfCanBeShowed(force: Boolean, onDismiss: ((Boolean) -> Unit)?) {
        if (enabled && interstitialAd.isLoaded) {
            this.onDismiss = onDismiss
            interstitialAd.show()
        } else onDismiss?.invoke(true)
    }

    override fun setEnabled(enabled: Boolean) {
        // Enabling requests an ad at once; disabling keeps any loaded ad but stops it being shown.
        this.enabled = enabled
        load()
    }
}
