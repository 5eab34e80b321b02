package quabevio.melvovio.databaseOptimization

import android.app.AlarmManager
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import core.otBook.library.otLibrary
import core.otRelatedContent.config.RCUserQueryProvider
import java.io.File
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import quabevio.melvovio.ComposeText
import quabevio.melvovio.R
import quabevio.melvovio.activities.QuabeVioActivity
import quabevio.melvovio.activities.QuabeVioMainActivity
import quabevio.melvovio.databaseOptimization.repo.DatabaseOptimizationRepo
import quabevio.melvovio.fragments.reader.SampleBible
import unnamed.AnnotationManager
import unnamed.AppServices
import unnamed.DailyReadingManager
import unnamed.FileDirectory
import unnamed.HistoryEventManager
import unnamed.ManagedDataSyncBase
import unnamed.ManagedMessagesDataSet
import unnamed.SqliteDatabase
import unnamed.StoreManager

/**
 * The database optimisation as the program opens it: at start the launcher finds a data store in an older
 * version's encoding (here a reading plan of the sample library kept in UTF-16) and opens the optimisation
 * screen, which runs its steps on the library's stores (the plan migrated to UTF-8); its OK restarts the app:
 * the launcher sets the restart alarm, the alarm's receiver opens the launcher again, and that opens the main
 * screen.
 */
@RunWith(RobolectricTestRunner::class)
class DatabaseOptimizationActivityTest {
    @Test
    fun theLaunchersCheckOpensItOnAnOldPlanAndItsOkRestartsIntoTheMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        SampleBible.install()
        // the library's data sets, as an install that has run opens them
        AnnotationManager.getInstance(); DailyReadingManager.getInstance(); otLibrary.Instance()
        HistoryEventManager.getInstance(); ManagedMessagesDataSet.getInstance(); StoreManager.getInstance()
        RCUserQueryProvider.Instance()
        // a skip asked for earlier in this JVM would hold for the rest of the process
        DatabaseOptimizationRepo::class.java.getDeclaredField("_skipOptimization").apply { isAccessible = true }
            .setBoolean(DatabaseOptimizationRepo, false)
        val settings = AppServices.getReadingPlansFolder() as FileDirectory
        val plan = File(settings.getPath(), "readingtemplate_9401.sqlite")
        // the sample old data (README, -Dstart.olddata): one of the stand-in's plans as an older version wrote it, in UTF-16
        File("src/test/olddata/files/readingplans/readingtemplate_9401.sqlite").copyTo(plan, true)
        try {
            assertTrue(SqliteDatabase.isNotUtf8(settings.getFile(plan.name)))
            val launcher = Robolectric.buildActivity(QuabeVioActivity::class.java).setup().get()
            val opened = shadowOf(app).nextStartedActivity
            assertEquals(DatabaseOptimizationActivity::class.java.name, opened.component!!.className)
            assertEquals(null, shadowOf(app).nextStartedActivity)

            val screen = Robolectric.buildActivity(DatabaseOptimizationActivity::class.java, opened).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            val root = compose(screen.window.decorView)!!.semanticsOwner.rootSemanticsNode
            val shown = StringBuilder().also { ComposeText.collect(root, it) }.toString()
            assertTrue(shown, shown.contains(app.getString(R.string.data_optimization_complete)))
            assertFalse(SqliteDatabase.isNotUtf8(settings.getFile(plan.name)))
            assertTrue(ComposeText.click(root, app.getString(R.string.ok), true))
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(screen.isFinishing)
            assertTrue(launcher.isFinishing)

            val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextScheduledAlarm!!
            alarm.operation!!.send()
            shadowOf(Looper.getMainLooper()).idle()
            val again = shadowOf(app).nextStartedActivity
            assertEquals(QuabeVioActivity::class.java.name, again.component!!.className)
            Robolectric.buildActivity(QuabeVioActivity::class.java, again).setup()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(QuabeVioMainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        } finally {
            plan.delete()
        }
    }

    @Test
    fun aStoreAnOlderVersionNeverMadeIsNoFailure() {
        // nothing to migrate: the optimisation goes on to the next store
        assertTrue(ManagedDataSyncBase.MigrateEncoding("managed_never_made", null))
    }

    @Test
    fun aBlobColumnKeepsItsBytesThroughTheMigration() {
        val settings = AppServices.getReadingPlansFolder() as FileDirectory
        val file = File(settings.getPath(), "blob_migration_test.sqlite")
        val bytes = byteArrayOf(0, 1, 0x27, -1)
        try {
            SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.CREATE_IF_NECESSARY or SQLiteDatabase.NO_LOCALIZED_COLLATORS).use { db ->
                db.execSQL("PRAGMA encoding = 'UTF-16'")
                db.execSQL("CREATE TABLE pictures (data BLOB)")
                db.execSQL("INSERT INTO pictures VALUES (?)", arrayOf<Any>(bytes))
            }
            assertTrue(SqliteDatabase.migrateEncoding(settings.getFile(file.name), null))
            SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
                db.rawQuery("SELECT data FROM pictures", null).use { rows ->
                    assertTrue(rows.moveToFirst())
                    assertArrayEquals(bytes, rows.getBlob(0))
                }
            }
        } finally {
            file.delete()
        }
    }

    private fun compose(view: View): ViewRootForTest? {
        if (view is ViewRootForTest) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) compose(view.getChildAt(i))?.let { return it }
        return null
    }
}
