/*
 * Coroutine body that reloads the activity's sounds manager with the activity's application
 * context.
 */
package pl.weldevo.pianos

import kotlinx.coroutines.CoroutineScope

class ReloadSoundsCoroutine(private val activity: PianoActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.soundsManager.reloadSounds(activity.applicationContext)
    }
}
