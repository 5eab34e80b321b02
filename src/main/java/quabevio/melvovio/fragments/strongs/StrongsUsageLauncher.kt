/*
 * Opens the Strong's usage screen from any Context, starting the dialog-style activity on tablets
 * and StrongsUsageActivity otherwise. The start key travels as JSON under KEY_NAV_KEY.
 */
package quabevio.melvovio.fragments.strongs

import android.content.Context
import android.content.Intent
import quabevio.melvovio.fragments.strongs.view.navigation.StrongsUsageNavKey
import quabevio.melvovio.util.UIUtils
import kotlinx.serialization.json.Json

object StrongsUsageLauncher {
    /**
     * The receiving activity reads this same constant, so both sides stay in sync.
     */
    const val KEY_NAV_KEY = "nav_key"

    fun launch(startNavKey: StrongsUsageNavKey, context: Context) {
        if (UIUtils.isTablet()) {
            Intent(context, StrongsUsageDialogActivity::class.java).apply {
                // NEW_TASK allows starting from a non-activity Context, such as the application
                // context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra(KEY_NAV_KEY, Json.encodeToString(StrongsUsageNavKey.serializer(), startNavKey))
            }.also { context.startActivity(it) }
        } else {
            Intent(context, StrongsUsageActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra(KEY_NAV_KEY, Json.encodeToString(StrongsUsageNavKey.serializer(), startNavKey))
            }.also { context.startActivity(it) }
        }
    }
}
