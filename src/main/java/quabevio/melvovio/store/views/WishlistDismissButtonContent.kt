/*
 * Shows the wishlist dialog's dismiss text button. Its only action sets the shared showLoginDialog
 * state to false, so a caller reading that state hides the dialog.
 */
package quabevio.melvovio.store.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
internal fun RowScope.WishlistDismissButtonContent(
    showLoginDialog: MutableState<Boolean>,
) {
    val title = stringResource(R.string.dismiss)

    // Unkeyed remember keeps the first lambda. That lambda writes to the MutableState instance
    // passed at first composition.
    val dismissDialog = remember {
        {
            showLoginDialog.value = false
            Unit
        }
    }

    OTTextOnlyButton(
        text = title,
        color = QuabeVioTheme.colors.otMainForeground,
        onClick = dismissDialog,
        modifier = Modifier,
    )
}
