/*
 * Holds seven Compose Color values in one immutable data class. There are no defaults, so every
 * constructor call must supply all seven.
 */
package quabevio.melvovio.themes.colorData

import androidx.compose.ui.graphics.Color

data class ResourceGuideColors(

    val otBibleProjectColor: Color,
    val otResourceGuideDividerColor: Color,
    val otResourceGuideCrossReferenceColor: Color,
    val rgSubscriptionMaskColor: Color,
    val rgBadgeColor: Color,
    val rgExpiredBadgeColor: Color,

    val otRelatedSearchColor: Color,
)
