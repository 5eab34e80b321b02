/*
 * Shared edit callback whose invocation does nothing at all.
 */
package quabevio.melvovio.fragments.annotations.views.common

internal object RibbonsNoOpEditAction : () -> Unit {
    override fun invoke() {
    }
}
