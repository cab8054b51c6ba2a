package app.consent.core

/**
 * Shared by the form holder, the dialog controller and the toggle.
 */
interface EnableControl {
    fun setEnabled(enabled: Boolean)
}
