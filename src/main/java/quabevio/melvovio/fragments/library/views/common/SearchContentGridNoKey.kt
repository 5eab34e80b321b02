/*
 * A key function that ignores its item and always returns null.
 */
package quabevio.melvovio.fragments.library.views.common

object SearchContentGridNoKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? {
        return null
    }

}
