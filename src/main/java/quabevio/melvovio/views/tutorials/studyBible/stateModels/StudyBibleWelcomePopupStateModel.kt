/*
 * Bundles what the welcome popup reads: a StudyBible that may be null, a flow of Long sets, and a
 * callback.
 */
package quabevio.melvovio.views.tutorials.studyBible.stateModels

import quabevio.melvovio.fragments.library.models.StudyBible

import kotlinx.coroutines.flow.Flow

data class StudyBibleWelcomePopupStateModel(
    val studyBible: StudyBible?,
    val tutorialsShown: Flow<Set<Long>>,
    val onWelcomePopupShown: () -> Unit,
)
