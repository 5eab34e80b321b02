package quabevio.melvovio.fragments.reader.viewModels

import quabevio.melvovio.settings.repo.ScrollingCoreData

// Reapplies the scroll mode and window sync for new scrolling settings.
internal suspend fun BibleWebViewViewModel.syncScrollMode(data: ScrollingCoreData) {
    // Both steps run on every scrolling settings change, always in this order.
    setScrollMode()
    setUpWindowSync()
}
