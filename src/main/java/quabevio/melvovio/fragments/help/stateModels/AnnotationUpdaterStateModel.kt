package quabevio.melvovio.fragments.help.stateModels

/**
 * The annotation updater's progress: how many annotations are left to update and whether the
 * updater is running. Both are null until the first count arrives.
 */
data class AnnotationUpdaterStateModel(
    val annotationsLeftToUpdate: Int?,
    val annotationUpdaterWorking: Boolean?,
)
