package core.otData.sql;

/**
 * Column attributes of an SQL result.
 */
public class otSQLCol
{
	/** The type name of a text column. */
	public static final char[] ATTRIBUTE_TYPE_STRING = "TEXT\0".toCharArray();
}
