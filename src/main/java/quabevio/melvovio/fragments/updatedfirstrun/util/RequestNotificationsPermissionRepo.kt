package quabevio.melvovio.fragments.updatedfirstrun.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first
import quabevio.melvovio.dataStore.QuabeVioDataStore

/**
 * Whether the app should still ask for the notifications permission: on Android 13 and later,
 * while it is not granted and the dialog has not been shown before (a DataStore flag).
 */
class RequestNotificationsPermissionRepo {

    suspend fun setAlreadyRequestedNotificationsPermission(context: Context, alreadyRequested: Boolean) {
        QuabeVioDataStore(context).dataStore.edit(SetAlreadyRequestedPermissionEdit(alreadyRequested))
    }

    suspend fun hasAlreadyRequestedNotificationsPermission(context: Context): Boolean =
        AlreadyRequestedPermissionFlow(QuabeVioDataStore(context).dataStore.data).first()

    suspend fun shouldRequestNotificationsPermission(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return false
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED
        ) return false
        return !hasAlreadyRequestedNotificationsPermission(context)
    }
}
