package quabevio.melvovio.firstRun.views

/**
 * Content-type function that gives every item a null content type and ignores its argument.
 */
private object NullContentType1 : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
