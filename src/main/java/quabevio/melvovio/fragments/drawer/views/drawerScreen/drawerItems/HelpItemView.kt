/*
 * Composes the help entry from the shared drawer row with the help icon, the localized help string
 * and a chevron; the tap handler comes straight from the caller.
 */
package quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.fragments.drawer.models.DrawerItemsEnum
import quabevio.melvovio.fragments.drawer.views.common.BasicDrawerItemListed
import quabevio.melvovio.themes.QuabeVioTheme

/** The drawer's Help row; it has no sub-list. */
@Composable
fun HelpItem(onHelpClickListener: () -> Unit) {
    // UNKNOWN, false, an empty list and no-op callbacks fill every sub-list parameter with
    // nothing.
    BasicDrawerItemListed(
        QuabeVioTheme.icons.otHelpAboutIcon,
        stringResource(R.string.help),
        QuabeVioTheme.icons.otChevronRight,
        onHelpClickListener,
        DrawerItemsEnum.UNKNOWN,
        false,
        emptyList(),
        {},
        { _, _ -> },
        {}
    )
}
