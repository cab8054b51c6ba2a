/*
 * Listener hooks for consent accept and decline, plus dismissal and reset calls.
 */
package app.consent.viewmodel2

interface ConsentCallbacks {
    fun setOnAcceptListener(listener: () -> Unit)
    fun setOnDeclineListener(listener: () -> Unit)
    fun onConsentDismissed()
    fun reset()
}
