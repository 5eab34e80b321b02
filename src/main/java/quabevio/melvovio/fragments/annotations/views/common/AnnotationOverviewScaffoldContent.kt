/*
 * Renders the body of the annotation overview inside the scaffold's padding. It picks one of three
 * list variants from the model's annotation type and overlays a loading spinner while the model
 * reports loading. The instance holds the state model, the window enum, the level and two
 * callbacks. Its composable invoke wires each variant's callbacks to private helpers that forward
 * to the model, build a nav key for onNavigate (some log an analytics event first), or write a
 * shared hideBar flag. That flag is read by HideUntilScrolled and goes back to true when
 * lastItemIndex changes.
 */
package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.common.LoadingSpinnerInBoxScope
import quabevio.melvovio.common.scrolling.HideUntilScrolled
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.AnnotationTypeStringConverter
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTypeEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.Category2
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme

import core.otFoundation.analytics.AnalyticsParam

// Scaffold content of the annotation overview: shows the variant for the current annotation type.
internal class AnnotationOverviewScaffoldContent(
    private val overviewModel: AnnotationOverviewStateModel,
    private val containingWindowEnum: ContainingWindowEnum,
    private val currentLevel: Int,
    private val addCategory: () -> Unit,
    private val onNavigate: (NavKey) -> Unit,
) {
    /**
     * As an operator invoke, an instance is called like a composable function with the padding the
     * scaffold supplies.
     */
    @Composable
    operator fun invoke(scaffoldPadding: PaddingValues) {
        // A Box draws later children above earlier ones, so the scroll overlay and the spinner,
        // emitted after the variant, sit on top of the list.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(scaffoldPadding),
            contentAlignment = Alignment.TopStart
        ) {
            // Reset to visible whenever the last item index changes
            val hideBar = remember(overviewModel.lastItemIndex) { mutableStateOf(true) }
            // Only the TAGS branch and the NOTES group receive hideBar and a HideUntilScrolled
            // overlay. RIBBONS gets neither, so the flag has no effect there.
            when (overviewModel.annotationTypeEnum) {
                AnnotationTypeEnum.TAGS -> {
                    // The first callback logs analytics and then opens the annotation editor. The
                    // second opens the parent-category editor for the tapped annotation. The third
                    // writes the variant's requested value into hideBar.
                    TagsVariant(
                        overviewModel,
                        containingWindowEnum,
                        currentLevel,
                        { annotationInfoNavigate(overviewModel, onNavigate, it) },
                        { editParentCategoryFromInfo(onNavigate, it) },
                        { setBooleanStateAlt(hideBar, it) }
                    )
                    // The overlay reads the current hideBar value. Its callback only ever sets the
                    // flag to false, and it stays false until the variant writes it again or
                    // lastItemIndex changes.
                    HideUntilScrolled(
                        hideBar.value,
                        QuabeVioTheme.colors.otLibraryBackground
                    ) { setFalseStateAlt(hideBar) }

                }

                // Four types, UNKNOWN included, share one variant, so a type without its own
                // layout falls back to this list.
                AnnotationTypeEnum.NOTES,
                AnnotationTypeEnum.HIGHLIGHTS,
                AnnotationTypeEnum.BOOKMARKS,
                AnnotationTypeEnum.UNKNOWN -> {
                    // addCategory is passed through unchanged. Each of the other lambdas captures
                    // the current model and routes one tap to a navigation helper or to hideBar.
                    NotesHighlightsSavedPassagesVariant(
                        overviewModel,
                        containingWindowEnum,
                        currentLevel,
                        addCategory,
                        { categoryOverviewNavigate(onNavigate, overviewModel, it) },
                        { categoryCreationNavigate(onNavigate, overviewModel, it) },
                        { categoryEditNavigate(onNavigate, it) },
                        { annotationEditNavigate(onNavigate, overviewModel, it) },
                        { annotationParentCategoryNavigate(onNavigate, it) },
                        { setBooleanState(hideBar, it) }
                    )
                    HideUntilScrolled(
                        hideBar.value,
                        QuabeVioTheme.colors.otLibraryBackground
                    ) { setFalseState(hideBar) }

                }

                AnnotationTypeEnum.RIBBONS -> {
                    // Ribbons take their data and handlers straight from model fields. Only the
                    // three item actions are wrapped, and delete sends a one-element list.
                    RibbonsVariant(
                        overviewModel.ribbons,
                        overviewModel.loadMoreRibbons,
                        containingWindowEnum,
                        overviewModel.filterByTag,
                        currentLevel,
                        { goToAnnotationReference(overviewModel, it) },
                        { downloadAnnotationDoc(overviewModel, it) },
                        { deleteAnnotation(overviewModel, it) },
                        overviewModel.loading,
                        overviewModel.inEditMode,
                        overviewModel.onAnnotationItemEditSelected
                    )
                }
            }
            // The check sits after the when, so the spinner covers whichever variant is showing.
            if (overviewModel.loading) {
                LoadingSpinnerInBoxScope(QuabeVioTheme.colors.otAccentColor)
            }
        }
    }

    /**
     * Opens another overview screen that keeps the current tag and highlighter filters and
     * annotation type, narrowed to the tapped category's id.
     */
    private fun categoryOverviewNavigate(
        onNavigate: (NavKey) -> Unit,
        overviewModel: AnnotationOverviewStateModel,
        category: Category2
    ) {
        onNavigate(
            AnnotationScreenNavKey.AnnotationOverviewScreen(
                filterByTag = overviewModel.filterByTag,
                filterByHighlighterId = overviewModel.filterByHighlighterId,
                annotationTypeId = overviewModel.annotationTypeEnum.coreEnumInt,
                categoryId = category.otCategory.GetObjectId()
            )
        )
    }

    private fun categoryCreationNavigate(
        onNavigate: (NavKey) -> Unit,
        overviewModel: AnnotationOverviewStateModel,
        category: Category2
    ) {
        // Looks up the string with containsKey and then get. For example, if the type's
        // coreEnumInt has no entry in the map, the analytics parameter is "unknown".
        val annotationTypeString =
            if (AnnotationTypeStringConverter.annotationStrings.containsKey(overviewModel.annotationTypeEnum.coreEnumInt)) AnnotationTypeStringConverter.annotationStrings[overviewModel.annotationTypeEnum.coreEnumInt] else "unknown"
        AnalyticsDelegate.logEvent(
            "annotations_list",
            "tap_category_info",
            *arrayOf(AnalyticsParam("annotation_type", annotationTypeString))
        )
        // The first argument is the category currently shown by the overview, and the second is
        // the tapped category's id.
        onNavigate(
            AnnotationScreenNavKey.CategoryCreationOrEditScreen(
                overviewModel.categoryId,
                category.otCategory.GetObjectId()
            )
        )
    }

    private fun categoryEditNavigate(
        onNavigate: (NavKey) -> Unit,
        it: Category2
    ) {
        // Only the tapped category's id is passed, so the editor gets no overview filters.
        onNavigate(
            AnnotationScreenNavKey.CategoryEditParentCategoryScreen(
                it.otCategory.GetObjectId()
            )
        )
    }

    private fun annotationEditNavigate(
        onNavigate: (NavKey) -> Unit,
        overviewModel: AnnotationOverviewStateModel,
        annotation: AnnotationItem
    ) {
        // The two strings come from different sources. annotation_type uses the tapped
        // annotation's own type, and list_type uses the overview's type. Each falls back to
        // "unknown" on its own.
        val annotationTypeString =
            if (AnnotationTypeStringConverter.annotationStrings.containsKey(annotation.otAnnotation.GetAnnotationType())) AnnotationTypeStringConverter.annotationStrings[annotation.otAnnotation.GetAnnotationType()] else "unknown"
        val listTypeString =
            if (AnnotationTypeStringConverter.annotationStrings.containsKey(overviewModel.annotationTypeEnum.coreEnumInt)) AnnotationTypeStringConverter.annotationStrings[overviewModel.annotationTypeEnum.coreEnumInt] else "unknown"
        AnalyticsDelegate.logEvent(
            "annotations_list",
            "tap_annotation_info",
            *arrayOf(
                AnalyticsParam("list_type", listTypeString),
                AnalyticsParam("annotation_type", annotationTypeString)
            )
        )
        // The same raw type value used as the map key is converted with toInt for the nav key. The
        // current category and tag filter are carried along to the editor.
        onNavigate(
            AnnotationScreenNavKey.AnnotationEditScreen(
                annotation.otAnnotation.GetObjectId(),
                annotation.otAnnotation.GetAnnotationType().toInt(),
                overviewModel.categoryId,
                overviewModel.filterByTag
            )
        )
    }

    private fun annotationParentCategoryNavigate(
        onNavigate: (NavKey) -> Unit,
        it: AnnotationItem
    ) {
        // Passes a one-element list through the named optAnnotations argument, leaving the other
        // parameters of the nav key at their defaults.
        onNavigate(
            AnnotationScreenNavKey.CategoryEditParentCategoryScreen(
                optAnnotations = listOf(it.otAnnotation.GetObjectId())
            )
        )
    }

    /**
     * Used by the notes, highlights and bookmarks variant to show or hide the bar as its scrolling
     * reports.
     */
    private fun setBooleanState(hideBar: MutableState<Boolean>, it: Boolean) {
        hideBar.value = it
    }

    private fun setFalseState(hideBar: MutableState<Boolean>) {
        hideBar.value= false
    }


    /**
     * goToAnnotationReference and the next two helpers only forward the ribbon item to the model.
     * Each adds nothing but the one-item list for deletion.
     */
    private fun goToAnnotationReference(overviewModel: AnnotationOverviewStateModel, it: AnnotationItem) {
        overviewModel.goToAnnotationReference(it)
    }

    private fun downloadAnnotationDoc(overviewModel: AnnotationOverviewStateModel, it: AnnotationItem) {
        overviewModel.onDownloadAnnotationDoc(it)
    }

    private fun deleteAnnotation(overviewModel: AnnotationOverviewStateModel, it: AnnotationItem) {
        overviewModel.deleteAnnotations(listOf(it))
    }

    /**
     * Unlike annotationEditNavigate, list_type is always the literal "tag", because this path is
     * only wired to the tags variant. It navigates with the same arguments.
     */
    private fun annotationInfoNavigate(overviewModel: AnnotationOverviewStateModel, onNavigate: (NavKey) -> Unit, it: AnnotationItem) {
        val annotationTypeString =
            if (AnnotationTypeStringConverter.annotationStrings.containsKey(it.otAnnotation.GetAnnotationType())) AnnotationTypeStringConverter.annotationStrings[it.otAnnotation.GetAnnotationType()] else "unknown"
        AnalyticsDelegate.logEvent(
            "annotations_list",
            "tap_annotation_info",
            *arrayOf(
                AnalyticsParam("list_type", "tag"),
                AnalyticsParam("annotation_type", annotationTypeString)
            )
        )
        onNavigate(
            AnnotationScreenNavKey.AnnotationEditScreen(
                it.otAnnotation.GetObjectId(),
                it.otAnnotation.GetAnnotationType().toInt(),
                overviewModel.categoryId,
                overviewModel.filterByTag
            )
        )
    }

    /**
     * Builds the same nav key as annotationParentCategoryNavigate, for a tapped annotation in the
     * tags variant.
     */
    private fun editParentCategoryFromInfo(onNavigate: (NavKey) -> Unit, it: AnnotationItem) {
        onNavigate(
            AnnotationScreenNavKey.CategoryEditParentCategoryScreen(
                optAnnotations = listOf(it.otAnnotation.GetObjectId())
            )
        )
    }

    /**
     * The tags-branch counterpart of setBooleanState, with the same single assignment.
     */
    private fun setBooleanStateAlt(hideBar: MutableState<Boolean>, it: Boolean) {
        hideBar.value = it
    }

    /**
     * The tags-branch counterpart of setFalseState, called by the overlay's callback.
     */
    private fun setFalseStateAlt(hideBar: MutableState<Boolean>) {
        hideBar.value = false
    }
}
