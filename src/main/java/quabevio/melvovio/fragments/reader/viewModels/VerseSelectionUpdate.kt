package quabevio.melvovio.fragments.reader.viewModels

import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo

import unnamed.Hyperlink
import unnamed.OTObject

internal suspend fun BibleWebViewViewModel.updateVerseSelection(notificationData: OTObject) {
    // The cast throws unless the notification is a Hyperlink; stored per window.
    BibleWebViewRepo.updateVerseSelectionInfo(notificationData as Hyperlink, windowId)
}
