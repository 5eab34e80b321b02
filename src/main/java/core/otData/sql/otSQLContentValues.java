package core.otData.sql;

import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;

/**
 * Column values for an insert or update: keys[i] names the column that values[i] is written to,
 * both kept as text as the Android database takes them.
 */
public class otSQLContentValues
{
	public final otMutableArray<otString> keys = new otMutableArray<otString>();
	public final otMutableArray<otString> values = new otMutableArray<otString>();

	public int getLength()
	{
		return keys.Length();
	}

	public otString getKey(int index)
	{
		return keys.GetAt(index);
	}

	public otString getValue(int index)
	{
		return values.GetAt(index);
	}
}
