/*
 * Shows the wishlist dialog's create-account text button. A click first clears showLoginDialog,
 * then calls NavUtils.showLogin with the given context.
 */
package quabevio.melvovio.store.views

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.NavUtils

@Composable
internal fun RowScope.WishlistLoginButtonContent(
    context: Context,
    showLoginDialog: MutableState<Boolean>,
) {
    val title = stringResource(R.string.account_create_account)

    // The lambda is keyed only on context, so it keeps the showLoginDialog instance from the
    // composition that built it.
    val dismissDialogAndShowLogin = remember(context) {
        {
            // The flag is cleared before NavUtils.showLogin is called, so the dialog state is
            // already false when login is requested.
            showLoginDialog.value = false
            NavUtils.showLogin(context)
        }
    }

    OTTextOnlyButton(
        text = title,
        color = QuabeVioTheme.colors.otMainForeground,
        onClick = dismissDialogAndShowLogin,
        modifier = Modifier,
    )
}
