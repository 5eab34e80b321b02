package quabevio.melvovio.fragments.reader.models.dataModels

import androidx.compose.ui.layout.LayoutCoordinates

import unnamed.Hyperlink
import unnamed.SelectionInfo

/**
 * Read-only state for one reader web view; windowId is Int here but Long on
 * QuabeVioCoreInterface.
 */
interface IWebViewDataModel {
    val verseSelectionInfo: Hyperlink?
    val textSelectionInfo: SelectionInfo?
    val isStaticContent: Boolean?
    val readerCoreInterface: QuabeVioCoreInterface?
    val verseLocationWebViewData: VerseLocationWebViewData?
    val layoutCoordinates: LayoutCoordinates?
    val windowId: Int
    val hasRibbon: Boolean
}
