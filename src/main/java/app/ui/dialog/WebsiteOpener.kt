/*
 * Hands the URL to whichever app handles ACTION_VIEW for it, starting it from the given context.
 */
package app.ui.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri

object WebsiteOpener {

    @JvmStatic
    fun openUrl(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
