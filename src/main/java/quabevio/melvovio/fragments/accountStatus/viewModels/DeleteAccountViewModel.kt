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
 * account. No account server is reachable from this build, so the request is not received and the
 * screen moves to the error step.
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
        // The request cannot reach the account server, so it is never received.
        _deleteStateModel.update {
            it.copy(deleteRequestViewStateEnum = DeleteAccountViewStateEnum.ERROR_OCCURRED)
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
