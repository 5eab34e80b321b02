package quabevio.melvovio.store.util

import java.io.File

/**
 * Told on the main thread when PreviewUtil.loadPreview has unpacked a sample (its HTML file) or failed.
 */
interface PreviewLoaded {
    fun onLoaded(htmlFile: File)

    fun onLoadFailed()
}
