/*
 * Builds the drawer's navigation host, where DrawerNavigation hands the caller's back stack to a
 * NavDisplay whose entries come from drawerGrouping. drawerGrouping always registers the main
 * drawer screen. When UIUtils.isTablet() is true, it also registers the annotation, votd,
 * messages, help and sync groupings in the same host. The caller's onNavigate and onBack callbacks
 * are passed down to those groupings, so their screens move through navigation by calling back to
 * the owner of backStack.
 */
package quabevio.melvovio.fragments.drawer.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.NavDisplay

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.views.navigation.annotationGrouping
import quabevio.melvovio.fragments.drawer.viewModels.AccountButtonsViewModel
import quabevio.melvovio.fragments.drawer.viewModels.AccountButtonsViewModelFactory
import quabevio.melvovio.fragments.drawer.viewModels.DrawerViewModel
import quabevio.melvovio.fragments.drawer.viewModels.SubscriptionItemViewModel
import quabevio.melvovio.fragments.drawer.viewModels.SubscriptionItemViewModelFactory
import quabevio.melvovio.fragments.drawer.views.drawerScreen.DrawerScreen
import quabevio.melvovio.fragments.help.views.navigation.helpGrouping
import quabevio.melvovio.fragments.sync.navigation.syncGrouping
import quabevio.melvovio.fragments.vvotd.navigation.votdGrouping
import quabevio.melvovio.messaging.views.navigation.messagesGrouping
import quabevio.melvovio.util.UIUtils

@Composable
fun DrawerNavigation(
    drawerViewModel: DrawerViewModel,
    drawerNavTo: IDrawerNavTo,
    backStack: SnapshotStateList<NavKey>,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    // The saveable state decorator keeps each entry's remembered UI state while it stays on the
    // stack. The ViewModel store decorator gives each entry its own ViewModelStore, which scopes
    // the viewModel() calls in drawer().
    val entryDecorators = listOf(
        rememberSaveableStateHolderNavEntryDecorator<NavKey>(),
        rememberViewModelStoreNavEntryDecorator<NavKey>()
    )
    // NavDisplay renders the entry for the last key in backStack and leaves popping to onBack.
    // Because backStack is a SnapshotStateList, any add or remove by the caller recomposes the
    // display.
    NavDisplay(
        backStack = backStack,
        onBack = onBack,
        entryDecorators = entryDecorators,
        entryProvider = entryProvider {
            drawerGrouping(
                drawerViewModel,
                drawerNavTo,
                backStack,
                onNavigate,
                onBack)
        }
    )
}

/**
 * As an extension on EntryProviderScope, it can be called from any entryProvider block, as
 * DrawerNavigation does.
 */
fun EntryProviderScope<NavKey>.drawerGrouping(
    drawerViewModel: DrawerViewModel,
    drawerNavTo: IDrawerNavTo,
    backStack: SnapshotStateList<NavKey>,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    drawer(drawerViewModel, drawerNavTo)
    // When this is false, only the drawer entry is registered, so a key from the other groupings
    // pushed onto this stack finds no entry in this provider.
    if (UIUtils.isTablet()) {
        annotationGrouping(
            1,
            ContainingWindowEnum.BURGER_MENU,
            backStack = backStack,
            onNavigate = onNavigate,
            onBack = onBack
        )
        votdGrouping(onNavigate, onBack)
        messagesGrouping(onNavigate, onBack)
        helpGrouping(onNavigate, onBack)
        syncGrouping(onNavigate, onBack)
    }
}

fun EntryProviderScope<NavKey>.drawer(
    drawerViewModel: DrawerViewModel, drawerNavTo: IDrawerNavTo
) {
    // drawerViewModel comes from the caller and is shared. The two ViewModels below are created
    // per entry.
    entry<DrawerScreenNavKey.MainDrawerScreen> {
        // viewModel() resolves against this entry's ViewModelStore, so the instance survives
        // recomposition and lasts as long as the entry stays on the back stack.
        val accountButtonsViewModel: AccountButtonsViewModel =
            viewModel(factory = AccountButtonsViewModelFactory())
        val subscriptionItemViewModel: SubscriptionItemViewModel = viewModel(
            factory = SubscriptionItemViewModelFactory(QuabeVioApplication.getInstance())
        )
        val drawerLifeEvent = LocalLifecycleOwner.current
        // Keyed on the lifecycle owner: if it changes, the observers are removed from the old
        // lifecycle before being added to the new one.
        DisposableEffect(drawerLifeEvent) {
            drawerLifeEvent.lifecycle.addObserver(accountButtonsViewModel)
            drawerLifeEvent.lifecycle.addObserver(drawerViewModel)
            // Removing both observers when the entry leaves composition stops further lifecycle
            // callbacks. Without this, the caller-owned drawerViewModel would stay registered on a
            // lifecycle it no longer follows.
            onDispose {
                drawerLifeEvent.lifecycle.removeObserver(accountButtonsViewModel)
                drawerLifeEvent.lifecycle.removeObserver(drawerViewModel)
            }
        }

        // drawerViewModel is passed to the screen under the name drawerItemsViewModel.
        DrawerScreen(
            accountButtonsViewModel = accountButtonsViewModel,
            drawerItemsViewModel = drawerViewModel,
            subscriptionItemViewModel = subscriptionItemViewModel,
            drawerNavTo = drawerNavTo
        )
    }
}
