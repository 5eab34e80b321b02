/*
 * Pairs each chooser layout with a numeric id and a style string.
 */
package quabevio.melvovio.common.verseChooser.repos

enum class VerseChooserStyleEnum(val id: Long, val style: String) {
    LIST(0L, "list"), GRID(1L, "grid")
}
