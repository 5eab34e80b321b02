package quabevio.melvovio.util

import core.otBook.library.otLibrary
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import quabevio.melvovio.fragments.reader.SampleBible
import unnamed.FileDirectory
import java.io.File

/**
 * The reader's licence check (DrmUtil.checkOwnsDocument, asked before a book opens): an owned book passes; an owned
 * book whose publisher asks for a licence (the store stand-in's Sample Licensed Bible, its DRM violation action
 * set) is refused while no licence manifest holds it, as the licence server gives none here.
 */
@RunWith(RobolectricTestRunner::class)
class DrmUtilTest {
    @Test
    fun aBookThatAsksForALicenceIsRefusedWithoutOne() {
        val bible = SampleBible.install()
        val downloads = File(RuntimeEnvironment.getApplication().cacheDir, "downloads").apply { mkdirs() }
        val file = File("stubs/example/store/files/store/downloads/88003.otpub")
        file.copyTo(File(downloads, file.name), true)
        otLibrary.Instance().FileFound(FileDirectory(downloads).getFile(file.name), 0)
        val licensed = otLibrary.Instance().getDocument(88003L)
        try {
            licensed.putInt64AtColumnNamed("owns_product", 1L)
            licensed.Save()
            assertTrue(DrmUtil.checkOwnsDocument(bible))
            assertTrue(licensed.hasDrmViolation())
            assertFalse(DrmUtil.checkOwnsDocument(licensed))
        } finally {
            otLibrary.Instance().removeDocument(licensed)
        }
    }
}
