package quabevio.melvovio.fragments.subscriptions.views

// Sjálfgefin efnistegund: skilar null fyrir hvern hlut.
object NullKeyFunction : Function1<Any?, Any?> {
    /**
     * Returns null for every item, so all items share one content type.
     */
    override fun invoke(p1: Any?): Any? = null
}
