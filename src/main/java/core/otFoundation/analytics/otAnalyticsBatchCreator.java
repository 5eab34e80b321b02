package core.otFoundation.analytics;

import core.otFoundation.application.android.IoC;

import unnamed.ConnectionHolder;
import unnamed.DatabaseAccess;
import unnamed.LongList;
import unnamed.SavepointTransaction;
import unnamed.SqliteDataContext;
import unnamed.TypedArrayArgs;

/**
 * Gathers the stored events that no batch holds yet into batches of at most
 * GetMaxEventsPerBatch, stores each batch's JSON, and hands every stored batch to the reporter,
 * which uploads it and deletes it once sent. Work runs on the app's thread executor.
 */
public class otAnalyticsBatchCreator implements IAnalyticsBatchCreator
{
	private static final int MAX_EVENTS_PER_BATCH = 30;

	private final ConnectionHolder _contextFactory;
	private final IAnalyticsReporter _reporter;
	private final Object _lock = new Object();

	/**
	 * manifestLoader is taken with the other parts of the pipeline; which events count toward a
	 * batch is decided by the manager from the manifest.
	 */
	public otAnalyticsBatchCreator(ConnectionHolder contextFactory, IAnalyticsReporter reporter, otAnalyticsManifestLoader manifestLoader)
	{
		_contextFactory = contextFactory;
		_reporter = reporter;
	}

	/** Loads a stored batch (the reporter's factory). */
	public static otAnalyticsBatch newBatch(DatabaseAccess db, Long rowId)
	{
		return new otAnalyticsBatch(rowId, db);
	}

	/** Sends the batches stored before the app went to the background. */
	@Override
	public void OnResume()
	{
		IoC.Graph().ThreadExecutor().execute(new Runnable()
		{
			public void run()
			{
				Process(false, false);
			}
		});
	}

	@Override
	public void ProcessBatchesAsync()
	{
		ProcessBatchesAsync(false);
	}

	@Override
	public void ProcessBatchesAsync(final boolean uploadImmediately)
	{
		IoC.Graph().ThreadExecutor().execute(new Runnable()
		{
			public void run()
			{
				Process(true, uploadImmediately);
			}
		});
	}

	@Override
	public int GetMaxEventsPerBatch()
	{
		return MAX_EVENTS_PER_BATCH;
	}

	private void Process(boolean createBatches, boolean uploadImmediately)
	{
		long[] batchIds;
		synchronized (_lock)
		{
			SqliteDataContext db = _contextFactory.openConnection();
			try
			{
				if (createBatches)
					CreateBatches(db);
				LongList stored = (LongList) db.Query(otAnalyticsBatch.TableName(), "1 = 1");
				batchIds = java.util.Arrays.copyOf(stored.values, stored.count);
			}
			finally
			{
				db.Dispose();
			}
		}
		for (long rowId : batchIds)
			_reporter.PostAsync(rowId, uploadImmediately, (db, id) -> newBatch((DatabaseAccess) db, (Long) id));
	}

	/** Moves the events no batch holds, oldest first, into batches of at most the maximum. */
	private void CreateBatches(SqliteDataContext db)
	{
		LongList eventIds = (LongList) db.Query(otAnalyticsEvent.TableName(),
				String.format("%1$s = ?", otAnalyticsEvent.EventHandledColName),
				new TypedArrayArgs(Object.class, new Object[]{0L}), otAnalyticsEvent.EventTimestampColName);
		for (int start = 0; start < eventIds.count; start += MAX_EVENTS_PER_BATCH)
		{
			SavepointTransaction transaction = db.BeginTransaction();
			try
			{
				otAnalyticsBatchJson json = new otAnalyticsBatchJson();
				for (int i = start; i < eventIds.count && i < start + MAX_EVENTS_PER_BATCH; i++)
				{
					otAnalyticsEvent event = new otAnalyticsEvent(eventIds.values[i], db);
					json.AddEvent(event.EventId(), event.EventTimestamp(), event.EventContext(), event.EventName(),
							event.EventParams(), null);
					event.SetEventHandled(true);
					event.Save();
				}
				otAnalyticsBatch batch = new otAnalyticsBatch(db);
				batch.SetBatchId(json.GetBatchId());
				batch.SetBatchJson(json.GetJsonString());
				batch.Save();
				transaction.commit();
			}
			finally
			{
				transaction.Dispose();
			}
		}
	}
}
