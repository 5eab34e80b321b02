/*
 * A separate no-argument lambda with an empty body, behaving like NoOpAction.
 */
package quabevio.melvovio.fragments.library.views.common

val NoOpCallback: () -> Unit = {}
