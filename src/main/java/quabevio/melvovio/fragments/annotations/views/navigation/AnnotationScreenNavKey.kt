/*
 * Declares the serializable navigation destinations for the annotation screens as one sealed
 * family of NavKey types, plus a check for which of them get the popup background color. Screens
 * that take no arguments are data objects. The rest are data classes that carry ids, lists of ids
 * or enum options. Each data class also holds a navKeyId that is stamped at construction time.
 */
package quabevio.melvovio.fragments.annotations.views.navigation

import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationCreationEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationEditTagsEnum
import kotlinx.serialization.Serializable
import core.otBook.annotations.otManagedAnnotation

@Serializable
sealed interface AnnotationScreenNavKey: NavKey {
    @Serializable
    data object HighlightColorSelectionScreen: AnnotationScreenNavKey

    @Serializable
    data object AnnotationChangeNoteEditorFontSizeScreen: AnnotationScreenNavKey

    /**
     * navKeyId defaults to System.currentTimeMillis(), so two keys with the same tagId that are
     * built in different milliseconds are not equal under data-class equals. Two such keys built
     * in the same millisecond are equal. The same holds for every data class below.
     */
    @Serializable
    data class TagCreationOrEditScreen(
        val tagId: Long = -1,
        val navKeyId: Long = System.currentTimeMillis()
    ): AnnotationScreenNavKey

    @Serializable
    data class AnnotationCreateHighlightScreen(
        val launchedFromWindowId: Int,
        val highlightIdsForSelection: List<Long>,
        val navKeyId: Long = System.currentTimeMillis()
    ): AnnotationScreenNavKey

    @Serializable
    data class AnnotationChangeNoteIconScreen(
        val annotationId: Long,
        val navKeyId: Long = System.currentTimeMillis()
    ): AnnotationScreenNavKey

    @Serializable
    data class AnnotationChooseHighlightScreen(
        val launchedFromWindowId: Int,
        val annotationIds: List<Long>,
        val navKeyId: Long = System.currentTimeMillis()
    ): AnnotationScreenNavKey

    @Serializable
    data class HighlighterCreationOrEditorScreen(
        val highlighterId: Long = -1,
        val navKeyId: Long = System.currentTimeMillis()
    ): AnnotationScreenNavKey

    /**
     * This is the only subtype that the popup background check at the bottom of the file leaves
     * out.
     */
    @Serializable
    data class AnnotationPurchaseEnhancedNotesScreen(
        val launchFromUrl: Boolean = false,
        val navKeyId: Long = System.currentTimeMillis()
    ): AnnotationScreenNavKey

    @Serializable
    data class AnnotationEditHighlighterScreen(
        val annotationId: Long,
        val navKeyId: Long = System.currentTimeMillis()
    ): AnnotationScreenNavKey

    /**
     * Both filters are nullable but default to -1, so null and -1 reach the screen as distinct
     * values. The type and category defaults come from constants on otManagedAnnotation.
     */
    @Serializable
    data class AnnotationOverviewScreen(
        val filterByTag: Long? = -1,
        val filterByHighlighterId: Long? = -1,
        val annotationTypeId: Long = otManagedAnnotation.ANNOTATIONS_ALL_TYPE_ID,
        val categoryId: Long = otManagedAnnotation.ANNOTATIONS_ROOT_CATEGORY_ID,
        val navKeyId: Long = System.currentTimeMillis()
    ): AnnotationScreenNavKey

    /**
     * Here annotationTypeId is an Int, while AnnotationOverviewScreen declares it as a Long.
     * optCreatingFromWindow is a Long defaulting to 1L, while the highlight screens take their
     * window id as an Int.
     */
    @Serializable
    data class AnnotationEditScreen(
        val annotationId: Long,
        val annotationTypeId: Int,
        val optCategoryId: Long = -1L,
        val optTagId: Long? = -1L,
        val optCreationEnum: AnnotationCreationEnum = AnnotationCreationEnum.NO_CREATION,
        val optCreatingFromWindow: Long = 1L,
        val navKeyId: Long = System.currentTimeMillis()
    ): AnnotationScreenNavKey

    @Serializable
    data class AnnotationEditTagsScreen(
        val editTagsEnum: AnnotationEditTagsEnum,
        val annotationIds: List<Long>,
        val navKeyId: Long = System.currentTimeMillis()
    ): AnnotationScreenNavKey

    @Serializable
    data class CategoryCreationOrEditScreen(
        val parentCategoryId: Long,
        val optCategoryId: Long = -1L,
        val navKeyId: Long = System.currentTimeMillis()
    ): AnnotationScreenNavKey

    /**
     * Both arguments are optional: with no arguments the key carries -1L and an empty list.
     */
    @Serializable
    data class CategoryEditParentCategoryScreen(
        val optCategoryId: Long = -1L,
        val optAnnotations: List<Long> = emptyList(),
        val navKeyId: Long = System.currentTimeMillis()
    ): AnnotationScreenNavKey

    @Serializable
    data object TagSelectionScreen: AnnotationScreenNavKey

    @Serializable
    data object ReadingHistoryScreen: AnnotationScreenNavKey

    companion object {
        /**
         * Returns true for 15 of the 16 subtypes, all except
         * AnnotationPurchaseEnhancedNotesScreen. It returns false for null and for any NavKey
         * outside this interface. A newly added subtype returns false until it is listed here.
         */
        fun getAnnotationScreensToSetPopupBackgroundColorOn(navKey: NavKey?): Boolean {
            return (navKey is AnnotationOverviewScreen) ||
                    (navKey is AnnotationEditScreen) ||
                    (navKey is AnnotationEditTagsScreen) ||
                    (navKey is AnnotationEditHighlighterScreen) ||
                    (navKey is ReadingHistoryScreen) ||
                    (navKey is CategoryEditParentCategoryScreen) ||
                    (navKey is CategoryCreationOrEditScreen) ||
                    (navKey is AnnotationCreateHighlightScreen) ||
                    (navKey is AnnotationChooseHighlightScreen) ||
                    (navKey is HighlightColorSelectionScreen) ||
                    (navKey is HighlighterCreationOrEditorScreen) ||
                    (navKey is TagSelectionScreen) ||
                    (navKey is TagCreationOrEditScreen) ||
                    (navKey is AnnotationChangeNoteIconScreen) ||
                    (navKey is AnnotationChangeNoteEditorFontSizeScreen)
        }
    }
}
