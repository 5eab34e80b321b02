/*
 * Implements every EntityDbDownloadCallback method with an empty body and is open, so subclasses
 * can override single callbacks.
 */
package quabevio.melvovio.relatedcontent

open class FirstRunEntityDbCallback() : EntityDbDownloadCallback {
    override fun onAlreadyDownloaded() {
    }

    override fun onDownloading() {
    }

    override fun onDataConnection(toDownload: List<Long>) {
    }

    override fun onNoConnection() {
    }
}
