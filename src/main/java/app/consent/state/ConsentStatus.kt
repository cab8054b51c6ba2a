package app.consent.state

/**
 * Renaming or reordering changes name() and ordinal, which matters if either is persisted.
 */
enum class ConsentStatus {
    PERSONALIZED_NON_UE,
    PERSONALIZED_SHOWED,
    NON_PERSONALIZED_SHOWED,
    UNINITIALIZED
}
