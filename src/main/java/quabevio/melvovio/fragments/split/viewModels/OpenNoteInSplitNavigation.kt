package quabevio.melvovio.fragments.split.viewModels

import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.fragments.split.events.OpenNoteInSplit

/**
 * Navigates the notes tab to an annotation edit screen for the given event,
 * using the dedicated `notesNav3Controller`.
 */
internal suspend fun SplitWindowViewModel.navigateToOpenedNote(openNote: OpenNoteInSplit) {
    // With no notes controller the event is dropped without navigating.
    val controller = notesNav3Controller ?: return
    controller.onNavigate(
        AnnotationScreenNavKey.AnnotationEditScreen(
            annotationId = openNote.annotationId,
            annotationTypeId = 1
        )
    )
}
