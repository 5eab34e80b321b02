/*
 * Holds one snapshot of a note editor toolbar: which text and list styles are on, the header level
 * and indent settings, and the actions that each control calls.
 */
package quabevio.melvovio.fragments.annotations.models.stateModels

import quabevio.melvovio.fragments.annotations.models.dataModels.NoteEditHeaderEnum

/**
 * No callback has a default, so each must be passed in at construction, while copy() can change
 * flags and keep them. Equality compares the lambdas too. headerLevel may be null, and indentLevel
 * starts at -1.
 */
data class NoteEditorToolbarStateModel(
    val headerLevel: NoteEditHeaderEnum? = NoteEditHeaderEnum.BODY,
    val boldOn: Boolean = false,
    val italicOn: Boolean = false,
    val underlineOn: Boolean = false,
    val strikethroughOn: Boolean = false,
    val superscriptOn: Boolean = false,
    val subscriptOn: Boolean = false,
    val blockQuoteOn: Boolean = false,
    val orderedListOn: Boolean = false,
    val unorderedListOn: Boolean = false,
    val checkBoxListOn: Boolean = false,
    val indentionEnabled: Boolean = false,
    val indentLevel: Int = -1,
    val setHeaderLevel: (NoteEditHeaderEnum) -> Unit,
    val toggleBold: () -> Unit,
    val toggleItalic: () -> Unit,
    val toggleUnderline: () -> Unit,
    val toggleStrikethrough: () -> Unit,
    val toggleSuperscript: () -> Unit,
    val toggleSubscript: () -> Unit,
    val clearListStyle: () -> Unit,
    val createBlockquote: () -> Unit,
    val createOrderedList: () -> Unit,
    val createUnorderedList: () -> Unit,
    val createCheckBoxList: () -> Unit,
    val outdent: () -> Unit,
    val indent: () -> Unit,
    val undo: () -> Unit,
    val redo: () -> Unit,
)
