/*
 * Drives the reading plans screens through OTFragmentActivity under Robolectric, naming the screen
 * to show, the plan id and the template id in the launching intent. Before each test the core data
 * is set up and a small template database is written to the cache downloads folder and handed to
 * DailyReadingManager. After every click the tests call settle so background loads can post to the
 * main thread. They then read host.getFocused() to find the screen now shown, and check its views
 * or the stored plan. Rows are located by scanning the fragment's adapter for the plan or template
 * item they want.
 */
package quabevio.melvovio.fragments.readingplans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.OTFragmentActivity;
import unnamed.DailyReadingManager;
import unnamed.FileDirectory;
import unnamed.ReadingPlan2;
import unnamed.ReadingTemplate;
import unnamed.ReadingTemplateEntry;
import unnamed.TemplateDay;
import unnamed.TextString;

/**
 * The reading plans screens as OTFragmentActivity hosts them: a downloaded template is listed to
 * start; a plan started from it is listed in progress; a plan, or a template no plan reads, is
 * deleted from its menu; a plan is renamed in its info; "today" opens the first unread day; a day
 * checked in the days list shows on the plan's progress; Back from the days list, after the screen is made again
 * (a turn), shows the plan; a finished plan starts over.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingPlansFragmentTest {
    /**
     * Template every test installs first; startPlan loads it, and open always passes it as the
     * TemplateId extra.
     */
    private static final long TEMPLATE_ID = 7L;
    /**
     * Activity last built by open, or the new instance after a recreate; tests ask it for the
     * screen in focus after each step.
     */
    private OTFragmentActivity host;

    /** A two-day template file (Genesis 1:1-5, then 2:1-3), installed as a finished template download is. */
    @Before
    public void installTemplate() {
        // Runs before the template install, so the core data exists when the reading manager takes
        // the file.
        QuabeVioApplication.getInstance().initializeCoreDataOnFirstLaunchIfNeeded();
        install(TEMPLATE_ID);
    }

    private static void install(long id) {
        File downloads = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads");
        // The folder may already exist, as when install(8L) follows the install of template 7;
        // mkdirs gives false then, so isDirectory is checked first.
        assertTrue(downloads.isDirectory() || downloads.mkdirs());
        // The id is part of the file name, so templates 7 and 8 land in separate files in the same
        // folder.
        String name = "readingtemplate_" + id + ".sqlite";
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(downloads, name), null);
        // Days point at their template, assignments at their day and at start and end locations;
        // for example, day 21 (day 1) has assignment 31, from location 41 (book 1, 1:1) to 42
        // (1:5).
        db.execSQL("CREATE TABLE reading_templates (id INTEGER PRIMARY KEY, title TEXT, title_abbr TEXT, category_id INTEGER, author TEXT, source TEXT, source_contact TEXT, copyright TEXT, creation_date INTEGER, modified_date INTEGER, revision_number INTEGER, template_type TEXT, difficulty INTEGER, description TEXT, product_id INTEGER)");
        db.execSQL("CREATE TABLE template_days (id INTEGER PRIMARY KEY, reading_template_id INTEGER, day_number INTEGER, description TEXT, day_of_month INTEGER, month INTEGER, year INTEGER)");
        db.execSQL("CREATE TABLE template_assignments (id INTEGER PRIMARY KEY, template_day_id INTEGER, start_location_id INTEGER, end_location_id INTEGER, assignment_order INTEGER, title TEXT)");
        db.execSQL("CREATE TABLE assignment_locations (id INTEGER PRIMARY KEY, book INTEGER, chapter INTEGER, verse INTEGER, product_id INTEGER, anchor TEXT)");
        // Columns left out stay null; title_abbr becomes the list row's title and title its
        // subtitle, as listsTheInstalledTemplateToStart expects.
        db.execSQL("INSERT INTO reading_templates (id, title, title_abbr, revision_number, template_type, description) VALUES (" + id + ", 'Two Days in Genesis', 'Genesis', 1, 'standard', 'Two short readings')");
        // The same day, assignment and location ids are written for every installed id, each copy
        // in its own file.
        db.execSQL("INSERT INTO template_days (id, reading_template_id, day_number, description) VALUES (21, " + id + ", 1, 'Creation'), (22, " + id + ", 2, 'Rest')");
        db.execSQL("INSERT INTO template_assignments (id, template_day_id, start_location_id, end_location_id, assignment_order, title) VALUES (31, 21, 41, 42, 1, 'Let there be light'), (32, 22, 43, 44, 1, 'The seventh day')");
        db.execSQL("INSERT INTO assignment_locations (id, book, chapter, verse) VALUES (41, 1, 1, 1), (42, 1, 1, 5), (43, 1, 2, 1), (44, 1, 2, 3)");
        // The database is closed before the file is handed to the reading manager.
        db.close();
        DailyReadingManager.getInstance().installTemplateFile(new FileDirectory(downloads).getFile(name), false);
    }

    /** Opens the screen as the app does (OTFragmentActivity.launch) and lets its loads finish. */
    private OTFragmentActivity open(Class<?> screen, long planId) {
        // PlanId is -1 when the list screen is opened, since that screen shows no single plan.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OTFragmentActivity.class)
                .putExtra("fragmentClassName", screen.getName()).putExtra("PlanId", planId).putExtra("TemplateId", TEMPLATE_ID);
        // setup takes the activity through create, start and resume, so its first screen is
        // attached before settle runs.
        host = Robolectric.buildActivity(OTFragmentActivity.class, intent).setup().get();
        settle();
        return host;
    }

    /** Background loads finish and post their results to the screens. */
    private void settle() {
        // Twenty rounds: each advances the main looper's clock by 50 ms and runs due tasks, then
        // sleeps 20 ms of real time so background threads can post their results.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** The shown row's title and subtitle. */
    private static String row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row from its current data.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.title)).getText() + " / " + ((TextView) row.findViewById(R.id.sub_title)).getText();
    }

    /** Where the list shows the plan of that name; -1 when it shows none. */
    private static int planRow(ReadingPlansFragment list, String name) {
        // The list mixes templates and plans, so only ReadingPlan2 items are compared; the first
        // match wins when two plans share a name.
        for (int i = 0; i < list.mAdapter.getCount(); i++) {
            Object item = list.mAdapter.getItem(i);
            if (item instanceof ReadingPlan2 && name.equals(((ReadingPlan2) item).getStringAtColumnNamed(ReadingPlan2.COLUMN_NAME).value)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void listsTheInstalledTemplateToStart() {
        ReadingPlansFragment list = (ReadingPlansFragment) open(ReadingPlansFragment.class, -1).getFocused();

        // The template's row shows its abbreviation, then its full title.
        assertEquals("Genesis / Two Days in Genesis", row(list.mListView, templateRow(list, TEMPLATE_ID)));
    }

    @Test
    public void aPlanStartedFromATemplateIsListedInProgress() {
        ReadingPlansFragment list = (ReadingPlansFragment) open(ReadingPlansFragment.class, -1).getFocused();
        // Tapping the template's row opens the new-plan screen, which settle brings into focus.
        list.onItemClick(list.mListView, null, templateRow(list, TEMPLATE_ID), 0);
        settle();
        View newPlan = host.getFocused().getView();
        assertEquals("Two Days in Genesis", ((TextView) newPlan.findViewById(R.id.plan_type_title)).getText().toString());
        ((EditText) newPlan.findViewById(R.id.plan_name)).setText("Morning");
        // Done saves the plan and returns to the list, which is fetched again from the host rather
        // than reused.
        newPlan.findViewById(R.id.done_button).performClick();
        settle();

        list = (ReadingPlansFragment) host.getFocused();
        // A plan with no day read shows the dr_not_started text as its subtitle.
        assertEquals("Morning / " + host.getString(R.string.dr_not_started), row(list.mListView, planRow(list, "Morning")));
    }

    @Test
    public void aPlanDeletedFromItsMenuLeavesTheList() {
        // The plan is made straight from the template before the list opens, so the list's first
        // load includes it.
        ReadingPlan2 plan = startPlan("Noon");
        ReadingPlansFragment list = (ReadingPlansFragment) open(ReadingPlansFragment.class, -1).getFocused();
        // The overflow button of a freshly built row opens its popup, which ShadowPopupMenu
        // records as the latest.
        list.mListView.getAdapter().getView(planRow(list, "Noon"), null, list.mListView).findViewById(R.id.overflow).performClick();
        // The menu's first item is the one the assertions below expect to delete the row.
        list.onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0));
        settle();

        assertEquals(-1, planRow(list, "Noon"));
        // The plan is gone from storage as well as from the list.
        assertEquals(null, ReadingPlan2.findById(plan.GetObjectId()));
    }

    @Test
    public void aPlanRenamedInItsInfoShowsItsNewName() {
        ReadingPlan2 plan = startPlan("Dawn");
        // Passing the plan's id as PlanId opens that plan's progress screen directly.
        ReadingPlanFragment progress = (ReadingPlanFragment) open(ReadingPlanFragment.class, plan.GetObjectId()).getFocused();
        progress.getView().findViewById(R.id.info_button).performClick();
        settle();

        View info = host.getFocused().getView();
        assertEquals("Dawn", ((EditText) info.findViewById(R.id.plan_name)).getText().toString());
        ((EditText) info.findViewById(R.id.plan_name)).setText("Sunrise");
        info.findViewById(R.id.done_button).performClick();
        settle();

        // The progress screen kept from before the info screen shows the new name once it is
        // focused again.
        assertEquals("Sunrise", ((TextView) progress.getView().findViewById(R.id.title)).getText().toString());
        assertEquals("Sunrise", ReadingPlan2.findById(plan.GetObjectId()).getStringAtColumnNamed(ReadingPlan2.COLUMN_NAME).value);
    }

    @Test
    public void aTemplateNoPlanReadsIsDeletedFromItsMenu() {
        // A second template, from which no plan is started.
        install(8L);
        ReadingPlansFragment list = (ReadingPlansFragment) open(ReadingPlansFragment.class, -1).getFocused();
        int row = templateRow(list, 8L);

        list.mListView.getAdapter().getView(row, null, list.mListView).findViewById(R.id.overflow).performClick();
        list.onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0));
        settle();

        assertEquals(-1, templateRow(list, 8L));
    }

    @Test
    public void aFinishedPlanStartsOver() {
        ReadingPlan2 plan = startPlan("Twice");
        // Both days are marked read directly for this plan, bypassing the screens, so the plan
        // reads back as completed.
        ReadingTemplateEntry template = (ReadingTemplateEntry) plan.getTemplate();
        ((TemplateDay) template.dayAt(0)).markCompleted(plan.GetObjectId());
        ((TemplateDay) template.dayAt(1)).markCompleted(plan.GetObjectId());
        assertTrue(ReadingPlan2.findById(plan.GetObjectId()).isCompleted());
        ReadingPlanFragment progress = (ReadingPlanFragment) open(ReadingPlanFragment.class, plan.GetObjectId()).getFocused();
        // A finished plan shows its day count and offers start_over on the continue button.
        assertEquals("2", ((TextView) progress.getView().findViewById(R.id.days_complete_label)).getText().toString());
        assertEquals(host.getString(R.string.start_over), ((TextView) progress.getView().findViewById(R.id.continue_reading_button)).getText().toString());

        progress.getView().findViewById(R.id.continue_reading_button).performClick();
        // The start-over confirmation is accepted through its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // The plan is read through the id the progress screen now holds; its count, name and label
        // all show a fresh start.
        assertEquals(0, ReadingPlan2.findById(progress.mPlanID).getCompletedCount());
        assertEquals("Twice", ((TextView) progress.getView().findViewById(R.id.title)).getText().toString());
        assertEquals("0", ((TextView) progress.getView().findViewById(R.id.days_complete_label)).getText().toString());
    }

    private static int templateRow(ReadingPlansFragment list, long id) {
        for (int i = 0; i < list.mAdapter.getCount(); i++) {
            // Matches on the entry's id field; the first match is returned, or -1 when none is
            // listed.
            if (list.mAdapter.getItem(i) instanceof ReadingTemplateEntry && ((ReadingTemplateEntry) list.mAdapter.getItem(i)).id == id) {
                return i;
            }
        }
        return -1;
    }

    private static ReadingPlan2 startPlan(String name) {
        // A plan started from template 7 without the screens, named as given.
        return ReadingPlan2.createFromTemplate(new TextString(name), ReadingTemplate.loadById(TEMPLATE_ID));
    }

    @Test
    public void todaysReadingIsTheFirstUnreadDay() {
        ReadingPlan2 plan = startPlan("Evening");
        open(ReadingPlanFragment.class, plan.GetObjectId());

        // On a fresh plan the first unread day is day 1.
        host.getFocused().getView().findViewById(R.id.view_todays_assignment_btn).performClick();
        settle();

        ReadingPlanAssignment today = (ReadingPlanAssignment) host.getFocused();
        // Of the two rows, the second carries day 1's only assignment title.
        assertEquals("Let there be light", ((TextView) today.getListView().getAdapter().getView(1, null, today.getListView()).findViewById(R.id.title)).getText().toString());
        assertEquals(2, today.getListView().getAdapter().getCount());
    }

    @Test
    public void aDayCheckedInTheDaysListShowsOnThePlansProgress() {
        ReadingPlan2 plan = startPlan("Night");
        ReadingPlanFragment progress = (ReadingPlanFragment) open(ReadingPlanFragment.class, plan.GetObjectId()).getFocused();
        progress.getView().findViewById(R.id.view_list_of_days_btn).performClick();
        settle();

        ReadingPlanDaysFragment days = (ReadingPlanDaysFragment) host.getFocused();
        // Row 0 is day 1; ticking its checkbox and going Back returns to the progress screen.
        days.mListView.getAdapter().getView(0, null, days.mListView).findViewById(R.id.checkBox).performClick();
        host.getOnBackPressedDispatcher().onBackPressed();
        settle();

        View view = progress.getView();
        assertEquals("Night", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("1", ((TextView) view.findViewById(R.id.days_complete_label)).getText().toString());
        // One day of two read gives 50 percent.
        assertEquals(50, ((ProgressBar) view.findViewById(R.id.plan_progress)).getProgress());
    }

    @Test
    public void backFromTheDaysListAfterATurnShowsThePlan() {
        ReadingPlan2 plan = startPlan("Turned");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OTFragmentActivity.class)
                .putExtra("fragmentClassName", ReadingPlanFragment.class.getName()).putExtra("PlanId", plan.GetObjectId()).putExtra("TemplateId", TEMPLATE_ID);
        // The controller is kept, unlike in open, so the activity can be recreated.
        ActivityController<OTFragmentActivity> screen = Robolectric.buildActivity(OTFragmentActivity.class, intent).setup();
        settle();
        screen.get().getFocused().getView().findViewById(R.id.view_list_of_days_btn).performClick();
        settle();
        // recreate destroys the activity and builds a new one, so host must point at the new
        // instance.
        screen.recreate();
        host = screen.get();
        settle();
        host.getOnBackPressedDispatcher().onBackPressed();
        settle();

        // Back leaves the activity running: it went from the days list to the plan, not out of the
        // screen.
        assertFalse(host.isFinishing());
        View progress = host.getFocused().getView();
        assertEquals("Turned", ((TextView) progress.findViewById(R.id.title)).getText().toString());
        // the plan's own buttons work again
        progress.findViewById(R.id.view_list_of_days_btn).performClick();
        settle();
        // The recreated plan screen's days button again brings the days list into focus.
        assertTrue(host.getFocused() instanceof ReadingPlanDaysFragment);
    }
}
