/*
 * Carries a note editor's purchase state: a purchase enum, an optional trial end date and a
 * popup-dismiss callback.
 */
package quabevio.melvovio.fragments.annotations.models.stateModels

import quabevio.melvovio.fragments.annotations.models.dataModels.EnhancedNotesPurchaseStateEnum
import kotlinx.coroutines.flow.Flow
import unnamed.DateTimeValue

/**
 * The two Boolean values are flows, so they can change while collected; trialEndDate may be null.
 */
data class NoteEditorPurchaseStateModel(
    val hideGrayedOutToolbar: Flow<Boolean>,
    val trialEndDate: DateTimeValue?,
    val purchaseStateEnum: EnhancedNotesPurchaseStateEnum,
    val alreadyShownPurchasePopup: Flow<Boolean>,
    val onDismissPurchasePopup: () -> Unit,
)
