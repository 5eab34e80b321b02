package quabevio.melvovio.fragments.annotations.models.stateModels

/**
 * Whether the annotations screen's floating action button can be used.
 */
enum class AnnotationsFABStatesEnum {
    Enabled,
    Disabled
}
