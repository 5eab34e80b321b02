/*
 * A single shared () -> Unit object whose invocation does nothing.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common

internal object NoOpUnitAction: () -> Unit {
    override fun invoke() {}
}
