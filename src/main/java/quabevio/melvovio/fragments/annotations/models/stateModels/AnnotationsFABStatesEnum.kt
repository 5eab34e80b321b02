package quabevio.melvovio.fragments.annotations.models.stateModels

/**
 * Whether the annotations screen's floating action button has its add options showing. rotate is
 * the angle of the FAB's plus icon in that state: turned to an "x" while the options show.
 */
enum class AnnotationsFABStatesEnum(val rotate: Float) {
    Enabled(45f),
    Disabled(0f)
}
