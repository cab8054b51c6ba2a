/*
 * Splash screen that checks the shared sounds manager on every resume. If the sounds are not
 * loaded yet, it starts loading and polls until they are. It then asks PianoActivity to close the
 * splash.
 */
package pl.weldevo.pianos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope

import app.ui.base.BaseFragment

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import pl.weldevo.pianolessonschristmas.R
import timber.log.Timber

class SplashFragment : BaseFragment() {

    override fun onResume() {
        Timber.d("()")
        super.onResume()
        // Runs on every resume, so returning to the splash after the sounds have loaded closes it
        // at once.
        checkSoundsAndNavigate()
    }

    private fun checkSoundsAndNavigate() {
        Timber.d("()")
        val soundsReady = PianoApplication.pianoApplication.soundsManager.isLoaded()
        if (!soundsReady) {
            waitForSoundsToLoad()
        } else {
            navigateToPiano()
        }
    }

    private fun waitForSoundsToLoad() {
        Timber.d("()")
        val startTime = System.currentTimeMillis()

        // Tied to the view's lifecycle, so polling stops if the fragment's view is destroyed
        // before loading finishes.
        viewLifecycleOwner.lifecycleScope.launch {
            PianoApplication.pianoApplication.soundsManager.startLoading()

            // Polls every 100 ms until the sounds are ready
            while (!PianoApplication.pianoApplication.soundsManager.isLoaded()) {
                // Example: sounds that become ready at 350 ms are seen on the check after the
                // fourth delay, about 400 ms in.
                delay(100)
                Timber.d("loading songs %s", System.currentTimeMillis() - startTime)
            }

            navigateToPiano()
        }
    }

    /**
     * The hosting activity must be a PianoActivity, or the cast throws.
     */
    private fun navigateToPiano() {
        Timber.d("()")
        (requireActivity() as PianoActivity).closeSplash(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.splash_fragment, container, false)
    }
}
