/*
 * One queued log entry: message text, optional category, timestamp in epoch seconds and a numeric
 * verbosity level. otLogger creates it when a log call is made and later passes the same instance
 * to every listener. Its fields are private and set only by the constructor.
 */
package core.otFoundation.logging;

import unnamed.OTBaseObject;

public class otLogMessage extends OTBaseObject
{
    private String mCategory;
    private String mMessage;
    private double mTimestamp;
    private int mVerbosity;

    public otLogMessage(String aMessage, double aTimestamp, String aCategory, int aVerbosity)
    {
        mMessage = aMessage;
        mCategory = aCategory;
        mTimestamp = aTimestamp;
        mVerbosity = aVerbosity;
    }

    public String GetCategory()
    {
        return mCategory;
    }

    public String GetMessage()
    {
        return mMessage;
    }

    public double GetTimestamp()
    {
        return mTimestamp;
    }

    public int GetVerbosity()
    {
        return mVerbosity;
    }

    /**
     * Levels 1 to 5 match the numbers otLogger's LogDebug, LogInfo, LogWarning, LogError and
     * LogFatal pass, with 5 named "Critical"; any other value, such as 0, gives "unknown".
     */
    public String GetVerbosityName()
    {
        switch (mVerbosity)
        {
            case 5:
                return "Critical";

            case 1:
                return "Debug";

            case 4:
                return "Error";

            case 2:
                return "Info";

            case 3:
                return "Warning";
        }

        return "unknown";
    }
}
