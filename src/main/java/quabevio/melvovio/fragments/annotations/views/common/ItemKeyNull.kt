/*
 * Key function that returns null for every item it receives.
 */
package quabevio.melvovio.fragments.annotations.views.common

object ItemKeyNull {
    operator fun invoke(item: Any?): Any? = null
}
