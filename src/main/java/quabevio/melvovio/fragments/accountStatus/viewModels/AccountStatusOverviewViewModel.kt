package quabevio.melvovio.fragments.accountStatus.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import quabevio.melvovio.fragments.accountStatus.events.AccountStatusEventBus
import quabevio.melvovio.fragments.accountStatus.events.AccountStatusSignOutEvent
import quabevio.melvovio.fragments.accountStatus.models.AccountStatusOverviewSubscriptionViewEnum
import quabevio.melvovio.fragments.accountStatus.stateModels.AccountStatusOverviewStateModel
import quabevio.melvovio.iap.GooglePlayBillingManager
import core.otBook.library.otLibrary
import core.otFoundation.settings.MelvoVioAccountManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The account overview: the signed-in user's name and what shows under it: the subscription info when
 * the library holds subscriptions, else the trial offer when Play billing can sell one, else nothing.
 * Signing out tells the host (AccountStatusSignOutEvent), which closes and opens sign-in.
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

    private fun subscriptionView(): AccountStatusOverviewSubscriptionViewEnum =
        when {
            otLibrary.getInstance().getSubscriptions().items.isNotEmpty() -> AccountStatusOverviewSubscriptionViewEnum.INFO
            GooglePlayBillingManager.isGooglePlayBillingAvailable() -> AccountStatusOverviewSubscriptionViewEnum.TRIAL
            else -> AccountStatusOverviewSubscriptionViewEnum.NONE
        }

    private fun signOut() {
        AccountStatusEventBus.default.post(AccountStatusSignOutEvent())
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
