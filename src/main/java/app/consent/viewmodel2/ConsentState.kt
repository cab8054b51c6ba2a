/*
 * Steps of the consent flow, from uninitialized through loading to finished.
 */
package app.consent.viewmodel2

enum class ConsentState {
    UNINITIALIZED,
    LOADING,
    SHOW_GDPR_CONSENT,
    FINISHED
}
