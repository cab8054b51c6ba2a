/*
 * Checks which ad unit ids an AdsManager gives its banner, interstitial and rewarded ads, and the
 * non-personalized flag on its requests. Config carries testAds in isEligible and the rewarded id
 * in privacyPolicyUrl. The expected ids match the other fields Config sets.
 */
package pl.weldevo.gms.ads

import androidx.activity.ComponentActivity
import app.consent.core.ConsentInfo
import com.google.ads.mediation.admob.AdMobAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdsManagerTest {

    private class Config(override val isEligible: Boolean, override val privacyPolicyUrl: String) : ConsentInfo {
        override val isGdprApplicable = true
        override val adProviders = emptyList<String>()
        override val appVersion = "interstitial-id"
        override val deviceId = "banner-id"
        override val countryCode = "banner-id"
    }

    /**
     * Builds a fully set-up activity for each manager.
     */
    private fun adsManager(testAds: Boolean, rewardedId: String = "rewarded-id") =
        AdsManager(Robolectric.buildActivity(ComponentActivity::class.java).setup().get(), Config(testAds, rewardedId))

    private fun unitIds(ads: AdsManager) = listOf(
        (ads.getBanner() as AdMobBanner).adView.adUnitId,
        (ads.consentDialog as AdMobInterstitial).interstitialAd.adUnitId,
        (ads.consentForm as AdMobRewarded).rewardedAd.adUnitId
    )

    @Test
    fun adsGetTheConfiguredUnitsOrTheTestUnitsWhenTestAdsAreOn() {
        // With test ads off, each ad keeps its configured id, in banner, interstitial, rewarded
        // order.
        assertEquals(listOf("banner-id", "interstitial-id", "rewarded-id"), unitIds(adsManager(testAds = false)))
        // With test ads on, all three get fixed test unit ids instead.
        assertEquals(
            listOf("ca-app-pub-3940256099942544/6300978111", "ca-app-pub-3940256099942544/1033173712",
                "ca-app-pub-3940256099942544/5224354917"),
            unitIds(adsManager(testAds = true))
        )
        // no rewarded unit configured: no test unit swapped in either
        assertEquals("", unitIds(adsManager(testAds = true, rewardedId = ""))[2])
    }

    @Test
    fun requestsCarryNpaUntilPersonalizedAdsAreChosen() {
        val ads = adsManager(testAds = false)
        // Until setPersonalized(true), each request's AdMob extras hold npa set to 1; after it, no
        // extras bundle is attached.
        assertEquals("1", ads.createAdRequest().getNetworkExtrasBundle(AdMobAdapter::class.java)?.getString("npa"))
        ads.setPersonalized(true)
        assertNull(ads.createAdRequest().getNetworkExtrasBundle(AdMobAdapter::class.java))
    }
}
