/*
 * Coroutine body that releases the sounds held by the activity's sounds manager.
 */
package pl.weldevo.pianos

import kotlinx.coroutines.CoroutineScope

class ReleaseSoundsCoroutine(private val activity: PianoActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.soundsManager.releaseSounds()
    }
}
