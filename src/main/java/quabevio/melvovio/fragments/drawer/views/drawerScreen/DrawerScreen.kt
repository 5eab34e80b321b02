/*
 * Lays out the drawer as a scaffold with the account buttons in the top bar and the drawer items
 * in the body. Both parts receive the same IDrawerNavTo.
 */
package quabevio.melvovio.fragments.drawer.views.drawerScreen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.fragments.drawer.viewModels.AccountButtonsViewModel
import quabevio.melvovio.fragments.drawer.viewModels.DrawerViewModel
import quabevio.melvovio.fragments.drawer.viewModels.SubscriptionItemViewModel
import quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems.AccountButtons
import quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems.DrawerItems
import quabevio.melvovio.fragments.drawer.views.navigation.IDrawerNavTo
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun DrawerScreen(
    accountButtonsViewModel: AccountButtonsViewModel,
    drawerItemsViewModel: DrawerViewModel,
    subscriptionItemViewModel: SubscriptionItemViewModel,
    drawerNavTo: IDrawerNavTo
) {

    // collectAsStateWithLifecycle reads the account buttons state only while the lifecycle is at
    // least started, and the top bar recomposes whenever that state changes.
    Scaffold(
        topBar = {
            AccountButtons(
                accountButtonsViewModel.accountButtonsStateModel.collectAsStateWithLifecycle().value,
                drawerNavTo
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) {
        // Scaffold passes its inner padding here, and applying it keeps the drawer items from
        // being drawn underneath the account buttons.
        Box(
            modifier = Modifier.padding(it)
        ) {
            DrawerItems(drawerItemsViewModel, subscriptionItemViewModel, drawerNavTo)
        }
    }

}
