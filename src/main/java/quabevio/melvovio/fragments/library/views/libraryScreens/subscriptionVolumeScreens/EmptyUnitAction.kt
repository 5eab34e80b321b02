/*
 * A () -> Unit callback whose invocation does nothing at all.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

internal object EmptyUnitAction : () -> Unit {
    override fun invoke() = Unit
}
