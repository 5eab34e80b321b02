/*
 * Stores a verse selection hyperlink in the repository under this window's id. A payload that is
 * not a Hyperlink makes the cast throw.
 */
package quabevio.melvovio.fragments.reader.viewModels

import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo

import unnamed.Hyperlink
import unnamed.OTBaseObject

internal suspend fun BibleWebViewViewModel.updateVerseSelection(notificationData: OTBaseObject) {
    BibleWebViewRepo.updateVerseSelectionInfo(notificationData as Hyperlink, windowId)
}
