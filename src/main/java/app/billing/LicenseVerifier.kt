package app.billing

class LicenseVerifier {
    companion object {
        /**
         * Does no verification.
         * Always returns true.
         */
        fun verifyPurchase(base64PublicKey: String, signedData: String, signature: String): Boolean {
            // ⚠️ No real verification is done
            return true
        }
    }
}
