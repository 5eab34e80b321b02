/*
 * Immutable state for a template detail view: display text, a loading flag, a start-button flag,
 * and the callback run when reading starts.
 */
package quabevio.melvovio.fragments.nrp.stateModels

data class DRTemplateDetailStateModel(
    val loading: Boolean,
    val title: String,
    val heroUrl: String,
    val publisher: String,
    val description: String,
    val dayCountLabel: String,
    val dayOneAssignmentTitles: List<String>,
    val repeatCount: Int,
    val isGetNow: Boolean,
    val startButtonEnabled: Boolean,
    val onStartReading: () -> Unit
)
