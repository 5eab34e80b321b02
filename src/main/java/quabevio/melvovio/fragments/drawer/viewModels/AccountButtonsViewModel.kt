package quabevio.melvovio.fragments.drawer.viewModels

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import core.otFoundation.settings.MelvoVioAccountManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import quabevio.melvovio.fragments.drawer.stateModels.AccountButtonsStateModel
import quabevio.melvovio.fragments.sync.repos.SyncStatusListener
import unnamed.CustomerChangeListener
import unnamed.SyncManager

/**
 * The drawer's account row: sign-in state from the account manager (shown anew when the signed-in
 * account changes), sync status from the sync notifications, and a manual sync that restarts every
 * syncable store.
 */
class AccountButtonsViewModel : ViewModel(), DefaultLifecycleObserver, CustomerChangeListener {

    private val _accountButtonsStateModel = MutableStateFlow(
        AccountButtonsStateModel(
            isLoggedIn = { MelvoVioAccountManager.getInstance().isLoggedIn() },
            syncStatusListenerData = SyncStatusListener().handleNotifications(),
            onSyncAccount = { syncAccount() }
        )
    )
    val accountButtonsStateModel: StateFlow<AccountButtonsStateModel> = _accountButtonsStateModel.asStateFlow()

    init {
        MelvoVioAccountManager.getInstance().addListener(this)
    }

    override fun onCleared() {
        MelvoVioAccountManager.getInstance().listeners.removeListener(this)
        super.onCleared()
    }

    /** Signed in or out: a new state, so the row is drawn again for the account now signed in. */
    override fun notifyValue(principal: Long) {
        val loggedIn = MelvoVioAccountManager.getInstance().isLoggedIn()
        _accountButtonsStateModel.update { it.copy(isLoggedIn = { loggedIn }) }
    }

    private fun syncAccount() {
        viewModelScope.launch(Dispatchers.IO) {
            SyncManager.getInstance().restartSync(true)
        }
    }
}
