package app.consent.core

/**
 * Form holder: a reusable thing that can load a form,
 * know whether it's loaded, and be enabled/disabled.
 */
interface ConsentFormHolder : EnableControl {
    /**
     * The load result arrives through the callback, and isLoaded gives the current state.
     */
    fun loadForm(onResult: (Boolean) -> Unit)
    val isLoaded: Boolean
}
