/*
 * Suspending helper that stores the popup-shown flag as true in AnnotationPreferences.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import quabevio.melvovio.fragments.annotations.repo.AnnotationPreferences

internal suspend fun markPurchaseEnhancedNotesPopupShown() {
    AnnotationPreferences.setPurchaseEnhancedNotesPopupShown(true)
}
