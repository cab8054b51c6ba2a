package app.ui.extensions

import androidx.lifecycle.Observer

/**
 * Adapts a Kotlin function to a LiveData Observer.
 */
internal class ObserverWrapper<T>(private val observer: (T) -> Unit) : Observer<T> {
    /**
     * Forwards every value unchanged, so any once-only delivery must come from the LiveData
     * itself.
     */
    override fun onChanged(t: T) {
        observer(t)
    }
}
