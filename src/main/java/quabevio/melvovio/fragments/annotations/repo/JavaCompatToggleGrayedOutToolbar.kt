package quabevio.melvovio.fragments.annotations.repo

import kotlinx.coroutines.flow.firstOrNull

/**
 * Flips the stored hide-grayed-out-toolbar flag, handing the new value to the callback
 * before it is saved.
 */
suspend fun javaCompatToggleGrayedOutToolbar(callback: (Boolean) -> Unit) {
    // An empty flow yields null here, so neither the callback nor the save runs.
    AnnotationPreferences.OTCommandHideGrayedOutToolbar.firstOrNull()?.let {
        callback(!it)
        AnnotationPreferences.setOTCommandHideGrayedOutToolbar(!it)
    }
}
