/*
 * Pairs a drawable string with a core PNG string for a note icon.
 */
package quabevio.melvovio.fragments.annotations.models.dataModels

data class NoteIcon(
    val iconDrawableString: String,
    val corePngString: String,
)
