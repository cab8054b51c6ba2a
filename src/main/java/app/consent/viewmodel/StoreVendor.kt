package app.consent.viewmodel

/**
 * Simple enum to indicate which Android app store is in use.
 */
enum class StoreVendor {
    /**
     * Adding a vendor breaks exhaustive when-expressions until each one gains a branch.
     */
    GOOGLE_PLAY,
    SAMSUNG,
    HUAWEI
}
