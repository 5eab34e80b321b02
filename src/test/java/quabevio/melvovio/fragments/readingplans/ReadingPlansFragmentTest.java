package quabevio.melvovio.fragments.readingplans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import core.otBook.location.otVerseLocation;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import unnamed.DailyReadingAssignment;
import unnamed.DailyReadingManager;
import unnamed.FileDirectory;
import unnamed.ObjectList;
import unnamed.ReadingPlan2;
import unnamed.ReadingTemplate;
import unnamed.ReadingTemplateEntry;
import unnamed.TemplateDay;
import unnamed.TextString;

/**
 * The reading plans screen: a downloaded plan template is listed to start; a plan started from it
 * is listed in progress; its next unread day is today's reading; marking that day read moves the
 * plan on.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingPlansFragmentTest {
    private static final long TEMPLATE_ID = 7L;

    /** A two-day template file (Genesis 1:1-5, then 2:1-5), installed as a finished template download is. */
    @Before
    public void installTemplate() {
        QuabeVioApplication.getInstance().initializeCoreDataOnFirstLaunchIfNeeded();
        File downloads = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads");
        assertTrue(downloads.isDirectory() || downloads.mkdirs());
        String name = "readingtemplate_" + TEMPLATE_ID + ".sqlite";
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(downloads, name), null);
        db.execSQL("CREATE TABLE reading_templates (id INTEGER PRIMARY KEY, title TEXT, title_abbr TEXT, category_id INTEGER, author TEXT, source TEXT, source_contact TEXT, copyright TEXT, creation_date INTEGER, modified_date INTEGER, revision_number INTEGER, template_type TEXT, difficulty INTEGER, description TEXT, product_id INTEGER)");
        db.execSQL("CREATE TABLE template_days (id INTEGER PRIMARY KEY, reading_template_id INTEGER, day_number INTEGER, description TEXT, day_of_month INTEGER, month INTEGER, year INTEGER)");
        db.execSQL("CREATE TABLE template_assignments (id INTEGER PRIMARY KEY, template_day_id INTEGER, start_location_id INTEGER, end_location_id INTEGER, assignment_order INTEGER, title TEXT)");
        db.execSQL("CREATE TABLE assignment_locations (id INTEGER PRIMARY KEY, book INTEGER, chapter INTEGER, verse INTEGER, product_id INTEGER, anchor TEXT)");
        db.execSQL("INSERT INTO reading_templates (id, title, title_abbr, revision_number, template_type, description) VALUES (7, 'Two Days in Genesis', 'Genesis', 1, 'standard', 'Two short readings')");
        db.execSQL("INSERT INTO template_days (id, reading_template_id, day_number, description) VALUES (21, 7, 1, 'Creation'), (22, 7, 2, 'Rest')");
        db.execSQL("INSERT INTO template_assignments (id, template_day_id, start_location_id, end_location_id, assignment_order, title) VALUES (31, 21, 41, 42, 1, 'Light'), (32, 22, 43, 44, 1, 'Seventh day')");
        db.execSQL("INSERT INTO assignment_locations (id, book, chapter, verse) VALUES (41, 1, 1, 1), (42, 1, 1, 5), (43, 1, 2, 1), (44, 1, 2, 5)");
        db.close();
        DailyReadingManager.getInstance().installTemplateFile(new FileDirectory(downloads).getFile(name), false);
    }

    /** What the new-plan screen's Done button does for a template picked from the list. */
    private static ReadingPlan2 startPlan(String name) {
        return ReadingPlan2.createFromTemplate(new TextString(name), ReadingTemplate.loadById(TEMPLATE_ID));
    }

    @Test
    public void listsTheInstalledTemplateToStart() {
        ObjectList templates = new ReadingPlansFragment.ReadingPlanTemplatesLoader(RuntimeEnvironment.getApplication()).loadInBackground();

        ReadingTemplateEntry template = null;
        for (int i = 0; i < templates.Length(); i++) {
            if (((ReadingTemplateEntry) templates.itemAt(i)).id == TEMPLATE_ID) {
                template = (ReadingTemplateEntry) templates.itemAt(i);
            }
        }
        assertNotNull(template);
        assertEquals("Genesis", template.getTitleAbbr().value);
        assertEquals("Two Days in Genesis", template.getTitle().value);
        assertEquals(2, template.getDayCount());
    }

    @Test
    public void aStartedPlanIsListedInProgress() {
        ReadingPlan2 started = startPlan("Morning");
        assertNotNull(started);

        ObjectList plans = new ReadingPlansFragment.ReadingPlansLoader(RuntimeEnvironment.getApplication()).loadInBackground();

        ReadingPlan2 plan = null;
        for (int i = 0; i < plans.Length(); i++) {
            if (((ReadingPlan2) plans.itemAt(i)).GetObjectId() == started.GetObjectId()) {
                plan = (ReadingPlan2) plans.itemAt(i);
            }
        }
        assertNotNull(plan);
        assertEquals("Morning", plan.getStringAtColumnNamed(ReadingPlan2.COLUMN_NAME).value);
        assertEquals(TEMPLATE_ID, plan.getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_READING_TEMPLATE_ID));
        assertEquals(0, plan.getCompletedCount());
        assertEquals(2, plan.getTotalDays());
    }

    @Test
    public void todaysReadingIsTheFirstUnreadDay() {
        ReadingPlan2 plan = startPlan("Evening");

        // What "View Today's Assignments" opens: the next unread day and its passages.
        TemplateDay today = (TemplateDay) plan.getNextUnreadDay();
        assertEquals(1L, today.getDayNumber());
        assertEquals(1, today.loadAssignments().Length());
        DailyReadingAssignment reading = (DailyReadingAssignment) today.loadAssignments().itemAt(0);
        otVerseLocation start = reading.getStartLocationHandle().GetLocation().getVerseLocation2();
        otVerseLocation end = reading.getEndLocation().getVerseLocation2();
        assertEquals("1 1:1-1:5", start.book + " " + start.chapter + ":" + start.verse + "-" + end.chapter + ":" + end.verse);
    }

    @Test
    public void aDayMarkedReadShowsOnThePlansProgress() {
        ReadingPlan2 plan = startPlan("Night");
        // The days screen's check box for day 1, written back when that screen closes.
        ((TemplateDay) ((ReadingTemplateEntry) plan.getTemplate()).dayAt(0)).markCompleted(plan.GetObjectId());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReadingPlanFragment screen = new ReadingPlanFragment();
        Bundle args = new Bundle();
        args.putLong("PlanId", plan.GetObjectId());
        args.putLong("TemplateId", TEMPLATE_ID);
        screen.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        for (int i = 0; i < 100 && screen.mPlan == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        View view = screen.getView();
        assertEquals("Night", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("1", ((TextView) view.findViewById(R.id.days_complete_label)).getText().toString());
        assertEquals(50, ((ProgressBar) view.findViewById(R.id.plan_progress)).getProgress());
        assertEquals(2L, ((TemplateDay) ReadingPlan2.findById(plan.GetObjectId()).getNextUnreadDay()).getDayNumber());
    }
}
