/*
 * Lets a LiveData be observed with a plain Kotlin lambda.
 */
package app.ui.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/**
 * The T : Any bound limits this extension to non-null value types.
 */
fun <T : Any> LiveData<T>.observe(lifecycleOwner: LifecycleOwner,
                                  observer: (T) -> Unit) {
    // ObserverWrapper adapts the lambda to the Observer interface that LiveData needs.
    this.observe(lifecycleOwner, ObserverWrapper(observer))
}
