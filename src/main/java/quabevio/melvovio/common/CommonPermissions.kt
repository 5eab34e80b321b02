/*
 * Requests a runtime permission from a composable and reports the outcome through two callbacks.
 * On API 33 and up, if the permission is already held, onGranted(false) runs at once; otherwise
 * the system dialog opens after composition, and its result calls onGranted(true) or onDenied.
 * Below API 33, onGranted(false) runs without asking.
 */
package quabevio.melvovio.common

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalContext

/**
 * Manages when we actually want to get permissions
 */
@Composable
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
fun RequestPermission(
    permission: String,
    onGranted: (Boolean) -> Unit,
    onDenied: () -> Unit
) {
    val context = LocalContext.current
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {granted ->
        if (granted) {
            // The true argument marks a grant that came from the dialog.
            onGranted(true)
        } else {
            onDenied()
        }
    }
    if (Build.VERSION.SDK_INT >= 33) {
        if (context.checkSelfPermission(permission)
            == PackageManager.PERMISSION_GRANTED
        ) {
            onGranted(false)
        } else {
            // Launching waits until the composition is applied, and it happens again on every
            // recomposition while the permission is missing.
            SideEffect {
                launcher.launch(permission)
            }
        }
    } else {
        onGranted(false)
    }
}
