/*
 * Function object that forwards each string to the view model's output.
 */
package quabevio.melvovio.fragments.reader.viewModels

private class OutputReference(private val receiver: BibleWebViewViewModel) : (String) -> Unit {
    override fun invoke(p1: String) {
        receiver.output(p1)
    }
}
