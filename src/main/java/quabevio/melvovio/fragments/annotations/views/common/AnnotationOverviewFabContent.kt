/*
 * Shows the annotations floating action button only while the overview is not in edit mode. Its
 * add-category action is passed straight through, and its add-note action runs onAddNote. Adding a
 * note logs an analytics event whose category depends on whether the list sits in a split window.
 * It then navigates to the annotation edit screen, carrying the model's current category id and
 * tag filter.
 */
package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationsFABStateModel
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey

import core.otFoundation.analytics.AnalyticsParam

class AnnotationOverviewFabContent(
    private val overviewModel: AnnotationOverviewStateModel,
    private val fabModel: AnnotationsFABStateModel,
    private val addCategory: () -> Unit,
    private val containingWindowEnum: ContainingWindowEnum,
    private val onNavigate: (NavKey) -> Unit
) {
    @Composable
    fun Content() {
        // In edit mode the FAB is not composed at all, so no add action can fire.
        if (!overviewModel.inEditMode) {
            AnnotationsFAB(
                fabModel,
                addCategory,
                remember(containingWindowEnum, onNavigate, overviewModel) {
                    {
                        onAddNote(
                            containingWindowEnum,
                            overviewModel,
                            onNavigate
                        )
                    }
                }
            )
        }
    }

    companion object {
        private fun onAddNote(
            containingWindowEnum: ContainingWindowEnum,
            overviewModel: AnnotationOverviewStateModel,
            onNavigate: (NavKey) -> Unit
        ) {
            // A split window logs under study_center with tab set to notes. The full list logs
            // under annotations_list with no parameter.
            if (containingWindowEnum == ContainingWindowEnum.SPLIT_WINDOW) {
                AnalyticsDelegate.logEvent(
                    "study_center",
                    "add_note",
                    AnalyticsParam(
                        "tab",
                        "notes"
                    )
                )
            } else {
                AnalyticsDelegate.logEvent(
                    "annotations_list",
                    "add_note"
                )
            }

            // Navigation follows the log in both branches. The values -1L and 1 are fixed, while
            // categoryId and filterByTag are read from the model at tap time, so the edit screen
            // sees the filter that is current when the button is pressed.
            onNavigate(
                AnnotationScreenNavKey.AnnotationEditScreen(
                    -1L,
                    1,
                    overviewModel.categoryId,
                    overviewModel.filterByTag
                )
            )
        }
    }
}
