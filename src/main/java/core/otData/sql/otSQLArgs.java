package core.otData.sql;

import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;

/**
 * The values bound to a statement's ? marks, in order. Each value is kept in its text form, which
 * is how the Android cursor binds every argument.
 */
public class otSQLArgs extends otMutableArray<otString>
{
	public void addInt64(long value)
	{
		Append(new otString(Long.toString(value)));
	}

	public void addString(otString value)
	{
		Append(new otString(value));
	}
}
