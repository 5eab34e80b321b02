/*
 * Suspending task that asks the shared download manager instance to download this document product
 * by its object id.
 */
package quabevio.melvovio.fragments.library.viewModels

import unnamed.DocumentProduct
import unnamed.DownloadManager2

internal class DownloadTextProductTask(
    private val doc: DocumentProduct
)  {
    suspend operator fun invoke() {
        DownloadManager2.getInstance().downloadProduct(doc.GetObjectId(), true)
    }
}
