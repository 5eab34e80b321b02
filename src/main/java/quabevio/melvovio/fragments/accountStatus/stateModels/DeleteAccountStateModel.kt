/*
 * Groups delete-account display data with its delete action.
 */
package quabevio.melvovio.fragments.accountStatus.stateModels

import quabevio.melvovio.fragments.accountStatus.models.DeleteAccountViewStateEnum

/**
 * copy() keeps the same onDeleteAccount callback.
 */
data class DeleteAccountStateModel(
   val username: String,
   val deleteRequestViewStateEnum: DeleteAccountViewStateEnum,
   val onDeleteAccount: () -> Unit,
)
