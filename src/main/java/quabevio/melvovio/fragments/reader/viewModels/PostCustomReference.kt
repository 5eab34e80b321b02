/*
 * Function object that passes each string to the view model's postCustom method.
 */
package quabevio.melvovio.fragments.reader.viewModels

private class PostCustomReference(private val receiver: BibleWebViewViewModel) : (String) -> Unit {
    override fun invoke(p1: String) {
        receiver.postCustom(p1)
    }
}
