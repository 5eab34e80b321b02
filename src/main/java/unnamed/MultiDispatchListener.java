package unnamed;

import android.content.Context;

import java.util.ArrayList;

import quabevio.melvovio.fragments.nrp.views.ReadingPlanDaySelector;
import quabevio.melvovio.fragments.updatedfirstrun.RegisterProductsTask;
import quabevio.melvovio.tasks.AsyncRunnable;

/**
 * The completion of registering the installed products that are no book sets: it goes on to
 * register the book sets, then runs the caller's completion. The id names the call site. As the
 * background work of a reading-plan reminder task (run on GenericAsyncTask's thread) it holds two
 * values: 25 cancels a plan's alarms (plan, context), 26 deletes a reminder (selector, reminder).
 */
public final class MultiDispatchListener implements VoidAction, AsyncRunnable {
    public final ArrayList bookSetIds;
    public final VoidAction completionCallback;
    public final int id;
    public final Object first;
    public final Object second;

    public MultiDispatchListener(ArrayList bookSetIds, VoidAction completionCallback, int id) {
        this.bookSetIds = bookSetIds;
        this.completionCallback = completionCallback;
        this.id = id;
        this.first = null;
        this.second = null;
    }

    public MultiDispatchListener(Object first, Object second, int id) {
        this.bookSetIds = null;
        this.completionCallback = null;
        this.first = first;
        this.second = second;
        this.id = id;
    }

    @Override
    public final void invoke() {
        RegisterProductsTask.handleNonBookSetIdsRegistered(bookSetIds, completionCallback);
    }

    @Override
    public final Object run() {
        switch (this.id) {
            case 25:
                return ReadingPlanDaySelector.runCancelPlanAlarms((ReadingPlan2) this.first, (Context) this.second);
            default:
                return ReadingPlanDaySelector.runDeleteReminder((ReadingPlanDaySelector) this.first, (ReadingPlanReminder) this.second);
        }
    }
}
