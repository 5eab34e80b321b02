package core.otBook.history;

import core.otBook.util.otBookLocation;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otDate;

import unnamed.HistoryEvent;
import unnamed.HistoryEventManager;
import unnamed.ManagedObject;

/**
 * A row of the history_events table (a HistoryEvent) under the names the text engine uses: the
 * document (productId), record and offset, verse, and the window's back/forward chain, where an
 * event's parentid names the event before it.
 */
public class otManagedHistoryEvent extends otObject
{
	protected HistoryEvent mEvent;

	public static char[] ClassName() { return "otManagedHistoryEvent\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public otManagedHistoryEvent(HistoryEvent event)
	{
		mEvent = event;
	}

	/** The event of a row an otHistoryFetchController gave. */
	public otManagedHistoryEvent(ManagedObject data, otHistoryContextManager contextManager)
	{
		this(new HistoryEvent(data.GetObjectId(), HistoryEventManager.getInstance()));
	}

	public HistoryEvent GetEvent() { return mEvent; }

	public long getObjectId() { return mEvent.GetObjectId(); }

	public long GetDocId() { return mEvent.getInt64AtColumnNamed("productId"); }

	/** The document, record and offset, with the verse when the event has one. */
	public otBookLocation GetLocation()
	{
		otBookLocation loc = new otBookLocation((int) mEvent.getInt64AtColumnNamed("book"),
				(int) mEvent.getInt64AtColumnNamed("chapter"), (int) mEvent.getInt64AtColumnNamed("verse"));
		loc.SetAbsoluteRecordOffset((int) mEvent.getInt64AtColumnNamed("record"),
				(int) mEvent.getInt64AtColumnNamed("offset"), GetDocId());
		return loc;
	}

	public otDate GetDate()
	{
		otDate date = new otDate(false);
		date.SetDateFromUTC((long) mEvent.getDoubleAtColumnNamed("timestamp"));
		return date;
	}

	/** The event before this one in its window, or null. */
	public otManagedHistoryEvent GetPrev()
	{
		HistoryEvent parent = mEvent.getParent();
		return parent == null ? null : new otManagedHistoryEvent(parent);
	}

	/** The event after this one in its window (the one whose parent this is), or null. */
	public otManagedHistoryEvent GetNext()
	{
		HistoryEvent child = mEvent.getParentByQuery();
		return child == null ? null : new otManagedHistoryEvent(child);
	}

	/** Makes prev the event before this one; null cuts the back list here. */
	public void SetPrev(otManagedHistoryEvent prev)
	{
		mEvent.putInt64AtColumnNamed("parentid", prev == null ? 0 : prev.getObjectId());
		mEvent.Save();
	}

	@Override
	public boolean IsEqual(otObject other)
	{
		return other instanceof otManagedHistoryEvent && ((otManagedHistoryEvent) other).getObjectId() == getObjectId();
	}

	@Override
	public long GetHash() { return getObjectId(); }
}
