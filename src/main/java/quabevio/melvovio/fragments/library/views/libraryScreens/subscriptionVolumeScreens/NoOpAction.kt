/*
 * A shared singleton no-argument callback whose invocation has no effect.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

object NoOpAction : () -> Unit {
    override fun invoke() {
        // do nothing
    }
}
