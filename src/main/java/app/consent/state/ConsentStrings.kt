package app.consent.state

/**
 * Every label is a non-null String, so implementations must supply each one.
 */
interface ConsentStrings {
    val policyTitle: String
    val learnMoreLabel: String
    val acceptLabel: String
    val rejectLabel: String
    val settingsLabel: String
    val footer: String
    val message: String
}
