/*
 * Lazily created singleton that runs a background task at most once a day and is checked each time
 * the app resumes. runDailyCheck compares the device UTC time with the last run stored under
 * settings key 1340. When 86400 or more has passed, or force is set, it stores the new time and
 * starts the task through otTask.Run. Otherwise it invokes the callback right away with null.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otFoundation.device.otDevice;
import core.otFoundation.tasks.otTask;

public final class DailyTaskManager extends OTBaseObject implements LifecycleListener {
    public static final LazyValue instanceHolder = new LazyValue(new DbSetupTask(7));
    public MeteredRequestSender cache;
    public otLibrary library;
    public Object owner;
    public JsonSet bookStore;

    public static DailyTaskManager getInstance() {
        return (DailyTaskManager) instanceHolder.getValue();
    }

    @Override
    public final void OnSuspend(CancellationToken shouldSaveState) {
    }

    @Override
    public final void OnResume() {
        runDailyCheck(false, null);
    }

    // Runs at most once per day unless forced
    public final void runDailyCheck(boolean force, ValueCallback2 valueCallback) {
        long ticks = otDevice.Instance().GetUTCTimeAsInt();
        // Example: last run at 1000 and now 87000 gives a difference of 86000, which is below
        // 86400, so nothing runs unless force is set.
        if (ticks - SettingsManager.getInstance().getInt64(1340, 0) >= 86400 || force) {
            // The new time is stored before the task starts, so a second resume while the task
            // runs finds less than a day passed and does not start it again.
            SettingsManager.getInstance().setInt64(1340, false, ticks);
            otTask.Run(new CallbackDispatcher2(this, new DispatchingCallback(this, 12, this, valueCallback), 13));
        } else if (valueCallback != null) {
            valueCallback.invoke_3(null);
        }
    }
}
