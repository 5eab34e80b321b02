/*
 * Renders the confirm button of the volume lock-in row as a RowScope extension, so a caller draws
 * it inside a Row by invoking the instance; Modifier.weight needs that scope, letting the button
 * share the row's width with its siblings.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.themes.QuabeVioTheme

internal class LockInVolumesConfirmButton(
    private val onDismiss: () -> Unit,
    private val onLockInChosenVolumes: () -> Unit,
) {
    @Composable
    operator fun RowScope.invoke() {
        OTButton(
            text = stringResource(R.string.subscription_add),
            onClick = {
                onDismiss()
                onLockInChosenVolumes()
            },
            modifier = Modifier.weight(1f).absolutePadding(left = 8.dp),
            containerColor = QuabeVioTheme.colors.otBlackOrWhite,
            textColor = QuabeVioTheme.colors.otAccentColor,
            fontSize = 18.sp,
        )
    }
}
