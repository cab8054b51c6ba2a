/*
 * Adapts a FullScreenAction to a Boolean callback, ignoring the Boolean and running the action.
 */
package pl.weldevo.pianos

class RunnableCallback(private val action: PianoActivity.FullScreenAction) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        action.run()
    }
}
