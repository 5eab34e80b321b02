package quabevio.melvovio.fragments.reader.models.dataModels

import androidx.compose.ui.layout.LayoutCoordinates
import unnamed.Hyperlink
import unnamed.SelectionInfo

/**
 * The state of one reader web view (window 1 main, 2 parallel, 3 popup, 7 related content), kept
 * by BibleWebViewRepo and replaced with copy() on each update.
 */
data class WebViewDataModel(
    override val windowId: Int,
    override val verseSelectionInfo: Hyperlink? = null,
    override val textSelectionInfo: SelectionInfo? = null,
    override val isStaticContent: Boolean? = null,
    override val readerCoreInterface: QuabeVioCoreInterface? = null,
    override val verseLocationWebViewData: VerseLocationWebViewData? = null,
    override val layoutCoordinates: LayoutCoordinates? = null,
    override val hasRibbon: Boolean = false
) : IWebViewDataModel
