package quabevio.melvovio.fragments.reader

import core.otBook.library.otLibrary
import java.io.File
import org.robolectric.RuntimeEnvironment
import quabevio.melvovio.QuabeVioApplication
import unnamed.DocumentProduct
import unnamed.FileDirectory

/**
 * The sample Bible the store stand-in offers (stubs/example/store: Genesis 1:1-5, 2:1-3 and John 1:1-5, with
 * footnotes and a cross-reference from Genesis 1:1 to John 1:1), installed as its download is: the package
 * handed to the library, the product owned.
 */
object SampleBible {
    const val PRODUCT_ID = 88001L
    val file = File("stubs/example/store/files/store/downloads/88001.otpub")

    fun install(): DocumentProduct {
        QuabeVioApplication.getInstance().initializeCoreDataOnFirstLaunchIfNeeded()
        val downloads = File(RuntimeEnvironment.getApplication().cacheDir, "downloads").apply { mkdirs() }
        file.copyTo(File(downloads, file.name), true)
        otLibrary.Instance().FileFound(FileDirectory(downloads).getFile(file.name), 0)
        val doc = otLibrary.Instance().getDocument(PRODUCT_ID)
        doc.putInt64AtColumnNamed("owns_product", 1L)
        doc.Save()
        return doc
    }
}
