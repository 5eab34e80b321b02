/*
 * Shared singleton callback for slots that must accept a click but do nothing.
 */
package quabevio.melvovio.fragments.search.views

/** 空回调 */
object NoOpAction : Function0<Unit> {
    override fun invoke(): Unit {}
}
