/*
 * Reads the note editor font from the settings store and turns its face name into a font family
 * enum, falling back to the SOURCE_SANS_PRO name when no font is stored. It then publishes one
 * state model holding every family, the current one and a selection callback. When the callback is
 * called, it writes the chosen face back to the same settings entry and then updates the state.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import androidx.lifecycle.ViewModel
import quabevio.melvovio.fragments.annotations.models.dataModels.NoteEditFontFamilyEnum
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationChangeNoteEditorFontFaceStateModel
import kotlin.enums.EnumEntries
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import unnamed.SettingsStore
import unnamed.TextFont as TypographyFont

class AnnotationChangeNoteEditorFontFaceViewModel : ViewModel() {
    private val fontFaces : EnumEntries<NoteEditFontFamilyEnum> = NoteEditFontFamilyEnum.entries
    private var currentFontFace : NoteEditFontFamilyEnum

    private val _fontFaceStateModel : MutableStateFlow<AnnotationChangeNoteEditorFontFaceStateModel>
    val fontFaceStateModel : StateFlow<AnnotationChangeNoteEditorFontFaceStateModel>

    init {
        // 1231 is the settings key of the note editor font
        val typographyFont : TypographyFont? = SettingsStore.getInstance().getFont(1231)
        // With no stored font, the SOURCE_SANS_PRO entry's name is used, so the lookup below still
        // gets a name to match.
        val currentfontName = typographyFont?.face ?: NoteEditFontFamilyEnum.SOURCE_SANS_PRO.fontName


        val neffe : NoteEditFontFamilyEnum = NoteEditFontFamilyEnum.getNoteEditFontFamilyEnumFromFontName(currentfontName)

        this.currentFontFace = neffe

        this._fontFaceStateModel = MutableStateFlow(
            AnnotationChangeNoteEditorFontFaceStateModel(
                fontFaces = this.fontFaces,
                currentFontFace = neffe,
                onFontFaceSelected = this::onFontFaceSelected
            )
        )

        // This is a read-only view of the same flow, so only this class can emit new states.
        fontFaceStateModel = this._fontFaceStateModel.asStateFlow()
    }

    private fun onFontFaceSelected(
        newFontFace : NoteEditFontFamilyEnum,
    ){
        val typographyFont : TypographyFont? = SettingsStore.getInstance().getFont(1231)

        // If no font is stored under the key, the selection is dropped: nothing is saved and the
        // state keeps its old face.
        typographyFont?.let{
            it.setFace(newFontFace.fontName)

            // Settings are saved before the state changes, so the face shown matches the face
            // stored.
            SettingsStore.getInstance().setFont( 1231, it )

            this.currentFontFace = newFontFace

            // copy keeps the font list and the callback and replaces only the current face.
            this._fontFaceStateModel.update {
                it.copy(
                    currentFontFace = newFontFace
                )
            }
        }
    }
}
