/*
 * Tests that a TemplateDownloadListener for template 5 turns install-complete and download-failed
 * notifications into success and failure callbacks while it is registered. A notification for
 * template 6 produces no callback, and after unregister further posts reach nothing.
 */
package quabevio.melvovio.fragments.nrp.util

import core.otFoundation.application.otNotificationCenter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.OTBaseObject
import unnamed.TimestampId

/**
 * The reading-plan screens hear about their template's install or failed download through the
 * notifications the template download code posts; other templates' notifications are ignored.
 */
@RunWith(RobolectricTestRunner::class)
class TemplateDownloadListenerTest {
    @Test
    fun reportsOnlyItsTemplateWhileRegistered() {
        val results = mutableListOf<String>()
        val listener = TemplateDownloadListener(5L, object : TemplateDownloadListener.Callback {
            override fun onDownloadSuccess() { results += "success" }
            override fun onDownloadFailure() { results += "failure" }
        })
        val center = otNotificationCenter.Instance()
        val sender = OTBaseObject()
        listener.register()

        // Template 6 is not the listener's id, so no entry is added here; the list therefore holds
        // exactly the two entries, in posting order.
        center.PostNotification(sender, "TEMPLATE_INSTALL_COMPLETE_NOTIFICATION", TimestampId(6L))
        center.PostNotification(sender, "TEMPLATE_INSTALL_COMPLETE_NOTIFICATION", TimestampId(5L))
        center.PostNotification(sender, "TEMPLATE_DOWNLOAD_FAILED_NOTIFICATION", TimestampId(5L))
        assertEquals(listOf("success", "failure"), results)

        listener.unregister()
        center.PostNotification(sender, "TEMPLATE_INSTALL_COMPLETE_NOTIFICATION", TimestampId(5L))
        // Still two entries: the post after unregister adds nothing.
        assertEquals(2, results.size)
    }
}
