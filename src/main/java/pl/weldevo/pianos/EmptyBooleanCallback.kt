/*
 * Shared no-op Boolean callback for calls that require one.
 */
package pl.weldevo.pianos

object EmptyBooleanCallback : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        // empty
    }
}
