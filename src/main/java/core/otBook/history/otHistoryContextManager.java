package core.otBook.history;

import core.otFoundation.application.otNotificationCenter;

import unnamed.AppDataRecord;
import unnamed.DataContext;
import unnamed.HistoryEvent;
import unnamed.HistoryEventManager;
import unnamed.SqliteRowCursor;
import unnamed.ValueArray;

/**
 * The reading history of the text engine's windows, kept by HistoryEventManager: each window
 * (engine id) has a pointer to its current event, and events chain back through parentid.
 */
public class otHistoryContextManager
{
	/** The engine type the history rows of the text engine's windows carry. */
	private static final int TEXT_ENGINE_TYPE = 0;

	private static otHistoryContextManager mInstance;

	public static synchronized otHistoryContextManager Instance()
	{
		if (mInstance == null)
			mInstance = new otHistoryContextManager();
		return mInstance;
	}

	private static otManagedHistoryEvent Wrap(HistoryEvent event)
	{
		return event == null ? null : new otManagedHistoryEvent(event);
	}

	/** The window's current event, or null when it has no history. */
	public otManagedHistoryEvent GetCurEntry(long engineId)
	{
		return Wrap(HistoryEventManager.getInstance().getEventForWindow(engineId));
	}

	/** Moves the window's pointer to the event before the current one. */
	public void GoBack(long engineId)
	{
		otManagedHistoryEvent cur = GetCurEntry(engineId);
		MovePointer(engineId, cur == null ? null : cur.GetPrev());
	}

	/** Moves the window's pointer to the event after the current one. */
	public void GoForward(long engineId)
	{
		otManagedHistoryEvent cur = GetCurEntry(engineId);
		MovePointer(engineId, cur == null ? null : cur.GetNext());
	}

	private void MovePointer(long engineId, otManagedHistoryEvent target)
	{
		if (target == null)
			return;
		AppDataRecord pointer = HistoryEventManager.getInstance().getPointerForWindow(engineId, false);
		if (pointer == null)
			return;
		pointer.putInt64AtColumnNamed("target_event", target.getObjectId());
		pointer.Save();
		otNotificationCenter.Instance().PostNotification(HistoryEventManager.getInstance(), "HistoryEventsChanged");
	}

	/** Deletes the window's history. */
	public void ClearAll(long engineId)
	{
		HistoryEventManager.getInstance().deleteHistory(engineId);
	}

	public void AddRecordOffsetEvent(int record, int offset, long engineId, long docId, int timestamp, boolean suppressGlobally)
	{
		AddEvent(record, offset, 0, 0, 0, engineId, docId, suppressGlobally);
	}

	public void AddRecordOffsetAtVerseEvent(int record, int offset, int book, int chapter, int verse, long engineId, long docId, int timestamp, boolean suppressGlobally)
	{
		AddEvent(record, offset, book, chapter, verse, engineId, docId, suppressGlobally);
	}

	/** A new event after the window's current one, which the window's pointer then names. */
	private void AddEvent(int record, int offset, int book, int chapter, int verse, long engineId, long docId, boolean suppressGlobally)
	{
		HistoryEventManager manager = HistoryEventManager.getInstance();
		AppDataRecord pointer = manager.getPointerForWindow(engineId, true);
		HistoryEvent current = pointer == null ? null : pointer.getTargetEvent();
		HistoryEvent event = manager.createHistoryEvent(engineId, TEXT_ENGINE_TYPE, current);
		if (event == null)
			return;
		event.putInt64AtColumnNamed("productId", docId);
		event.putInt64AtColumnNamed("record", record);
		event.putInt64AtColumnNamed("offset", offset);
		event.putInt64AtColumnNamed("book", book);
		event.putInt64AtColumnNamed("chapter", chapter);
		event.putInt64AtColumnNamed("verse", verse);
		event.putInt64AtColumnNamed("surpress_globally", suppressGlobally ? 1 : 0);
		event.Save();
		if (pointer != null)
		{
			pointer.putInt64AtColumnNamed("target_event", event.GetObjectId());
			pointer.Save();
		}
		otNotificationCenter.Instance().PostNotification(manager, "HistoryEventsChanged");
	}

	/** The latest event of any window in the document, or null. */
	public otManagedHistoryEvent GetMostRecentEventInDocument(long docId)
	{
		HistoryEventManager manager = HistoryEventManager.getInstance();
		DataContext context = manager.GetManagedDataContext();
		if (context == null || context.database == null)
			return null;
		long id = 0;
		SqliteRowCursor cursor = context.database.queryCursor("SELECT rowid FROM " + HistoryEvent.TableName().value
				+ " WHERE productId = ? ORDER BY timestamp DESC LIMIT 1", ValueArray.fromLong(docId));
		try
		{
			if (cursor != null && cursor.hasRow())
				id = cursor.readLong(0);
		}
		finally
		{
			if (cursor != null)
				cursor.Dispose();
		}
		return id > 0 ? Wrap(manager.getHistoryEvent(id)) : null;
	}
}
