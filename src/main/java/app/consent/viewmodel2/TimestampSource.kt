/*
 * Pair of creation and update times, both held as Long values.
 */
package app.consent.viewmodel2

interface TimestampSource {
    val updatedAt: Long
    val createdAt: Long
}
