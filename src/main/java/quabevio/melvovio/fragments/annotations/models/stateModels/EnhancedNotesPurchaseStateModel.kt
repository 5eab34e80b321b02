package quabevio.melvovio.fragments.annotations.models.stateModels

import quabevio.melvovio.fragments.annotations.models.dataModels.EnhancedNotesPurchaseStateEnum
import quabevio.melvovio.fragments.annotations.viewModels.EnhancedNotesPurchaseViewModel
import quabevio.melvovio.fragments.subscriptions.repo.FeedFeatureContentDescription

/**
 * What the enhanced notes purchase screen shows. purchaseStateEnum comes from the paid features
 * (EnhancedNotesPurchaseRepo) once the feed is loaded; purchaseOrTrialStarted turns true when a
 * purchase or trial started from this screen took effect.
 */
data class EnhancedNotesPurchaseStateModel(
    val purchaseStateEnum: EnhancedNotesPurchaseStateEnum,
    val feedFeatureContentDescription: FeedFeatureContentDescription?,
    val price: String,
    val purchaseOrTrialStarted: Boolean,
    val launchSource: EnhancedNotesPurchaseViewModel.Companion.LaunchSource,
    val onTrialClicked: () -> Unit,
    val onPurchaseClicked: () -> Unit,
)
