/*
 * Throws IllegalStateException naming whatever screen value it receives; it never returns.
 */
package quabevio.melvovio.settings.views.navigation

private val UnknownScreenFallback = EntryProviderScope@{ screen: Any ->
    error("Unknown screen $screen")
}
