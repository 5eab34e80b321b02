package unnamed

/**
 * The library document under the name the compare-Bibles and endowment screens give it: they take
 * it from otLibrary's document lookup.
 */
typealias AudioProduct = DocumentProduct
