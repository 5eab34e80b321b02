/*
 * Action lambda with an empty body, so invoking it does nothing.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common

private val BookSetNoOpAction1: () -> Unit = {}
