/*
 * Tests two reading-plan paths. The first runs against a local store stub that serves the stub
 * files: it reads the featured rows, searches for "rest", then opens template 9003 from its detail
 * screen and starts a plan from it. The second installs the three-day template 9001 and marks
 * every assignment of the plan complete. It then resets the plan from the schedule screen and
 * ticks one reading on the new plan. Both poll view-model state through waitFor, which drains the
 * main looper between checks.
 */
package quabevio.melvovio.fragments.nrp.viewmodels

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import example.store.StoreServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.fragments.nrp.repo.DRTemplateItem
import quabevio.melvovio.fragments.nrp.views.navigation.StartPlanNavResult
import unnamed.DailyReadingAssignment
import unnamed.DailyReadingManager
import unnamed.FileDirectory
import unnamed.ReadingPlan2
import unnamed.ReadingTemplateEntry
import unnamed.TemplateDay
import unnamed.TextString
import java.io.File

/**
 * The reading plans screen lists the daily-reading service's featured rows (its stand-in, from the store folder);
 * a template found by search and started from its detail is downloaded and becomes a plan that reads it.
 */
@RunWith(RobolectricTestRunner::class)
class DRTemplateDetailViewModelTest {

    /**
     * Up to 300 tries 50 ms apart, about fifteen seconds; returns the first non-null value.
     */
    private fun <T> waitFor(what: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("nothing came")
    }

    @Test
    fun searchedTemplateIsStartedAsAPlan() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The active network is given the internet capability, so code that checks it sees the
        // device as online.
        shadowOf(connectivity.getNetworkCapabilities(connectivity.activeNetwork)).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Port 0 lets the server take any free port; the store.server property then points the app
        // at it, and the finally block clears the property and stops the server even when an
        // assertion fails.
        val store = StoreServer(0, File("stubs/example/store/files"))
        System.setProperty("store.server", "http://127.0.0.1:" + store.port())
        try {
            val featured = DRFeaturedViewModel()
            // Waits for exactly three sections, so a list that is still partly filled is not
            // checked.
            val rows = waitFor { featured.stateModel.value.featuredSections.takeIf { it.size == 3 } }
            assertEquals(listOf("In the Beginning", "Creation and Rest"),
                rows.first { it.title == "Genesis" }.items.map { (it as DRTemplateItem).title })

            val search = DRSearchViewModel()
            search.stateModel.value.onSearchTextChanged("rest")
            // The wait needs both non-empty results and loading finished, so an answer to an
            // earlier query text is not taken.
            val found = waitFor { search.stateModel.value.results.takeIf { it.isNotEmpty() && !search.stateModel.value.loading } }
            assertEquals(listOf(9003L), found.map { it.templateId })

            var started: StartPlanNavResult? = null
            val detail = DRTemplateDetailViewModel(9003L) { started = it }
            val ready = waitFor { detail.stateModel.value.takeIf { it.startButtonEnabled && !it.loading } }
            assertEquals("Creation and Rest", ready.title)
            ready.onStartReading()
            val plan = ReadingPlan2.findById(waitFor { started }.planId)
            // The new plan keeps its template's id in the reading_template_id column.
            assertEquals(9003L, plan.getInt64AtColumnNamed("reading_template_id"))
        } finally {
            System.clearProperty("store.server")
            store.stop()
        }
    }

    @Test
    fun aReadingTickedAfterTheScheduleResetsACompletedPlanCounts() {
        val app = RuntimeEnvironment.getApplication()
        QuabeVioApplication.getInstance().initializeCoreDataOnFirstLaunchIfNeeded()
        // the store stand-in's three-day template, installed as a finished template download is
        val downloads = File(app.cacheDir, "downloads").apply { mkdirs() }
        File("stubs/example/store/files/store/downloads/readingtemplate_9001.sqlite").copyTo(File(downloads, "readingtemplate_9001.sqlite"), true)
        DailyReadingManager.getInstance().installTemplateFile(FileDirectory(downloads).getFile("readingtemplate_9001.sqlite"), false)
        val template = DailyReadingManager.getInstance().findTemplateById(9001L) as ReadingTemplateEntry
        val plan = ReadingPlan2.createFromTemplate(TextString("Done plan 9001"), template)!!
        // Days 0 to 2 are the template's three days. Each assignment is marked against a freshly
        // loaded plan, so every mark sees the ones made before it.
        for (day in 0 until 3) {
            (template.dayAt(day) as TemplateDay).loadAssignments()!!.items.forEach {
                (it as DailyReadingAssignment).markAssignmentCompleted(ReadingPlan2.findById(plan.GetObjectId()), true)
            }
        }

        val schedule = DRViewScheduleViewModel(plan.GetObjectId())
        // The reset is confirmed only once the screen has loaded and reports the plan as complete.
        waitFor { schedule.stateModel.value.takeIf { !it.loading && it.isPlanComplete } }.onConfirmResetPlan()
        // After the reset the screen must show the plan as not complete and list its assignments
        // again before one can be ticked.
        val reset = waitFor { schedule.stateModel.value.takeIf { !it.loading && !it.isPlanComplete && it.assignments.isNotEmpty() } }
        assertEquals(0, reset.percentDisplay)
        reset.onToggleAssignment(reset.assignments.first().assignment)
        // the reload shows the new plan, one day of three read (the reset deleted the plan the screen opened on)
        waitFor { schedule.stateModel.value.takeIf { !it.loading && it.percentDisplay == 33 } }
    }
}
