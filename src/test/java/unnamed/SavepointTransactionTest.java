package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import core.otData.sql.Sqlite3;
import core.otFoundation.analytics.otAnalyticsEvent;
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

    /**
     * A rollback to a savepoint undoes that savepoint's rows at once and leaves it open, so rows written after it
     * are kept at its release; a statement that fails in its own savepoint undoes nothing of the enclosing
     * transaction (before, the rolled-back row stayed until the release, which then dropped every row of the
     * transaction).
     */
    @Test
    public void aRollbackToASavepointUndoesOnlyThatSavepointsRows() {
        SqliteDataContext context = (SqliteDataContext) otAnalyticsManager.Instance().GetContext();
        assertTrue(context.Execute("CREATE TABLE IF NOT EXISTS savepoint_test_rows (n INTEGER); DELETE FROM savepoint_test_rows"));
        SavepointTransaction transaction = context.BeginTransaction();
        try {
            SqliteDatabase database = transaction.connection;
            assertTrue(context.Execute("INSERT INTO savepoint_test_rows VALUES (1)"));
            assertFalse(context.Execute("INSERT INTO savepoint_test_missing_table VALUES (1)"));
            assertTrue(database.Execute("SAVEPOINT save; INSERT INTO savepoint_test_rows VALUES (2); ROLLBACK TO save"));
            assertEquals("1", rows(database));
            assertTrue(database.Execute("INSERT INTO savepoint_test_rows VALUES (3); RELEASE SAVEPOINT save"));
            transaction.commit();
            assertEquals("1,3", rows(database));
        } finally {
            transaction.Dispose();
        }
    }

    private static String rows(SqliteDatabase database) {
        SqliteStatement statement = (SqliteStatement) database.query("SELECT group_concat(n) FROM (SELECT n FROM savepoint_test_rows ORDER BY n)");
        try {
            return statement.step() ? Sqlite3.sqlite3_column_text16(statement.handle, 0) : null;
        } finally {
            statement.Dispose();
        }
    }

    /**
     * A statement run on another thread while a transaction is open waits for the transaction's end: the
     * transaction's next statement and its commit still run (before, the other thread held the connection's lock
     * while it waited for the database the transaction held, and both waited for ever).
     */
    @Test
    public void aStatementOnAnotherThreadWaitsForAnOpenTransaction() throws Exception {
        SqliteDataContext context = (SqliteDataContext) otAnalyticsManager.Instance().GetContext();
        String sql = String.format("DELETE FROM %1$s WHERE rowid < 0", otAnalyticsEvent.TableName());
        FutureTask<Boolean> other = new FutureTask<>(() -> context.Execute(sql));
        FutureTask<Boolean> inTransaction = new FutureTask<>(() -> {
            SavepointTransaction transaction = context.BeginTransaction();
            try {
                Thread thread = new Thread(other);
                thread.setDaemon(true);
                thread.start();
                while (thread.isAlive() && thread.getState() == Thread.State.RUNNABLE) {
                    Thread.sleep(10);
                }
                boolean executed = context.Execute(sql);
                transaction.commit();
                return executed;
            } finally {
                transaction.Dispose();
            }
        });
        Thread thread = new Thread(inTransaction);
        thread.setDaemon(true);
        thread.start();
        assertTrue(inTransaction.get(30, TimeUnit.SECONDS));
        assertTrue(other.get(30, TimeUnit.SECONDS));
    }
}
