/*
 * Bundles everything a note editor screen needs into one immutable value: the annotation and verse
 * shown, dialog and loading flags, font settings, link targets, and the callbacks that carry user
 * actions back to whoever owns the state. It holds no logic of its own, so any change means
 * building a new instance.
 */
package quabevio.melvovio.fragments.annotations.models.stateModels

import androidx.compose.ui.geometry.Rect
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.NoteEditFontFamilyEnum
import core.otBook.location.otVerseLocation

/**
 * As a data class, equals and copy cover every constructor property, callbacks included, so copy
 * can swap one flag while keeping the rest. The annotation, verse location and link location are
 * nullable, so each may be absent.
 */
data class NoteEditorStateModel(
    val containingWindowEnum: ContainingWindowEnum,
    val enhancedNotesEnabled: Boolean,
    val annotation: AnnotationItem?,
    val verseLocation: otVerseLocation?,
    val editorIsFocused: Boolean,
    val showEditLabelDialog: Boolean,
    val showDownloadDialog: Boolean,
    val loading: Boolean,
    val baseSize: Int,
    val fontFamilyEnum: NoteEditFontFamilyEnum,
    val overCharLimit: Int,
    val showBibleWebView: Boolean,
    val verseLinkRect: Rect,
    val verseLinkLoc: otVerseLocation?,
    val showOutwardLinkIntent: Boolean,
    val outwardUrlLink: String,
    /* callbacks */
    val toggleEnhancedNotesEnabled: () -> Unit,
    val clearEditorFocus: () -> Unit,
    val onEditorInFocus: () -> Unit,
    val focusEditor: () -> Unit,
    val onBibleWebViewShown: () -> Unit,
    val onOutwardUrlLinkShown: () -> Unit,
    val onQuillEditorIsBeingCreated: () -> Unit,
    val updateAnnotationLabel: (annotationLabel: String) -> Unit,
    val updateShowEditLabelDialog: (showEditLabelDialog: Boolean) -> Unit,
    val updateShowDownloadDialog: (showDownloadDialog: Boolean) -> Unit,
    val downloadAssocDocument: () -> Unit,
    val openDocumentInMain: () -> Unit,
    val openNotesInSplit: () -> Unit,
    val deleteAnnotation: () -> Unit
)
