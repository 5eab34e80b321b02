/*
 * Draws the header of an annotation overview list from an AnnotationOverviewStateModel. In a split
 * window only a search bar bound to the model's search text appears. Otherwise a column stacks a
 * titled top bar with a back arrow and an Edit/Done toggle, sort tabs once both sort flows have
 * emitted, and a search line for every type except ribbons. Text edits, edit-mode toggles and tab
 * taps all flow back into the model through its callbacks. Tab changes are first logged to
 * analytics and then applied.
 */
package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.OTSearchLine
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.common.TopBarWithBackArrowAndTrailingIcon
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.AnnotationTypeStringConverter
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationOverviewTabsEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTypeEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel
import quabevio.melvovio.fragments.annotations.repo.AnnotationsUtil
import quabevio.melvovio.themes.QuabeVioTheme

import core.otFoundation.analytics.AnalyticsParam

class AnnotationOverviewContent(
    private val containingWindowEnum: ContainingWindowEnum,
    private val overviewModel: AnnotationOverviewStateModel,
    private val onBack: () -> Unit
) {
    @Composable
    fun Content() {
        // The split-window branch has no title, no edit toggle and no sort tabs, and it shows
        // search for every annotation type, ribbons included.
        if (containingWindowEnum == ContainingWindowEnum.SPLIT_WINDOW) {
            SearchBar(
                text = overviewModel.searchText,
                textChanged = overviewModel.updateSearchText
            )
        } else {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The title comes from AnnotationsUtil according to the model's annotation type,
                // and the back arrow calls onBack.
                TopBarWithBackArrowAndTrailingIcon(
                    stringResource(
                        AnnotationsUtil.getHeaderAnnotationTypeStringResource(
                            overviewModel.annotationTypeEnum
                        )
                    ),
                    onBack
                ) {
                    // The label reads Done while inEditMode is true and Edit otherwise. A tap
                    // calls the model's onEditModeToggled.
                    OTTextOnlyButton(
                        if (overviewModel.inEditMode) {
                            stringResource(R.string.done)
                        } else {
                            stringResource(R.string.edit)
                        },
                        color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                        onClick = overviewModel.onEditModeToggled,
                        fontSize = 16.sp
                    )
                }

                // collectAsState(null) yields null until the flow emits. The tabs row therefore
                // stays hidden until both currentSortTab and sortAscending have produced a value,
                // and a flow that never emits keeps it hidden.
                val currentSortTab = overviewModel.currentSortTab.collectAsState(null).value
                val sortAscending = overviewModel.sortAscending.collectAsState(null).value

                if (currentSortTab != null && sortAscending != null) {
                    // Which tabs are offered depends on the annotation type.
                    val tabs =
                        AnnotationOverviewTabsEnum.getTabsForAnnotationTypeEnum(overviewModel.annotationTypeEnum)

                    AnnotationTopBarTabs(
                        tabs,
                        currentSortTab,
                        sortAscending,
                        remember(overviewModel) {
                            { newTab: AnnotationOverviewTabsEnum -> onSortTabChanged(overviewModel, newTab) }
                        }
                    )
                }

                if (overviewModel.annotationTypeEnum != AnnotationTypeEnum.RIBBONS) {
                    OTSearchLine(
                        overviewModel.searchText,
                        overviewModel.updateSearchText,
                        QuabeVioTheme.colors.otLibraryBackground
                    )
                }
            }
        }
    }

    companion object {
        private fun onSortTabChanged(
            overviewModel: AnnotationOverviewStateModel,
            newTab: AnnotationOverviewTabsEnum
        ) {
            // The list_type parameter is looked up in annotationStrings by the type's coreEnumInt
            // widened to Long, because the map is indexed with a Long key.
            AnalyticsDelegate.logEvent(
                "annotations_list",
                "change_sort_order",
                AnalyticsParam(
                    "list_type",
                    AnnotationTypeStringConverter.annotationStrings[overviewModel.annotationTypeEnum.coreEnumInt.toLong()]
                )
            )

            // The model is updated only after the event has been logged.
            overviewModel.updateCurrentSortTab(newTab)
        }
    }
}
