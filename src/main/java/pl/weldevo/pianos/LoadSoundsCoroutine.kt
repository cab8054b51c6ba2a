/*
 * Coroutine body, usable as a launch block, that loads sounds into the application-wide sounds
 * manager with the activity's application context.
 */
package pl.weldevo.pianos

import kotlinx.coroutines.CoroutineScope

class LoadSoundsCoroutine(private val activity: PianoActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        PianoApplication.pianoApplication.soundsManager.loadSounds(activity.applicationContext)
    }
}
