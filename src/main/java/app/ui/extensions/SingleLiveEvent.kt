/*
 * LiveData that passes each value set to its observer once, not again when the lifecycle
 * re-delivers the latest value. setValue and postValue raise a shared pending flag, and the
 * observer wrapper clears it as it forwards a value. removeObserver uses the stored caller
 * observer and wrapper to find what LiveData actually holds.
 */
package app.ui.extensions

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A lifecycle-aware observable that sends updated values only once.
 * <p>
 * Only one observer will be notified of changes.
 */
abstract class SingleLiveEvent<T> : LiveData<T>() {

    /**
     * The caller's observer, kept so removeObserver can match it.
     */
    private var observer: Observer<in T>? = null
    /**
     * The wrapper actually registered with LiveData for the stored observer.
     */
    private var wrapper: Observer<T>? = null
    /**
     * True from a set or post until one wrapper has forwarded the value.
     */
    private val pending = AtomicBoolean(false)

    @Suppress("UNCHECKED_CAST")
    @MainThread
    @Synchronized
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {

        if (this.observer != null) {
            Timber.w("Unsubscribing previous observer as only one can be registered to SingleLiveEvent")
        }
        this.observer = observer

        super.observe(owner, object : Observer<T> {
            override fun onChanged(o: T) {
                // compareAndSet clears the flag as it forwards, so a repeat delivery after the
                // owner restarts finds false and is dropped.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(o)
                }
            }
        }.also { wrapper = it })
    }

    @MainThread
    override fun setValue(value: T) {
        // The flag is raised before super.setValue because the super call dispatches to active
        // observers at once.
        pending.set(true)
        super.setValue(value)
    }

    @MainThread
    @Synchronized
    override fun removeObserver(observer: Observer<in T>) {
        // the caller's observer stands in LiveData as the wrapper that observe registered
        if (observer === this.observer) wrapper?.let { super.removeObserver(it) }
        super.removeObserver(observer)
        // The stored observer is cleared after removal.
        this.observer = null
    }

    override fun postValue(value: T) {
        // The flag is raised at once on the caller's thread, and the value reaches observers later
        // on the main thread.
        pending.set(true)
        super.postValue(value)
    }

}
