/*
 * A (Long) -> Unit callback that ignores its argument entirely.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

internal object EmptyLongAction : (Long) -> Unit {
    override fun invoke(p1: Long) = Unit
}
