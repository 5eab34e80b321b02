package quabevio.melvovio.fragments.sync

import android.content.Context
import android.content.Intent

object SyncLogLauncher {
    /** Opens the sync log (SyncLogActivity) at its menu screen. */
    fun launchSyncLogActivity(context: Context) {
        context.startActivity(Intent(context, SyncLogActivity::class.java))
    }
}
