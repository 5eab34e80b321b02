package quabevio.melvovio.fragments.accountStatus.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.fragments.accountStatus.events.AccountStatusEventBus
import quabevio.melvovio.fragments.accountStatus.events.AccountStatusSignOutEvent
import quabevio.melvovio.fragments.accountStatus.models.AccountStatusOverviewSubscriptionViewEnum
import quabevio.melvovio.fragments.accountStatus.stateModels.AccountStatusOverviewStateModel
import quabevio.melvovio.iap.GooglePlayBillingManager
import core.otBook.library.otLibrary
import core.otFoundation.settings.MelvoVioAccountManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The account overview: the signed-in user's name and what shows under it: the subscription info when
 * the library holds subscriptions, else the trial offer when Play billing can sell one, else nothing.
 * Opening it asks the account service for the account's status (its token checked). Signing out forgets
 * the account and tells the host (AccountStatusSignOutEvent), which closes and opens sign-in.
 */
class AccountStatusOverviewViewModel : ViewModel() {
    private val _overviewStateModel = MutableStateFlow(
        AccountStatusOverviewStateModel(
            username = MelvoVioAccountManager.getInstance().getUsername() ?: "",
            subscriptionViewEnum = subscriptionView(),
            onSignOut = ::signOut,
        )
    )
    val overviewStateModel: StateFlow<AccountStatusOverviewStateModel> = _overviewStateModel.asStateFlow()

    init {
        viewModelScope.launch(Dispatchers.IO) { MelvoVioAccountManager.getInstance().authenticate() }
    }

    private fun subscriptionView(): AccountStatusOverviewSubscriptionViewEnum =
        when {
            otLibrary.getInstance().getSubscriptions().items.isNotEmpty() -> AccountStatusOverviewSubscriptionViewEnum.INFO
            GooglePlayBillingManager.isGooglePlayBillingAvailable() -> AccountStatusOverviewSubscriptionViewEnum.TRIAL
            else -> AccountStatusOverviewSubscriptionViewEnum.NONE
        }

    private fun signOut() {
        viewModelScope.launch(Dispatchers.IO) {
            MelvoVioAccountManager.getInstance().signOut()
            withContext(Dispatchers.Main) { AccountStatusEventBus.default.post(AccountStatusSignOutEvent()) }
        }
    }
}

class AccountStatusOverviewViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        when {
            modelClass.isAssignableFrom(AccountStatusOverviewViewModel::class.java) -> AccountStatusOverviewViewModel() as T
            else -> throw IllegalArgumentException("Unknown View Model Class")
        }
}
