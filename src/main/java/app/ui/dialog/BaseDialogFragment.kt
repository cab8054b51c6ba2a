package app.ui.dialog

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import app.ui.extensions.dpToPx

abstract class BaseDialogFragment : app.ui.base.BaseDialogFragment() {
    companion object {

    }

    /**
     * Landscape gives a width of 420 dp. Any other orientation, including undefined, gives 280 dp.
     */
    private fun updateWidthForOrientation() {
        // Returns without resizing when detached, since context is null then.
        val res = context?.resources ?: return
        val orientation = res.configuration.orientation
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            setDialogWidth(280)
        } else {
            setDialogWidth(420)
        }
    }

    private fun makeWindowTransparent() {
        val dialog = dialog
        if (dialog != null && dialog.window != null) {
            // requestWindowFeature must come before content is set, which is why this runs from
            // onGetLayoutInflater.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // A transparent window background lets the layout draw its own background.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on each start, once the dialog window exists, so the width follows the current
        // orientation.
        updateWidthForOrientation()
    }

    protected fun setDialogWidth(width: Int) {
        val window = dialog?.window
        // Width is given in dp and converted to px. Height wraps the content.
        window?.setLayout(dpToPx(width), ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.CENTER)
    }

    // the dialog exists from here on, and its content is not set yet
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        makeWindowTransparent()
        return inflater
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
