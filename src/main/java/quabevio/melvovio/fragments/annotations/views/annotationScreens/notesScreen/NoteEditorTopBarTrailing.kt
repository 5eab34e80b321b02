/*
 * Picks the trailing control of the note editor's title bar. While the editor is focused, a check
 * icon ends editing. Otherwise a more-options icon receives the window mode, flags and a set of
 * action lambdas: rename, tags, category, icon, font size, share, fullscreen reopen, the
 * enhanced-notes toggle and delete.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import android.content.Context
import android.content.Intent

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.fragments.annotations.AnnotationsLauncher
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorStateModel
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.TextUtils

@Composable
internal fun NoteEditorTopBarTrailing(
    editStateModel: NoteEditorStateModel,
    clearTextEditFocus: () -> Unit,
    onNavigateToEditTagsScreen: () -> Unit,
    onNavigateToChangeCategory: () -> Unit,
    onNavigateToChangeNoteIconScreen: () -> Unit,
    onNavigate: (NavKey) -> Unit,
    context: Context,
    onBack: () -> Unit
) {
    if (editStateModel.editorIsFocused) {
        Icon(
            imageVector = Icons.Default.Check,
            contentDescription = null,
            modifier = Modifier
                .clickable {
                    // Focus is cleared in two places: first in the text field through the caller,
                    // then in the model's own flag, which switches this control back to the
                    // options icon.
                    clearTextEditFocus()
                    editStateModel.clearEditorFocus()
                }
                .absolutePadding(
                    right = 16.dp
                ),
            tint = QuabeVioTheme.colors.otAccentColor
        )
    } else {
        MoreNotesOptionsIcon(
            editStateModel.containingWindowEnum,
            { editStateModel.updateShowEditLabelDialog(true) },
            onNavigateToEditTagsScreen,
            onNavigateToChangeCategory,
            onNavigateToChangeNoteIconScreen,
            { onNavigate(AnnotationScreenNavKey.AnnotationChangeNoteEditorFontSizeScreen) },
            {
                // Share the note's content and also copy it to the clipboard
                val intent = Intent(Intent.ACTION_SEND)
                // The plain-text type lets the chooser offer apps that accept text.
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_SUBJECT, "Bible Verse")
                // The content is null when there is no annotation or no content column value, and
                // it is passed on unchanged to both the share intent and the clipboard.
                val content = editStateModel.annotation?.otAnnotation?.getStringAtColumnNamed("content")?.value
                intent.putExtra(Intent.EXTRA_TEXT, content)
                TextUtils.copyToClipboard(context, content)
                // The chooser wrapper shows the app picker on every share instead of reusing a
                // default app.
                context.startActivity(Intent.createChooser(intent, "Share Note"))
            },
            editStateModel.openNotesInSplit,
            {
                // The current screen is popped before the editor is relaunched full screen for the
                // same object id. If there is no annotation, the id is -1.
                onBack()
                AnnotationsLauncher.launchAnnotationsScreenFullscreen(AnnotationScreenNavKey.AnnotationEditScreen(editStateModel.annotation?.otAnnotation?.GetObjectId() ?: -1L, 1), context)
            },
            editStateModel.enhancedNotesEnabled,
            editStateModel.toggleEnhancedNotesEnabled,
            {
                // The annotation is deleted before navigating back, so the editor is not left
                // showing a removed note.
                editStateModel.deleteAnnotation()
                onBack()
            }
        )
    }
}
