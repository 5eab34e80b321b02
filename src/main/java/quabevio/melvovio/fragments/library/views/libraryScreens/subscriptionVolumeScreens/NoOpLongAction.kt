/*
 * A shared singleton callback that accepts a Long and ignores it.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

object NoOpLongAction : (Long) -> Unit {
    override fun invoke(value: Long) {
        // do nothing
    }
}
