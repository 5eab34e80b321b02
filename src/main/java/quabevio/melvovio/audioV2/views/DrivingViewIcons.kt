/*
 * Supplies the driving view's close control as a composable lambda for a caller's slot.
 */
package quabevio.melvovio.audioV2.views

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import quabevio.melvovio.R
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * A filled Cancel icon at 80dp, tinted with the theme's otWhite color and labelled with the close
 * string.
 */
val drivingCloseIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Cancel,
        contentDescription = stringResource(R.string.close),
        modifier = Modifier.size(80.dp),
        tint = QuabeVioTheme.colors.otWhite
    )
}
