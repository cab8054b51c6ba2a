package app.consent.state

interface AdNetworkSource {
    /**
     * Kotlin arrays are mutable, so the type alone does not stop callers from changing the ids.
     */
    fun getAdNetworkIds(): Array<String>
}
