package pl.weldevo.pianos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope

import core.api.base.fragment.CoreFragment

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import pl.weldevo.pianolessonschristmas.R

class SplashFragment : CoreFragment() {

    override fun onResume() {
        j.a.a.a("()")
        super.onResume()
        checkSoundsAndNavigate()
    }

    private fun checkSoundsAndNavigate() {
        j.a.a.a("()")
        val soundsReady = PianoApplication.pianoApplication.soundsManager.isLoaded()
        if (!soundsReady) {
            waitForSoundsToLoad()
        } else {
            navigateToPiano()
        }
    }

    private fun waitForSoundsToLoad() {
        j.a.a.a("()")
        val startTime = System.currentTimeMillis()

        viewLifecycleOwner.lifecycleScope.launch {
            PianoApplication.pianoApplication.soundsManager.startLoading()

            // Polls every 100 ms until the sounds are ready
            while (!PianoApplication.pianoApplication.soundsManager.isLoaded()) {
                delay(100)
                j.a.a.a("loading songs %s", System.currentTimeMillis() - startTime)
            }

            navigateToPiano()
        }
    }

    private fun navigateToPiano() {
        j.a.a.a("()")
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
