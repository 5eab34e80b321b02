package unnamed

/**
 * Runs a library's own lambda body: the private static method [name] of class [owner], as the
 * library names it (the shrunk build called it under a one-letter name). Arguments go in the
 * order the method declares them; the method's result is returned as is.
 */
fun callLibraryLambda(owner: String, name: String, vararg args: Any?): Any? {
    val method = Class.forName(owner).declaredMethods.first { it.name == name && it.parameterCount == args.size }
    method.isAccessible = true
    return method.invoke(null, *args)
}
