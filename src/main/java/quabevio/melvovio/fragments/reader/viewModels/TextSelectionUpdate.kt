/*
 * Stores text selection info for this window in the repository, then updates the reader state to
 * show the selection popup.
 */
package quabevio.melvovio.fragments.reader.viewModels

import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo

import unnamed.OTBaseObject
import unnamed.SelectionInfo

internal suspend fun BibleWebViewViewModel.updateTextSelection(notificationData: OTBaseObject) {
    BibleWebViewRepo.updateTextSelectionInfo(notificationData as SelectionInfo, windowId)
    updateReaderStateModel(showTextSelectionPopup = true)
}
