/*
 * Groups ten Compose Color values into one immutable data class. None has a default, so every
 * construction must pass all ten, and the generated copy() can replace single entries.
 */
package quabevio.melvovio.themes.colorData

import androidx.compose.ui.graphics.Color

data class ReaderColors(
    val otPlayBubbleIconColor: Color,
    val otLinkColor: Color,
    val otWindowLinkBg: Color,
    val otVerseNumberColor: Color,
    val otFootnoteColor: Color,
    val otWordsOfJesusColor: Color,
    val otHyperlinkUnderlineColor: Color,
    val otBibleWebViewBackground: Color,
    val otBibleWebViewSplitBackground: Color,
    val otBibleWebViewPopupBackground: Color,
)
