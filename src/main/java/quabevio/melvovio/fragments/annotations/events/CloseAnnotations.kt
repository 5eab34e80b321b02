package quabevio.melvovio.fragments.annotations.events

/**
 * Posted on AnnotationsEventBus to close the annotations activity.
 */
class CloseAnnotations
