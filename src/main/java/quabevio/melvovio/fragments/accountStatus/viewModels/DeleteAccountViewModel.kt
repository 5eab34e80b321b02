package quabevio.melvovio.fragments.accountStatus.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import quabevio.melvovio.fragments.accountStatus.models.DeleteAccountViewStateEnum
import quabevio.melvovio.fragments.accountStatus.stateModels.DeleteAccountStateModel
import core.otFoundation.settings.MelvoVioAccountManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * The delete-account screen: starts on the warning; confirming asks the account server to delete the
 * account. Once the server has taken the request the app is signed out and the screen says the request
 * was received; else it moves to the error step.
 */
class DeleteAccountViewModel : ViewModel() {
    private val _deleteStateModel = MutableStateFlow(
        DeleteAccountStateModel(
            username = MelvoVioAccountManager.getInstance().getUsername() ?: "",
            deleteRequestViewStateEnum = DeleteAccountViewStateEnum.WARNING_OVERVIEW,
            onDeleteAccount = ::deleteAccount,
        )
    )
    val deleteStateModel: StateFlow<DeleteAccountStateModel> = _deleteStateModel.asStateFlow()

    private fun deleteAccount() {
        MelvoVioAccountManager.getInstance().deleteAccount { received ->
            if (received == true) MelvoVioAccountManager.getInstance().signOut()
            _deleteStateModel.update {
                it.copy(deleteRequestViewStateEnum = if (received == true) DeleteAccountViewStateEnum.REQUEST_RECEIVED
                    else DeleteAccountViewStateEnum.ERROR_OCCURRED)
            }
        }
    }
}

class DeleteAccountViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        when {
            modelClass.isAssignableFrom(DeleteAccountViewModel::class.java) -> DeleteAccountViewModel() as T
            else -> throw IllegalArgumentException("Unknown View Model Class")
        }
}
