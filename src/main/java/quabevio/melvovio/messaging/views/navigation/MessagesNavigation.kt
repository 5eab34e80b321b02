/*
 * Connects the messages screens to Navigation 3. A NavDisplay renders the back stack that the
 * caller owns, and an entry provider maps each MessagesScreenNavKey type to a screen composable
 * with its own ViewModel. Screens never touch the stack directly: they report navigation through
 * onNavigate and onBack, and the caller applies it. Each entry function registers one key type,
 * and messagesGrouping bundles all three so they can be added to any EntryProviderScope.
 */
package quabevio.melvovio.messaging.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.NavDisplay
import quabevio.melvovio.messaging.data.MessageListStateModel
import quabevio.melvovio.messaging.viewModels.MessageDetailViewModel
import quabevio.melvovio.messaging.viewModels.MessageDetailViewModelFactory
import quabevio.melvovio.messaging.viewModels.MessageListViewModel
import quabevio.melvovio.messaging.viewModels.MessageSettingsViewModel
import quabevio.melvovio.messaging.views.MessageDetailScreen
import quabevio.melvovio.messaging.views.MessageListScreen
import quabevio.melvovio.messaging.views.MessageSettingsScreen

@Composable
fun MessagesNavigation(
    backStack: SnapshotStateList<NavKey>,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    // The saveable-state decorator keeps each entry's rememberSaveable state. The ViewModel-store
    // decorator scopes viewModel() calls to the entry, so a screen's ViewModel is cleared when its
    // key leaves the back stack instead of living as long as the host.
    val entryDecorators = listOf(
        rememberSaveableStateHolderNavEntryDecorator<NavKey>(),
        // Add the default decorators for managing ViewModels
        rememberViewModelStoreNavEntryDecorator<NavKey>(),
    )

    NavDisplay(
        backStack = backStack,
        onBack = onBack,
        entryDecorators = entryDecorators,
        entryProvider = entryProvider {
            // Only the three key types registered here get content from this provider.
            messagesGrouping(onNavigate, onBack)
        }
    )
}

fun EntryProviderScope<NavKey>.messagesGrouping(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    messageListScreen(onNavigate = onNavigate, onBack = onBack)

    messageDetailScreen(onBack = onBack)

    messageSettingsScreen(onBack = onBack)
}

fun EntryProviderScope<NavKey>.messageDetailScreen(
    onBack: () -> Unit
) {
    // The key instance carries the messageId, so each detail entry gets its data from its own key.
    entry<MessagesScreenNavKey.MessageDetailScreen> { messageDetailScreen ->
        // Create the custom MessageDetailViewModel with the factory and messageId
        val messageDetailViewModelFactory = MessageDetailViewModelFactory(messageDetailScreen.messageId)
        // With the per-entry ViewModel store, two detail entries for different messageIds get
        // separate ViewModels. The factory is how the id reaches the constructor.
        val messageDetailViewModel: MessageDetailViewModel = viewModel(factory = messageDetailViewModelFactory)

        // The message is null until the flow first emits, so the screen must handle a missing
        // message.
        MessageDetailScreen(
            message = messageDetailViewModel.message.collectAsStateWithLifecycle(initialValue = null).value,
            onBack = onBack
        )
    }
}

fun EntryProviderScope<NavKey>.messageListScreen(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
) {
    entry<MessagesScreenNavKey.MessageListScreen> {
        val viewModel: MessageListViewModel = viewModel()
        // Using lifecycle-aware extension for collecting Flow as State
        val messageListState: MessageListStateModel by viewModel.messageListStateModel.collectAsStateWithLifecycle(
            initialValue = MessageListStateModel(null, true, 0)
        )

        MessageListScreen(
            messagesStateModel = messageListState,
            onNavigate = onNavigate,
            onBack = onBack
        )
    }
}

fun EntryProviderScope<NavKey>.messageSettingsScreen(
    onBack: () -> Unit
) {
    entry<MessagesScreenNavKey.MessageSettingsScreen> {
        val messageSettingsViewModel: MessageSettingsViewModel = viewModel()
        // The state model is handed over without being collected here, so any observation happens
        // inside the screen.
        MessageSettingsScreen(
            settingsStateModel = messageSettingsViewModel.messagesStateModel,
            onBack = onBack
        )
    }
}
