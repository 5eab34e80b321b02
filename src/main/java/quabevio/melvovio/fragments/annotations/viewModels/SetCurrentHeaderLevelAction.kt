/*
 * Adapts setCurrentHeaderLevel into a one-argument function that takes a NoteEditHeaderEnum.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import quabevio.melvovio.fragments.annotations.models.dataModels.NoteEditHeaderEnum

/** Set the current header level */
internal class SetCurrentHeaderLevelAction(
    private val viewModel: NoteEditorViewModel,
) : (NoteEditHeaderEnum) -> Unit {
    /**
     * Passes the header level through unchanged to the bound view model.
     */
    override fun invoke(headerLevel: NoteEditHeaderEnum) = viewModel.setCurrentHeaderLevel(headerLevel)
}
