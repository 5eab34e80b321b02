/*
 * Bundles what a plan info view renders into one immutable value: preformatted text labels, flags
 * for loading, title editing, optional rows and the delete confirmation, and callbacks the view
 * invokes for user actions.
 */
package quabevio.melvovio.fragments.nrp.stateModels

/**
 * The generated equals also compares the callback fields by reference, so two states holding equal
 * text but newly created lambdas are unequal.
 */
data class DRPlanInfoStateModel(
    val loading: Boolean,
    val heroUrl: String,
    val title: String,
    val isEditingTitle: Boolean,
    val publishedBy: String,
    val compiledBy: String,
    val dayCountLabel: String,
    val description: String,
    val dateStartedLabel: String,
    val projectedEndLabel: String,
    val lastReadLabel: String,
    val showPreferredTranslation: Boolean,
    val preferredTranslationValue: String,
    val showCompletionGoal: Boolean,
    val completionGoalValue: String,
    val showDeleteConfirm: Boolean,
    val onBeginEditTitle: () -> Unit,
    val onTitleChanged: (String) -> Unit,
    val onEndEditTitle: () -> Unit,
    val onPreferredTranslation: () -> Unit,
    val onCompletionGoal: () -> Unit,
    val onDeleteClicked: () -> Unit,
    val onConfirmDelete: () -> Unit,
    val onDismissDelete: () -> Unit,
    val onRefresh: () -> Unit
)
