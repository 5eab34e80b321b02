/*
 * A shared lambda that takes no arguments and does nothing when invoked.
 */
package quabevio.melvovio.fragments.library.views.common

val NoOpAction: () -> Unit = {}
