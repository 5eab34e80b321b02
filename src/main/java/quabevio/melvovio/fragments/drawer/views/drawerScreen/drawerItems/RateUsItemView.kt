package quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.fragments.drawer.models.DrawerItemsEnum
import quabevio.melvovio.fragments.drawer.views.common.BasicDrawerItemListed
import quabevio.melvovio.themes.QuabeVioTheme

/** The drawer's "Rate" row, shown while the app asks for a rating; it has no sub-list. */
@Composable
fun RateUs(onRateUsClickListener: () -> Unit) {
    BasicDrawerItemListed(
        QuabeVioTheme.icons.otFavoritesOutlined,
        stringResource(R.string.rate),
        QuabeVioTheme.icons.otChevronRight,
        onRateUsClickListener,
        DrawerItemsEnum.UNKNOWN,
        false,
        emptyList(),
        {},
        { _, _ -> },
        {}
    )
}
