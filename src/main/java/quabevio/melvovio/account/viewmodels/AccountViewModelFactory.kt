package quabevio.melvovio.account.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import quabevio.melvovio.account.repo.IAccountRepo

//mainly to pass in params to the view model
class AccountViewModelFactory(
    private val accountRepo: IAccountRepo
) : ViewModelProvider.Factory {

    override fun<T: ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AccountViewModel::class.java)){
            @Suppress("UNCHECKED_CAST") // At this point, the cast is safe due to the isAssignableFrom check.
            return AccountViewModel(accountRepo) as T
        }
        throw IllegalArgumentException("Unknown View Model Class")
    }

}
