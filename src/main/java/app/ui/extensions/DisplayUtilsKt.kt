package app.ui.extensions

import android.content.res.Resources

/** Converts dp to pixels based on the screen density. */
fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()
