package quabevio.melvovio.fragments.annotations

/**
 * The annotation list the drawer opens for notes, ribbons and saved passages (the type comes in
 * "AnnotationTypeId"): the annotation overview, as AnnotationsFragment shows it.
 */
class AnnotationsPagerFragment : AnnotationsFragment()
