package core.otData.managedData;

import core.otData.sql.otSQLArgs;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * The WHERE clause of an otFetchController's query and the values of its ? marks, in order.
 */
public class otFetchPredicate extends otObject
{
	protected otString mPredicate;
	protected otSQLArgs mArgs;

	public static char[] ClassName() { return "otFetchPredicate\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public otFetchPredicate(otString predicate, otSQLArgs args)
	{
		mPredicate = predicate == null ? null : new otString(predicate);
		mArgs = args;
	}

	public otString GetPredicate() { return mPredicate; }

	public otSQLArgs GetArgs() { return mArgs; }
}
