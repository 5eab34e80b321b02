/*
 * Links an AndroidX LoaderManager to an event bus for reading-plan reminders. onCreateLoader
 * builds a RemindersDataLoader from the stored context and bundle, and onLoadFinished posts the
 * resulting list inside a RemindersDataEvent tagged with this callback's ID.
 */
package quabevio.melvovio.fragments.nrp.callbacks;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import quabevio.melvovio.fragments.nrp.events.EventBusRP;
import quabevio.melvovio.fragments.nrp.events.data.RemindersDataEvent;
import quabevio.melvovio.fragments.nrp.loaders.RemindersDataLoader;
import quabevio.melvovio.fragments.nrp.util.NrpUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import unnamed.ReadingPlanReminder;

public class RemindersDataCallback implements LoaderManager.LoaderCallbacks<List<ReadingPlanReminder>> {

    private final Context context;
    private final Bundle bundle;
    /**
     * Generated once per instance at construction. Posted events carry it and getThreadID returns
     * the same value, so listeners can compare the two.
     */
    private final int ThreadID = NrpUtil.INSTANCE.generateID();

    public RemindersDataCallback(Context context, Bundle bundle) {
        this.context = context;
        this.bundle = bundle;
    }

    public int getThreadID() {
        return ThreadID;
    }

    @Override
    public @NotNull Loader<List<ReadingPlanReminder>> onCreateLoader(int i, Bundle args) {
        // Uses the bundle given to the constructor, not args, so the loader id and arguments
        // passed by the LoaderManager do not reach the loader.
        return new RemindersDataLoader(context, this.bundle);
    }

    @Override
    public void onLoaderReset(@NotNull Loader<List<ReadingPlanReminder>> loader) {

    }

    @Override
    public void onLoadFinished(@NotNull Loader<List<ReadingPlanReminder>> loader, List<ReadingPlanReminder> data) {
        // The list is posted exactly as delivered; an empty result is still sent as an event.
        EventBusRP.getDefault().post(new RemindersDataEvent(this.ThreadID, data));
    }
}
