/*
 * Checks how the consent view model chooses, by default locale, between asking and finishing, and
 * what it stores and passes on. Each test sets the locale and builds the view model on a real
 * consent store, with proxies for the controller and billing. It records every state, starting
 * before start is called, then reads the stored status and the personalized flag. The locale is
 * put back after each test.
 */
package app.consent.viewmodel2

import android.app.Application
import app.billing.BillingService
import app.consent.core.ConsentController
import app.consent.state.ConsentStatus
import app.consent.viewmodel.StoreVendor
import core.api.base.config.AppConfig
import core.api.impl.consent.DefaultConsentStateStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConsentViewModelImplTest {

    private val defaultLocale = Locale.getDefault()
    private val application: Application = RuntimeEnvironment.getApplication()
    private val appConfig = AppConfig("banner", "interstitial", "rewarded", StoreVendor.GOOGLE_PLAY, debugMode = false, testAds = false)
    private val store = DefaultConsentStateStore(application, appConfig)
    /**
     * Holds the last value passed to setPersonalized on the controller proxy; it stays null until
     * that call.
     */
    private var personalized: Boolean? = null
    /**
     * Every state the view model emitted, in order, including the one before start.
     */
    private val states = mutableListOf<ConsentState>()

    @After
    fun restoreLocale() = Locale.setDefault(defaultLocale)

    // Proxies stand for the ads part (recording setPersonalized) and billing (never called here)
    private inline fun <reified T> fake(): T = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, args ->
        if (method.name == "setPersonalized") personalized = args[0] as Boolean
        // Every proxied call returns null.
        null
    } as T

    private fun startIn(locale: Locale): ConsentViewModelImpl {
        // The default locale decides whether consent is asked; restoreLocale undoes it.
        Locale.setDefault(locale)
        return ConsentViewModelImpl(application, store, fake<ConsentController>(), fake<BillingService>(), appConfig).apply {
            // Observed before start, so the UNINITIALIZED and LOADING states are captured too.
            state.observeForever { states.add(it) }
            start()
        }
    }

    /**
     * Reads the first value of the store's status flow, blocking the test thread.
     */
    private fun storedStatus() = runBlocking { store.consentStatusFlow.first() }

    @Test
    fun asksInTheEeaAndAcceptStoresPersonalized() {
        val viewModel = startIn(Locale.GERMANY)
        // A German locale ends loading with the consent prompt.
        assertEquals(listOf(ConsentState.UNINITIALIZED, ConsentState.LOADING, ConsentState.SHOW_GDPR_CONSENT), states)
        viewModel.setConsentGiven(true)
        assertEquals(ConsentState.FINISHED, viewModel.state.value)
        assertEquals(ConsentStatus.PERSONALIZED_SHOWED, storedStatus())
        assertEquals(true, personalized)
    }

    @Test
    fun rejectStoresNonPersonalized() {
        // Rejecting stores the non-personalized status and turns personalization off.
        startIn(Locale("pl", "PL")).setConsentGiven(false)
        assertEquals(ConsentStatus.NON_PERSONALIZED_SHOWED, storedStatus())
        assertEquals(false, personalized)
    }

    @Test
    fun outsideTheEeaFinishesWithPersonalizedAds() {
        startIn(Locale.US)
        assertEquals(listOf(ConsentState.UNINITIALIZED, ConsentState.LOADING, ConsentState.FINISHED), states)
        assertEquals(ConsentStatus.PERSONALIZED_NON_UE, storedStatus())
        assertEquals(true, personalized)
    }

    @Test
    fun storedChoiceIsNotAskedAgain() {
        // With a saved choice, the view model finishes at once and reapplies that choice without
        // asking.
        store.setConsentStatus(ConsentStatus.NON_PERSONALIZED_SHOWED)
        val viewModel = startIn(Locale.FRANCE)
        assertEquals(ConsentState.FINISHED, viewModel.state.value)
        assertEquals(false, personalized)
    }
}
