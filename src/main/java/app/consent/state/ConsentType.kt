package app.consent.state

enum class ConsentType {
    UE,
    NON_UE,
    /**
     * ERROR is a value of its own, so a failed lookup is not folded into UE or NON_UE.
     */
    ERROR
}
