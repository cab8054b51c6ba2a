package app.ui.extensions

/**
 * A SingleLiveEvent whose value can be set from outside.
 */
open class SimpleLiveEvent<T> : SingleLiveEvent<T>() {
    /**
     * Makes the protected setters public, while the pending flag is still set in SingleLiveEvent.
     */
    public override fun setValue(value: T) {
        super.setValue(value)
    }

    public override fun postValue(value: T) {
        super.postValue(value)
    }
}
