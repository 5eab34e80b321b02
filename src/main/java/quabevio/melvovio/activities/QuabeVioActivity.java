/*
 * Routing begins in onResume and only while no main activity has announced itself through
 * ActivityCreatedEvent. Database optimization takes priority, then the main activity with the
 * saved launch extras, and finally the storage error dialog. onCreate saves the extras, inflates
 * the layout and registers on the event bus. On every layout pass it records the visible frame and
 * the tallest frame seen so far. A completed optimization feeds into the restart path, which
 * schedules a broadcast and finishes both this and the main activity. The static helpers move the
 * reader's text engine to a location from anywhere.
 */
package quabevio.melvovio.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.databaseOptimization.DatabaseOptimizationActivity;
import quabevio.melvovio.databaseOptimization.events.DatabaseOptimizationFinished;
import quabevio.melvovio.databaseOptimization.models.DatabaseOptimizationFinishedActionsEnum;
import quabevio.melvovio.databaseOptimization.repo.DatabaseOptimizationRepo;
import quabevio.melvovio.fragments.StorageErrorDialogFragment;
import quabevio.melvovio.receivers.RestartReceiver;
import quabevio.melvovio.util.keyboard.ScreenState;
import quabevio.melvovio.util.keyboard.events.ActivityCreatedEvent;
import quabevio.melvovio.util.keyboard.events.KeyBoardEventBus;
import quabevio.melvovio.util.keyboard.events.KeyBoardStateChangeEvent;
import quabevio.melvovio.util.keyboard.events.KillAndRestartEvent;

import org.greenrobot.eventbus.Subscribe;

import core.otBook.util.otBookLocation;
import core.otReader.textRendering.TextEngine;
import core.otReader.textRendering.TextEngineManager;
import quabevio.melvovio.util.ActivityManager;

/**
 * Entry activity with a keyboard-sized layout. It reports visible-frame changes on
 * KeyBoardEventBus and sends the user on to QuabeVioMainActivity, the database optimization
 * screen or the storage error dialog. It also schedules app restarts.
 */
public class QuabeVioActivity extends FragmentActivity {

    /**
     * Set in onCreate and cleared in onDestroy only when it still refers to this instance, so a
     * newer instance is not cleared by an older one being destroyed.
     */
    public static QuabeVioActivity whoami = null;
    /**
     * Filled by ActivityCreatedEvent; while it is null, onResume keeps routing the user onward.
     */
    private Activity mainActivity;
    /**
     * Launch extras saved in onCreate and forwarded to the main activity from onResume.
     */
    private Bundle bundle = null;
    /**
     * Tallest visible frame seen so far. For example, frame heights of 2000 then 1200 leave max at
     * 2000, and the second event carries 1200 with 2000.
     */
    Rect max = null;


    /**
     * Returns a new Rect, so callers can keep it without it changing on later layouts.
     */
    private Rect getVisibleDisplayFrame() {
        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        return new Rect(rectangle.left, rectangle.top, rectangle.right, rectangle.bottom);
    }

    /**
     * The dialog is created with an empty argument bundle.
     */
    private void showDbFileDialog() {
        FragmentManager fm = getSupportFragmentManager();
        Bundle bun = new Bundle();
        StorageErrorDialogFragment nuxDialog = StorageErrorDialogFragment.Companion.newInstance(bun);
        nuxDialog.show(fm, "StorageErrorDialogFragment");
    }

    /**
     * Decided by the package name containing "beta"; any exception counts as false.
     */
    public boolean beta() {
        try {
            return this.getPackageName().contains("beta");
        } catch(Exception ignored) {}
        return false;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }
    /**
     * Set when the optimization screen is started and cleared by DatabaseOptimizationFinished;
     * while it is true, onResume neither starts the main activity nor shows the storage dialog.
     */
    private boolean dbOptimizationInProgress = false;

    public QuabeVioActivity() {

    }


    @Override
    public void onCreate(Bundle bundle) {
        whoami = this;
        // The extras are saved before super.onCreate and each non-null one is logged with its key,
        // value and type.
        this.bundle = getIntent() == null ? null : getIntent().getExtras();
        if (this.bundle != null) {
            for(String key: this.bundle.keySet()) {
                Object obj = this.bundle.get(key);
                if (obj != null) Log.d("------->>", key + " " + obj.toString() + " (" + obj.getClass().getName() + ")");
            }
        }
        super.onCreate(bundle);

        LayoutInflater inflater = LayoutInflater.from(this);
        final View content = inflater.inflate(R.layout.keyboard, null);
        setContentView(content);


        // Runs on every layout pass, so ScreenState and subscribers get a fresh frame whenever the
        // visible area changes.
        content.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            // r will be populated with the coordinates of your view that area still visible.
            content.getWindowVisibleDisplayFrame(r);
            ScreenState.getInstance().layoutChange(r);

            Rect window = getVisibleDisplayFrame();

            if (max == null || window.height() > max.height()) {
                max = new Rect(window);
            }
            KeyBoardEventBus.getDefault().post(new KeyBoardStateChangeEvent(window, max));
        });


        // Registration makes the @Subscribe onEvent methods receive events; it is undone in
        // onDestroy.
        KeyBoardEventBus.getDefault().register(this);

        //3 = Streamtype.MUSIC
        ((Activity) this).setVolumeControlStream(3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KeyBoardEventBus.getDefault().unregister(this);
        mainActivity = null;
        if (whoami == this) {
            whoami = null;
        }
    }

    @Subscribe
    public void onEvent(ActivityCreatedEvent event){
       mainActivity = event.getActivity();
    }



    /**
     * Forwards the new intent's extras rather than the saved bundle. REORDER_TO_FRONT brings an
     * existing main activity forward instead of stacking a new one.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (QuabeVioApplication.canOpenDbFile) {
                QuabeVioApplication.getInstance().initializeCoreDataOnFirstLaunchIfNeeded();
                Intent newIntent = new Intent(this, QuabeVioMainActivity.class);
                newIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                if (intent.getExtras() != null) {
                    newIntent.putExtras(intent.getExtras());
                }
                startActivity(newIntent);
                overridePendingTransition (0,0);
            } else {
                showDbFileDialog();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fullscreen flags are applied again on every resume.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (mainActivity == null) {
            // Show the database optimization screen if required
            if ( !this.dbOptimizationInProgress && DatabaseOptimizationRepo.INSTANCE.needsOptimization(QuabeVioActivity.this)) {
                dbOptimizationInProgress = true;
                Intent intent = new Intent(this, DatabaseOptimizationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }

            // Trace: if optimization is needed, the flag is now true, so neither the main activity
            // nor the dialog follows. If the database can be opened and no optimization is
            // pending, the main activity opens. Otherwise the storage dialog is shown.
            if (QuabeVioApplication.canOpenDbFile && !dbOptimizationInProgress) {
                QuabeVioApplication.getInstance().initializeCoreDataOnFirstLaunchIfNeeded();
                Intent intent = new Intent(this, QuabeVioMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                if (this.bundle != null) {
                    intent.putExtras(this.bundle);
                }
                startActivity(intent);
                overridePendingTransition(0, 0);
            } else if ( !this.dbOptimizationInProgress ) {
                showDbFileDialog();
            }
        }
    }

    /**
     * Schedules a broadcast to RestartReceiver about 100 ms from now with the event's extras, even
     * when the device is idle. It then finishes the main activity and this one.
     * FLAG_CANCEL_CURRENT replaces any earlier pending restart with request code 0.
     */
    @Subscribe
    public void onEvent(KillAndRestartEvent event){
        Bundle b = event.getExtras();
        AlarmManager mgr = (AlarmManager)this.getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, RestartReceiver.class);
        intent.putExtras(b);
        int flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, flags);
        mgr.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+100, pendingIntent);

        if (mainActivity != null) {
            mainActivity.finish();
        }
        this.finish();
    }

    //If the user decides to proceed without optimizing or finishes the optimization, set our state and continue the usual flow of the app
    @Subscribe
    public void onEvent(DatabaseOptimizationFinished event){

        // Determine if the user skipped or completed the optimization.
        if (event.getState() == DatabaseOptimizationFinishedActionsEnum.SKIP) {
            this.dbOptimizationInProgress = false;
        }

        // Only restart if the user actually did the optimization.
        if (event.getState() == DatabaseOptimizationFinishedActionsEnum.COMPLETE) {
            this.dbOptimizationInProgress = false;
            // The restart after optimization carries an empty extras bundle.
            KillAndRestartEvent killAndRestartEvent = new KillAndRestartEvent(new Bundle());
            onEvent(killAndRestartEvent);
        }

        // Any other state: do nothing.
    }

    /**
     * Moves the reader of the main window (engine 1, or the given engine) to the location.
     * Returns false when there is no open engine to move.
     */
    public static boolean changeLocation(otBookLocation location, TextEngine engine) {
        // Returns true whenever an open engine exists, even if location is null and nothing moves.
        if (engine == null) {
            engine = TextEngineManager.Instance().GetTextEngineForId(1L);
        }
        if (engine == null || !engine.IsOpen()) {
            return false;
        }
        if (location != null) {
            engine.ChangeLocation(location);
        }
        return true;
    }

    /**
     * Returns to the main screen (closing the screens above it and its popups), then moves the
     * reader to the location when one is given.
     */
    public static void popToRootAndChangeLocation(Context context, otBookLocation location, TextEngine engine) {
        // CLEAR_TOP with SINGLE_TOP closes every screen above an existing main activity and hands
        // the intent to it instead of creating a new one. A context that is not an Activity also
        // needs NEW_TASK. With a null context, navigation is skipped, but popups are still closed
        // and the location is still moved.
        if (context != null) {
            Intent intent = new Intent(context, QuabeVioMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        ActivityManager manager = ActivityManager.Instance();
        // Popups are closed only when ActivityManager's parent is the main activity.
        if (manager != null && manager.GetParent() instanceof QuabeVioMainActivity) {
            ((QuabeVioMainActivity) manager.GetParent()).getPopupWindowOverlay().popAll();
        }
        // The location changes right after the navigation request, without waiting for the main
        // activity to resume.
        if (location != null) {
            changeLocation(location, engine);
        }
    }

    /**
     * Makes sure the window's text engine exists when a screen opened outside the main screen
     * (e.g. search) needs it.
     */
    public static void loadTextEnginesScrolling(int windowId) {
        // A new engine is created only when none exists for the window id; an existing one is left
        // untouched.
        if (TextEngineManager.Instance().GetTextEngineForId(windowId) == null) {
            TextEngineManager.Instance().GetNewTextEngine(windowId);
        }
    }

}
