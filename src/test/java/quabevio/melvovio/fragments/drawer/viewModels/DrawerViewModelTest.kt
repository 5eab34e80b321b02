/*
 * Checks that the drawer's Notes item lists a newly titled note once the notes overview closes,
 * and that tapping that row opens the note's editor. Before each test, a local PlainServer starts
 * on a free loopback port and the analytics, messages and store property keys are pointed at it.
 * After each test, the keys are cleared and the server is stopped. The test adds a note and opens
 * Notes from the drawer. It then waits on the drawer's list flow and navigates from the matching
 * row.
 */
package quabevio.melvovio.fragments.drawer.viewModels

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import core.otBook.location.otVerseLocation
import example.plain.PlainServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import quabevio.melvovio.fragments.annotations.AnnotationsActivity
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTypeEnum
import quabevio.melvovio.fragments.annotations.repo.AnnotationsRepo
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationsOverviewViewModel
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.fragments.drawer.models.DrawerItemsEnum
import quabevio.melvovio.fragments.drawer.views.navigation.PhoneDrawerNavTo
import unnamed.AnnotationManager
import unnamed.TextString
import java.net.InetAddress
import java.net.ServerSocket

/**
 * The drawer's Notes item: once the notes overview it opens closes, the drawer lists the recent notes under
 * Notes, and a tap on one opens that note in the note editor.
 */
@RunWith(RobolectricTestRunner::class)
class DrawerViewModelTest {
    /**
     * Set in the Before method and stopped in the After method, so each test gets its own server.
     */
    private lateinit var services: PlainServer

    @Before
    fun startTheStandIn() {
        // the drawer also asks for messages and the store's recommendations: a local stand-in answers
        val port = ServerSocket(0, 0, InetAddress.getLoopbackAddress()).use { it.localPort }
        // The socket above only finds a free loopback port and is closed by use before the server
        // binds to that port.
        services = PlainServer(port)
        // Every key in SERVICES gets the same base address, so all three services reach this one
        // server.
        for (key in SERVICES) System.setProperty(key, "http://127.0.0.1:$port")
    }

    @After
    fun stopTheStandIn() {
        // System properties last for the whole JVM, so they are cleared here and later tests do
        // not reach a stopped server.
        for (key in SERVICES) System.clearProperty(key)
        services.stop()
    }

    @Test
    fun recentNotesAreListedUnderNotesAndOpenTheirEditor() = runBlocking {
        val verse = otVerseLocation(88001L, 1, 1, 0L, 4)
        val note = AnnotationManager.getInstance().addNote(verse, verse, TextString(""), null)
        // A title no other note has, so the drawer's list can be searched for this note alone.
        AnnotationsRepo.updateAnnotationTitle(note, "Drawer note 4417")

        val drawer = DrawerViewModel()
        drawer.onNotesClicked()
        val overviews = ViewModelStore()
        ViewModelProvider(overviews, viewModelFactory {
            initializer { AnnotationsOverviewViewModel(null, null, AnnotationTypeEnum.NOTES.coreEnumInt, -1L) }
        })[AnnotationsOverviewViewModel::class.java]
        // Clearing the store calls the view model's onCleared, just as it would be called when the
        // overview closes.
        overviews.clear()

        // first suspends until subList emits a list holding the title, and withTimeout fails the
        // test after 10 seconds; the row is then taken from that same list.
        val row = withTimeout(10000) { drawer.subList.first { list -> list.any { it.title == "Drawer note 4417" } } }
            .first { it.title == "Drawer note 4417" }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PhoneDrawerNavTo(activity).navToSubItem(row, DrawerItemsEnum.NOTES)

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(AnnotationsActivity::class.java.name, started.component?.className)
        // The nav_key extra holds the key as JSON; the cast fails if navigation chose any screen
        // other than the edit screen.
        val key = Json.decodeFromString<AnnotationScreenNavKey>(started.getStringExtra("nav_key")!!)
        assertEquals(note.GetObjectId(), (key as AnnotationScreenNavKey.AnnotationEditScreen).annotationId)
    }

    companion object {
        val SERVICES = listOf("analytics.server", "messages.server", "store.server")
    }
}
