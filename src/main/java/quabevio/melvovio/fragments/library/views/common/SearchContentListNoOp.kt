/*
 * A zero-argument callback that does nothing, for any slot that needs a () -> Unit but no action.
 */
package quabevio.melvovio.fragments.library.views.common

object SearchContentListNoOp: Function0<Unit> {
    override fun invoke() {
        // no-op
    }
}
