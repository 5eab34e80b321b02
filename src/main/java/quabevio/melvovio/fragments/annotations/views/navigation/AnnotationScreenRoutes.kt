/*
 * Builds navigation route strings for the annotation screens. Each nested object holds a fixed
 * base route and constants naming its arguments, and its builder functions append values to that
 * base in a fixed order. Required values go in as "/value" path segments and optional ones as
 * "?key=value&key=value" query pairs. Screens without a builder are reached through their bare
 * route. The companion object groups screens that share one popup styling.
 */
package quabevio.melvovio.fragments.annotations.views.navigation

import quabevio.melvovio.common.toNavArgs
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationCreationEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationEditTagsEnum
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel
import java.util.OptionalLong
import core.otBook.annotations.otManagedAnnotation

/**
 * Being sealed, every route is one of the objects below, so a when over AnnotationScreenRoutes can
 * be exhaustive. route is only the base string, and each builder starts from it.
 */
sealed class AnnotationScreenRoutes(val route: String) {
    data object AnnotationOverviewScreen: AnnotationScreenRoutes("annotation_overview_screen") {
        const val filterByTag = "filterByTag"
        const val filterByHighlighterId = "filterByHighlighterId"
        const val annotationTypeId = "annotationTypeId"
        const val categoryId = "categoryId"

        /**
         * Carries the current tag, highlighter and type filters from the state model unchanged and
         * swaps in only the category. The type enum's coreEnumInt is widened to Long to fit the
         * builder's parameter.
         */
        fun navToSubCategory(subCategoryId: Long, overviewStateModel: AnnotationOverviewStateModel): String {
            return withArgs(
                filterByTag = overviewStateModel.filterByTag,
                filterByHighlighterId = overviewStateModel.filterByHighlighterId,
                annotationTypeId = overviewStateModel.annotationTypeEnum.coreEnumInt.toLong(),
                categoryId = subCategoryId
            )
        }

        /**
         * Every argument becomes a path segment, in the order tag, highlighter, type, category. A
         * null is written as the text "null" by the string template. For example, withArgs(null,
         * 5) gives "annotation_overview_screen/null/5/273/1".
         */
        fun withArgs(
            filterByTag: Long? = -1,
            filterByHighlighterId: Long? = -1,
            annotationTypeId: Long = otManagedAnnotation.ANNOTATIONS_ALL_TYPE_ID,
            categoryId: Long = otManagedAnnotation.ANNOTATIONS_ROOT_CATEGORY_ID
        ): String {
            return buildString {
                append(route)
                append("/${filterByTag}")
                append("/${filterByHighlighterId}")
                append("/${annotationTypeId}")
                append("/${categoryId}")
            }
        }
    }

    data object AnnotationEditScreen: AnnotationScreenRoutes("annotation_edit_screen") {
        const val annotationId = "annotationId"
        const val optCategoryId = "optCategoryId"
        const val optTagId = "optTagId"
        const val optCreationEnumType = "optCreationEnumType"
        const val optCreatingFromWindow = "optCreatingFromWindow"
        const val annotationTypeId = "annotationTypeId"

        /**
         * Two path segments are followed by four query pairs. For example, withArgs(7, 2) gives
         * "annotation_edit_screen/7/2?optCategoryId=-1&optTagId=-1&optCreationEnumType=" plus
         * NO_CREATION's ordinal plus "&optCreatingFromWindow=1".
         */
        fun withArgs(
            annotationId: Long,
            annotationTypeId: Int,
            optCatId: Long = -1,
            optTagId: Long? = -1,
            optCreationEnum: AnnotationCreationEnum = AnnotationCreationEnum.NO_CREATION,
            optCreatingFromWindow: Long = 1,
            ): String {
            return buildString {
                // Unlike the overview builder, a null tag id here is written as -1 rather than
                // "null".
                val actualOptTagId = optTagId ?: -1
                append(route)
                append("/${annotationId}")
                append("/${annotationTypeId}")
                // The key comes from the constant optCategoryId, while the value comes from the
                // parameter optCatId.
                append("?$optCategoryId=${optCatId}")
                // The object qualifier is needed because the parameter optTagId shadows the
                // constant of the same name. Without it, the value would be written as the key.
                append("&${AnnotationEditScreen.optTagId}=${actualOptTagId}")
                // The enum is encoded by its ordinal, so reordering AnnotationCreationEnum's
                // constants changes the number sent for the same choice.
                append("&$optCreationEnumType=${optCreationEnum.ordinal}")
                append("&${AnnotationEditScreen.optCreatingFromWindow}=${optCreatingFromWindow}")

            }
        }
    }

    data object AnnotationEditTagsScreen: AnnotationScreenRoutes("annotation_edit_tags_screen") {
        /**
         * The constant is named for several ids but holds "annotationId". It is the key handed to
         * toNavArgs for the id array.
         */
        const val annotationIdsArg = "annotationId"
        const val editTagsEnum = "editTagsEnum"

        /**
         * Wraps the single id in a one-element array, so single and multiple selections produce
         * the same query format.
         */
        fun withArgs(editTagsEnum: AnnotationEditTagsEnum, annotationId: Long): String {
            return withArgs(
                editTagsEnum,
                annotationIds = longArrayOf(annotationId)
            )
        }

        fun withArgs(editTagsEnum: AnnotationEditTagsEnum, annotationIds: LongArray): String {
            return buildString {
                append(route)
                // The enum is written by its id property, not by its ordinal.
                append("/${editTagsEnum.id}")
                append("?" + annotationIds.toNavArgs(annotationIdsArg))
            }
        }
    }

    data object AnnotationChooseHighlightScreen: AnnotationScreenRoutes("annotation_choose_highlight_screen") {
        const val launchedFromWindowId = "launchedFromWindowId"
        const val annotationIds = "annotationIds"

        fun withArgs(launchedFromWindowId: Int, annotationIds: LongArray): String {
            return buildString {
                append(route)
                append("/$launchedFromWindowId")
                // The label qualifier is required because the parameter annotationIds shadows the
                // object's constant. Without it, toNavArgs would receive the array instead of the
                // key name.
                append("?" + annotationIds.toNavArgs(this@AnnotationChooseHighlightScreen.annotationIds))
            }
        }
    }

    data object AnnotationCreateHighlightScreen: AnnotationScreenRoutes("annotation_create_highlight_screen") {
        const val launchedFromWindowId = "launchedFromWindowId"
        const val highlightIdsForSelection = "highlightIdsForSelection"

        fun withArgs(launchedFromWindowId: Int, highlightIdsForSelection: LongArray): String {
            return buildString {
                append(route)
                append("/$launchedFromWindowId")
                // This uses the same shadowing workaround: the label selects the constant key
                // rather than the array parameter.
                append("?" + highlightIdsForSelection.toNavArgs(this@AnnotationCreateHighlightScreen.highlightIdsForSelection))
            }
        }
    }

    data object AnnotationEditHighlighterScreen: AnnotationScreenRoutes("annotation_edit_highlighter_screen") {
        const val annotationId = "annotationId"

        fun withArgs(annotationId: Long): String {
            return buildString {
                append(route)
                append("/${annotationId}")
            }
        }
    }

    data object AnnotationChangeNoteIconScreen: AnnotationScreenRoutes("annotation_change_icon_screen") {
        const val annotationId = "annotationId"

        fun withArgs(annotationId: Long): String {
            return buildString {
                append(route)
                append("/${annotationId}")
            }
        }
    }

    data object AnnotationChangeNoteEditorFontSizeScreen: AnnotationScreenRoutes("annotation_change_note_editor_font_size_screen")

    data object AnnotationPurchaseEnhancedNotesScreen: AnnotationScreenRoutes("annotation_purchase_enhanced_notes_screen") {
        const val launchSource = "launchSource"

        /**
         * Only the boolean is sent, as the text "true" or "false", under the key launchSource.
         * With the default it produces
         * "annotation_purchase_enhanced_notes_screen?launchSource=false".
         */
        fun withArgs(launchFromUrl: Boolean = false): String {
            return buildString {
                append(route)
                append("?$launchSource=$launchFromUrl")
            }
        }
    }

    data object CategoryCreationOrEditScreen: AnnotationScreenRoutes("annotation_category_creation_or_edit_screen") {
        const val optCategoryId = "categoryId"
        const val parentCategoryId = "parentCategoryId"

        fun withArgs(
            parentCategoryId: Long,
            categoryId: OptionalLong = OptionalLong.empty(),
            ): String {
            return buildString {
                // An empty OptionalLong becomes -1. For example, withArgs(4) gives
                // "annotation_category_creation_or_edit_screen/4?categoryId=-1".
                val actualCategoryId = if(categoryId.isPresent) categoryId.asLong else -1
                append(route)
                append("/${parentCategoryId}")
                append("?$optCategoryId=${actualCategoryId}")
            }
        }
    }

    data object CategoryEditParentCategoryScreen: AnnotationScreenRoutes("annotation_category_edit_parent_selection_screen") {
        const val optAnnotationId = "annotationId"
        const val optCategoryId = "categoryId"

        /**
         * A single annotation is wrapped in a one-element list so it takes the same path as
         * several.
         */
        fun withAnnotationInTransit(annotationId: Long): String {
            return withAnnotationsInTransit(listOf(annotationId))
        }

        /**
         * Both builders of this screen always send both keys, categoryId first and the annotation
         * ids after "&". Only one of them carries a real value.
         */
        fun withAnnotationsInTransit(annotationIds: List<Long>): String {
            return buildString {
                append(route)
                // The category slot is fixed at -1 whenever annotations are the items being moved.
                append("?$optCategoryId=${-1}") //null category id argument
                append("&${annotationIds.toNavArgs(optAnnotationId)}")
            }
        }

        fun withCategoryInTransit(categoryId: Long): String {
            return buildString {
                append(route)
                append("?$optCategoryId=${categoryId}")
                // An empty array is still passed through toNavArgs, so the annotation key is
                // produced however toNavArgs renders zero ids.
                append("&${LongArray(0).toNavArgs(optAnnotationId)}") //Null annotation id argument
            }
        }
    }

    data object TagCreationOrEditScreen: AnnotationScreenRoutes("annotation_tag_creation_or_edit_screen") {
        const val tagId = "tagId"

        /**
         * The default -1 is sent as an ordinary path segment, giving
         * "annotation_tag_creation_or_edit_screen/-1".
         */
        fun withArgs(tagId: Long = -1): String {
            return buildString {
                append(route)
                append("/$tagId")
            }
        }
    }

    data object ReadingHistoryScreen: AnnotationScreenRoutes("annotation_reading_history_screen")
    data object TagSelectionScreen: AnnotationScreenRoutes("annotation_tag_selection_screen")
    data object HighlightColorSelectionScreen: AnnotationScreenRoutes("annotation_highlight_color_selection_screen")
    data object HighlighterCreationOrEditorScreen: AnnotationScreenRoutes("annotation_highlighter_creation_or_editor_screen") {
        const val highlighterId = "highlighterId"

        /**
         * As with tags, omitting the id sends -1 as the path segment.
         */
        fun withArgs(highlighterId: Long = -1): String {
            return buildString {
                append(route)
                append("/${highlighterId}")
            }
        }
    }

    companion object {
        /**
         * Each call builds a new list. It holds every screen object except
         * AnnotationPurchaseEnhancedNotesScreen, so that screen is the only one left out of this
         * popup background group.
         */
        fun getAnnotationScreensToSetPopupBackgroundColorOn(): List<AnnotationScreenRoutes>{
            return listOf(
                AnnotationOverviewScreen,
                AnnotationEditScreen,
                AnnotationEditTagsScreen,
                AnnotationEditHighlighterScreen,
                ReadingHistoryScreen,
                CategoryEditParentCategoryScreen,
                CategoryCreationOrEditScreen,
                AnnotationCreateHighlightScreen,
                AnnotationChooseHighlightScreen,
                HighlightColorSelectionScreen,
                HighlighterCreationOrEditorScreen,
                TagSelectionScreen,
                TagCreationOrEditScreen,
                AnnotationChangeNoteIconScreen,
                AnnotationChangeNoteEditorFontSizeScreen
            )
        }
    }
}
