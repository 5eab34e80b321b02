/*
 * Function object that returns any key's toString text, so keys that print alike give equal
 * results.
 */
package quabevio.melvovio.fragments.nrp.views.navigation

public object DrSearchScreenEntryKey : (Any) -> Any {
    override fun invoke(key: Any): Any = key.toString()
}
