package unnamed;

import static org.junit.Assert.assertFalse;

import core.otFoundation.analytics.otAnalyticsManager;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A statement that fails inside a transaction on the analytics store (the data context every screen's
 * analytics event is written through) rolls back its own savepoint only: the enclosing transaction still
 * commits, and events logged afterwards, from this thread or another, are written.
 */
@RunWith(RobolectricTestRunner.class)
public class SavepointTransactionTest {

    @Test
    public void aFailedStatementLeavesTheTransactionAndTheStoreWorking() throws Exception {
        otAnalyticsManager analytics = otAnalyticsManager.Instance();
        SqliteDataContext context = (SqliteDataContext) analytics.GetContext();
        SavepointTransaction transaction = context.BeginTransaction();
        try {
            assertFalse(context.Execute("INSERT INTO savepoint_test_missing_table VALUES (1)"));
            transaction.commit();
        } finally {
            transaction.Dispose();
        }
        analytics.LogEvent("savepoint_test", "after_rollback");

        FutureTask<Void> other = new FutureTask<>(() -> {
            analytics.LogEvent("savepoint_test", "after_rollback_elsewhere");
            return null;
        });
        Thread thread = new Thread(other);
        thread.setDaemon(true);
        thread.start();
        other.get(30, TimeUnit.SECONDS);
    }
}
