package quabevio.melvovio.fragments.vvotd.repo

import example.votd.VotdServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import quabevio.melvovio.fragments.vofd.util.VerseOfTheDayUtil
import unnamed.CancellationToken
import unnamed.FileDownloadTask
import unnamed.HttpMethod
import unnamed.MessageChannelManager
import unnamed.RequestAuthenticator
import unnamed.TextString
import java.io.File
import java.net.InetAddress
import java.net.URI
import java.nio.file.Files
import java.util.Calendar

/**
 * Today's verse picture is fetched from the verse-image server the votd.server setting names (the stand-in,
 * here on this machine) into the verse_images folder, as the main activity fetches it, and the verse of the day
 * then shows the stored picture.
 */
@RunWith(RobolectricTestRunner::class)
class VOTDRepoTest {
    @Test
    fun todaysPictureIsFetchedAndShown() {
        val now = System.currentTimeMillis()
        val calendar = Calendar.getInstance().apply { timeInMillis = now }
        val name = MessageChannelManager.buildImageName(
            calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), VOTDRepo.VOTDTranslation)
        val images = Files.createTempDirectory("votd").toFile()
        // a real picture: the verse-of-the-day notification, later in the same JVM, decodes what is stored
        val picture = File("stubs/example/votd/images/KJV.jpg").readBytes()
        File(images, name).writeBytes(picture)

        val server = VotdServer(0, images)
        System.setProperty("votd.server", "http://" + InetAddress.getLoopbackAddress().hostAddress + ":" + server.port())
        try {
            val channel = MessageChannelManager.getInstance()
            val task = FileDownloadTask()
            task.session = RequestAuthenticator(HttpMethod.GET, TextString.join("/", VerseOfTheDayUtil.imageServer(), name), 0)
            task.folder = channel.imagesFolder
            task.destinationName = name
            task.doTask(CancellationToken.sharedInstance)

            val result = VOTDRepo.getVOTDResults(now, VOTDRepo.VOTDTranslation, 1).single()
            val stored = File(URI(result.imageUrl!!))
            assertEquals(name, stored.name)
            assertArrayEquals(picture, stored.readBytes())
        } finally {
            System.clearProperty("votd.server")
            server.stop()
        }
    }
}
