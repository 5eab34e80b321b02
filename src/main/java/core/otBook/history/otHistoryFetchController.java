/*
 * Builds a fetch over the history event table of the history manager's data context. The
 * constructor binds the window id into a source_engine filter, then calls SetOrderByFlag to set
 * the sort.
 */
package core.otBook.history;

import core.otData.managedData.otFetchController;
import core.otData.managedData.otFetchPredicate;
import core.otData.sql.otSQLArgs;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;

import unnamed.HistoryEvent;
import unnamed.HistoryEventManager;

/**
 * The history events of one reader window, newest first, as one untitled section.
 */
public class otHistoryFetchController extends otFetchController
{
	public static final long HISTORY_FETCH_CONTROLLER_ORDER_BY_DATE = 1;

	protected long mOrderBy = HISTORY_FETCH_CONTROLLER_ORDER_BY_DATE;

	public static char[] ClassName() { return "otHistoryFetchController\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public otHistoryFetchController(long windowId)
	{
		super(HistoryEventManager.getInstance().GetManagedDataContext(), new otString(HistoryEvent.TableName().value));
		otSQLArgs args = new otSQLArgs();
		// Filled as a 64-bit value for the single "?" in the predicate below.
		args.addInt64(windowId);
		setPredicate(new otFetchPredicate(new otString("source_engine = ?"), args));
		SetOrderByFlag(HISTORY_FETCH_CONTROLLER_ORDER_BY_DATE);
	}

	/**
	 * Keeps the flag in mOrderBy, but the sort it sets is timestamp descending for any value
	 * passed.
	 */
	public void SetOrderByFlag(long orderBy)
	{
		mOrderBy = orderBy;
		otMutableArray<otString> sort = new otMutableArray<otString>();
		sort.Append(new otString("timestamp DESC"));
		setSortDescriptors(sort);
	}

	/** The one section has no title. */
	public otString getTitleForSection(int section)
	{
		// With no title, the section shows without a header.
		return null;
	}
}
