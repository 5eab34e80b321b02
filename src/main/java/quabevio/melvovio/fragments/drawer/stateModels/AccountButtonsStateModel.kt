package quabevio.melvovio.fragments.drawer.stateModels

import kotlinx.coroutines.flow.Flow
import quabevio.melvovio.fragments.sync.data.SyncStatusListenerData

/**
 * State of the drawer's account row: whether someone is signed in, the sync status as it changes,
 * and the manual sync action.
 */
data class AccountButtonsStateModel(
    val isLoggedIn: () -> Boolean,
    val syncStatusListenerData: Flow<SyncStatusListenerData>,
    val onSyncAccount: () -> Unit
)
