/*
 * Extension that tints a drawable with a color resource looked up through a Context.
 */
package app.ui.extensions

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 *  Tint a drawable
 */
fun Drawable.setTint(context: Context, @ColorRes colorId: Int, porterDuff: PorterDuff.Mode) {
  // The resource id is resolved to a color int first, then applied as a color filter with the
  // given blend mode.
  setColorFilter(ContextCompat.getColor(context, colorId), porterDuff)
}
