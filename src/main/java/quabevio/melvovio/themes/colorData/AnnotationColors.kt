package quabevio.melvovio.themes.colorData

import androidx.compose.ui.graphics.Color

/**
 * Annotation & note-taking colours (notes, highlights, categories).
 */
data class AnnotationColors(
    val addNoteIconColor: Color,
    val addCategoryIconColor: Color,
    val otAnnotationSortIndicatorColorOn: Color,
    val otAnnotationSortIndicatorColorOff: Color,
    val otAnnotationEditTagButtonTextColor: Color,
    val otDefaultHighlighterColor: Color,
    val otFormatIconBackgroundColor: Color,
    val otFormatIconColor: Color,
    val otFormatIconDisabledColor: Color,
    val otPurchaseEnhancedNotesForegroundColor: Color,
)
