/*
 * Shared move callback whose invocation has no effect at all.
 */
package quabevio.melvovio.fragments.annotations.views.common

internal object RibbonsNoOpMoveAction : () -> Unit {
    override fun invoke() {
    }
}
