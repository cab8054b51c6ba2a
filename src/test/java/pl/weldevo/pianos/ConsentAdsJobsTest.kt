/*
 * Checks the consent dialog, the banner, interstitial and native ads, the remove-ads purchase and
 * the billing cache, all through a running PianoActivity. The helpers reach the activity's view
 * models, the consent fragment tagged "GDPR_POP_UP", the ads layout and the application's native
 * ads manager. reset runs both before and after each test. It clears the local billing database,
 * because purchases are kept there across starts, and it restores the default locale, which one
 * test switches to Germany. Most actions are followed by wait, a fixed run of the looper, because
 * the outcomes arrive asynchronously.
 */
package pl.weldevo.pianos

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import app.billing.BillingViewState
import app.billing.result.PaymentError
import app.billing.result.PaymentErrorType
import app.billing.result.PaymentResult
import app.consent.dialog.ConsentDialog
import app.consent.state.ConsentStatus
import com.android.billingclient.api.BillingClient
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import lib.core.main.dialog.StartupDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.weldevo.gms.ads.AdMobInterstitial
import pl.weldevo.gms.payments.LocalBillingDb
import pl.weldevo.gms.payments.forgetLocalBillingDb
import pl.weldevo.pianolessonschristmas.R
import pl.weldevo.pianos.playlist.PlaylistFragment
import pl.weldevo.pianos.settings.SettingsFragment
import java.util.Locale

/** The consent dialog, the ads, the remove-ads purchase and the billing cache, from PianoActivity. */
@RunWith(RobolectricTestRunner::class)
class ConsentAdsJobsTest {
    /**
     * Captured once when the test instance is built, so reset can restore it.
     */
    private val defaultLocale = Locale.getDefault()

    @Before
    @After
    fun reset() {
        forgetLocalBillingDb()
        Locale.setDefault(defaultLocale)
    }

    /**
     * The condition is never true, so the looper always runs for the whole period, and the
     * time-out result is discarded.
     */
    private fun wait(ms: Long = 300) = AppDriver.idleUntil(ms) { false }

    /**
     * Every click is followed by 300 ms of looper time.
     */
    private fun PianoActivity.click(id: Int) = findViewById<View>(id).performClick().also { wait() }

    /**
     * Null when no fragment with the tag is attached.
     */
    private fun PianoActivity.consentDialog() = supportFragmentManager.findFragmentByTag("GDPR_POP_UP") as ConsentDialog?

    private fun PianoActivity.banner() = findViewById<ViewGroup>(R.id.adsLayout).let { if (it.childCount == 0) null else it.getChildAt(0) }

    /** The purchase results the billing service reports from now on. */
    private fun PianoActivity.payments() = mutableListOf<PaymentResult>().also { results ->
        (viewModelFactory.getBillingPurchases() as BillingViewState).paymentResultFlow.observeForever { results.add(it) }
    }

    /**
     * Reads the "npa" extra from each native ad's request. Null means the extra is absent, so no
     * non-personalised flag was set.
     */
    private fun nativeAdsNpa() = PianoApplication.nativeAdsManager.getAds()
        .map { (it as UnifiedNativeAd).adRequest.getNetworkExtrasBundle(AdMobAdapter::class.java)?.getString("npa") }

    /** Counts the interstitials the user saw and closed; each close still goes on to the app's own listener. */
    private fun PianoActivity.countInterstitials(): () -> Int {
        // The interstitial is reached through the view model member named consentDialog, cast to
        // AdMobInterstitial.
        val ad = (coreViewModel().consentDialog as AdMobInterstitial).interstitialAd
        val appListener = ad.adListener
        var closed = 0
        ad.adListener = object : AdListener() {
            override fun onAdLoaded() = appListener.onAdLoaded()
            // The close is forwarded to the app's listener before it is counted, so the app's own
            // handling still runs.
            override fun onAdClosed() = appListener.onAdClosed().also { closed++ }
        }
        // The returned function reads the current count each time it is called.
        return { closed }
    }

    private fun PianoActivity.openPlaylist(): ListView {
        click(R.id.foldersButton)
        // Throws with "no playlist" if the fragment is not attached within the default limit.
        check(AppDriver.idleUntil { supportFragmentManager.fragments.any { it is PlaylistFragment } }) { "no playlist" }
        return findViewById(R.id.playlistListView)
    }

    private fun PianoActivity.openSettings(): View? {
        click(R.id.settingsButton)
        click(R.id.settingsMenuImageView)
        check(supportFragmentManager.fragments.any { it is SettingsFragment }) { "no settings" }
        // The reset button is looked up after the settings fragment is shown. The tests check its
        // visibility to see whether ads are active.
        return findViewById(R.id.resetAdsButton)
    }

    private fun noAdsSku(activity: PianoActivity) = "${activity.packageName}.noads"

    @Test
    fun consent_inTheEeaAsksOnceAndAcceptMakesTheAdsPersonalised() {
        // A German default locale puts the user in the area where consent is asked.
        Locale.setDefault(Locale.GERMANY)
        val controller = AppDriver.start()
        val activity = controller.get()
        check(AppDriver.idleUntil { activity.consentDialog()?.dialog?.isShowing == true }) { "consent not asked" }
        val window = activity.consentDialog()!!.dialog!!.window!!
        // The dialog's window background must be a transparent colour drawable.
        assertEquals(Color.TRANSPARENT, (window.decorView.background as? ColorDrawable)?.color)
        val dialog = activity.consentDialog()!!.requireView()
        val strings = activity.coreViewModel()
        assertEquals(listOf(strings.policyTitle, strings.message, strings.learnMoreLabel, strings.acceptLabel, strings.rejectLabel,
            strings.settingsLabel, strings.footer), AppDriver.texts(dialog))

        val payments = activity.payments()
        // The no-ads button inside the consent dialog starts the purchase. In this environment the
        // flow ends with a single result, a user cancel.
        dialog.findViewById<View>(R.id.consentNoAdsButton).performClick()
        wait()
        assertEquals(PaymentErrorType.USER_CANCELED, (payments.single() as PaymentError).errorType)

        dialog.findViewById<View>(R.id.consentAcceptButton).performClick()
        check(AppDriver.idleUntil { activity.consentDialog() == null }) { "consent dialog stays" }
        assertEquals(ConsentStatus.PERSONALIZED_SHOWED, runBlocking { strings.consentStatusFlow.first() })
        // After acceptance, none of the three native ads carries the non-personalised flag.
        assertEquals(listOf(null, null, null), nativeAdsNpa())

        // The activity is torn down fully, then started again.
        controller.pause().stop().destroy()
        val next = AppDriver.start().get()
        check(AppDriver.idleUntil { next.supportFragmentManager.findFragmentByTag(StartupDialog.TAG) == null }) { "consent flow stays" }
        assertNull(next.consentDialog())
        // The dialog is not shown again, yet the view model still reports that consent applies.
        assertTrue(next.coreViewModel().isConsentRequired)
    }

    @Test
    fun ads_bannerShowsAndTheInterstitialGoesBeforeThePlaylistWithItsNativeAdAndTheSettings() {
        val activity = AppDriver.start().get()
        assertTrue(activity.banner() is AdView)
        val interstitials = activity.countInterstitials()

        val playlist = activity.openPlaylist()
        // Opening the playlist shows one interstitial first, and it is closed before the playlist
        // appears.
        assertEquals(1, interstitials())
        // The playlist's last child is the native ad view.
        assertTrue(playlist.getChildAt(playlist.childCount - 1) is UnifiedNativeAdView)

        activity.onBackPressed()
        assertEquals(View.VISIBLE, activity.openSettings()!!.visibility)
        // Opening the settings shows a second interstitial.
        assertEquals(2, interstitials())
    }

    @Test
    fun removeAds_theNoAdsButtonStartsThePurchaseAndAnOwnedPurchaseHidesTheAds() {
        val activity = AppDriver.start().get()
        val payments = activity.payments()
        activity.click(R.id.pianoAdButton)
        // With no purchase granted, the button ends in a user cancel and the ads stay.
        assertEquals(PaymentErrorType.USER_CANCELED, (payments.single() as PaymentError).errorType)
        assertFalse(activity.isNoAdsActive())
        assertTrue(activity.banner() is AdView)

        BillingClient.grantPurchase(activity, noAdsSku(activity))
        // Once the purchase is owned, the banner is removed from the ads layout.
        check(AppDriver.idleUntil { activity.banner() == null }) { "ads stay" }
        assertTrue(activity.isNoAdsActive())
        assertEquals(activity.getString(R.string.more_apps), activity.findViewById<TextView>(R.id.pianoAdButtonLabel).text.toString())
        val interstitials = activity.countInterstitials()
        val playlist = activity.openPlaylist()
        assertFalse(playlist.getChildAt(playlist.childCount - 1) is UnifiedNativeAdView)
        activity.onBackPressed()
        assertEquals(View.GONE, activity.openSettings()!!.visibility)
        // With ads removed, neither the playlist nor the settings shows an interstitial.
        assertEquals(0, interstitials())
    }

    @Test
    fun billingCache_holdsTheNoAdsSkuAndThePurchaseOwnedBeforeTheStartOnceAcrossRestarts() {
        val app = PianoApplication.pianoApplication
        // The purchase exists before any start of the app.
        BillingClient.grantPurchase(app, "${app.packageName}.noads")
        // Each of the two runs waits until the purchase is read, then goes through pause, stop and
        // destroy.
        repeat(2) { AppDriver.start().also { AppDriver.idleUntil { it.get().isNoAdsActive() } }.pause().stop().destroy() }
        val activity = AppDriver.start().get() // the second restart
        check(AppDriver.idleUntil { activity.isNoAdsActive() }) { "purchase not read" }
        assertNull(activity.banner())

        val db = LocalBillingDb.getInstance(activity)
        // The queries run on the IO dispatcher, with the test blocking until they finish.
        val sku = runBlocking(Dispatchers.IO) { db.getSkuDetailsDao().getSkuDetails(noAdsSku(activity)) }
        assertEquals(true, sku?.isNoAds)
        val purchases = runBlocking(Dispatchers.IO) { db.getPurchaseDao().getPurchases().first() }
        // Exactly one purchase is stored, whatever the number of starts.
        assertEquals(noAdsSku(activity), purchases.single().data.sku)
    }
}
