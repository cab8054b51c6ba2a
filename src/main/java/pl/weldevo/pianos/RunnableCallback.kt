package pl.weldevo.pianos

class RunnableCallback(private val action: PianoActivity.Action) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        action.run()
    }
}
