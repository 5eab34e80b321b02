/*
 * Converts loosely typed JSON values, including JSONObject.NULL, into boolean, long, double, text
 * and Number. Unknown types never throw but fall back to false, 0, 0.0 or null. String and Number
 * input is parsed through parseNumber, which tries Long before Double.
 */
package unnamed;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import org.json.JSONObject;

public class JsonValues2
{

    public static Boolean toBoolean(Object obj)
    {
        if(obj == null || obj == JSONObject.NULL)
            return Boolean.valueOf(false);
        if(obj instanceof Boolean)
            return (Boolean)obj;
        // Any non-empty string is true, so "false" and "0" both give true.
        if(obj instanceof String)
            return Boolean.valueOf(((String)obj).length() > 0);
        // intValue truncates, so 0.5 gives 0 and therefore false.
        if(obj instanceof Number)
            return Boolean.valueOf(((Number)obj).intValue() != 0);
        else
            return Boolean.valueOf(true);
    }
    public static long toLong(Object obj)
    {
        long l = 0L;
        if(obj == null || obj == JSONObject.NULL)
            return l;
        // Double truncates toward zero, so 2.9 gives 2; other Number types such as Float reach the
        // final branch and give 0.
        if(obj instanceof Double)
            return ((Double)obj).longValue();
        if(obj instanceof Integer)
            return ((Integer)obj).longValue();
        if(obj instanceof Long)
            return ((Long)obj).longValue();
        if(obj instanceof Boolean)
            return ((Boolean)obj).booleanValue() ? 1L : 0L;
        if(obj instanceof String)
            return parseNumber((String)obj).longValue();
        else
            return 0L;
    }
	public static double toDouble(Object obj)
    {
        double d = 0.0D;
        if(obj == null || obj == JSONObject.NULL)
            return d;
        if(obj instanceof Boolean)
            return ((Boolean)obj).booleanValue() ? 1.0D : 0.0D;
        if(obj instanceof String)
            return parseNumber((String)obj).doubleValue();
        // A Number is turned to text and parsed again: "3" comes back as a Long, and "2.5", after
        // Long fails, as a Double.
        if(obj instanceof Number)
            return parseNumber(obj.toString()).doubleValue();
        else
            return 0.0D;
    }
	public static String toText(Object obj)
    {
        if(obj == null || obj == JSONObject.NULL)
            return null;
        if(obj instanceof String)
            return (String)obj;
        // Booleans become "1" or "0", and any type not handled below gives null.
        if(obj instanceof Boolean)
            return ((Boolean)obj).booleanValue() ? "1" : "0";
        if(obj instanceof Number)
            try
            {
                // Parsed with the root-locale NumberFormat, so 2.0 comes back as "2".
                // A parse failure gives "".
                return NumberFormat.getInstance(Locale.ROOT).parse(obj.toString()).toString();
            }
            catch(ParseException pe)
            {
            	pe.printStackTrace();
            	return "";
            }
        return null;
    }
	public static Number parseNumber(String s)
    {
        // An empty string gives 0, and so does unparseable text such as "abc"; a null string
        // throws NullPointerException on length.
        if(s.length() == 0)
            return Integer.valueOf(0);
        try
        {
            return Long.valueOf(s);
        }
        catch(Exception e) { }
        try
        {
            return Double.valueOf(s);
        }
        catch(Exception e) { }
        return Integer.valueOf(0);
    }
}
