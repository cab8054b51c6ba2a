package lib.core.main.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object AppLauncher {

    /** Opens the app when it is installed, else its store page (always the store page for this app itself). */
    @JvmStatic
    fun openApp(context: Context, packageName: String) {
        // No launch intent is looked up for this app's own package, so its store page opens.
        val launchIntent = if (packageName == context.packageName) null
        else context.packageManager.getLaunchIntentForPackage(packageName)
        val intent = launchIntent
            ?: Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
        // NEW_TASK lets a context that is not an activity start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
