package app.consent.core

import kotlinx.coroutines.flow.Flow

/**
 * UI dialog controller for consent:
 * - Loads the dialog/content
 * - Decides if conditions are met to show
 * - Can be enabled/disabled
 */
interface ConsentDialogController : EnableControl {
    var isLoaded: Boolean
    fun load(): Flow<Boolean>

    fun dismissDialog()

    /**
     * onDismiss may be null. force defaults to false, so plain calls keep the usual show checks.
     */
    fun showIfCanBeShowed(force: Boolean = false, onDismiss: ((Boolean) -> Unit)?)
}
