/*
 * Collects error, warning and info messages into a growing array of MessageLogEntry slots and
 * keeps running error and warning counts. Each Add method takes a slot from GetNextMsg, fills it,
 * calls LogEventNow, and then posts the formatted text to otNotificationCenter as a DocBuilder
 * notification. Only one shared instance comes from Instance(). The context argument of the Add
 * methods is not stored. GenerateLogFile and the formatted-message getters produce no content.
 */
package core.otReader.docBuilder;

import core.otBook.util.otBookLocation;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

public class BuildMessageLog extends otObject
{


	public static char[] ClassName()
  {
    return "BuildMessageLog\0".toCharArray();
  }

  public char[] GetClassName()
  {
    return "BuildMessageLog\0".toCharArray();
  }

  /**
   * Every slot is allocated up front. mMessagesSize is the array length and mNumberMessages the
   * count in use, so slots past that count are empty entries.
   */
  protected MessageLogEntry [] mMessages = new MessageLogEntry[1000];
  protected int mNumberMessages = 0;
  protected int mMessagesSize = 1000;

    protected boolean mAnyErrors;
    protected int mNumberWarnings;
    protected int mNumberErrors;
    
    /**
     * Scratch entry handed out once the 200000 cap is reached and by GetMessageAt for an index
     * past the count. It is created lazily in GetNextMsg, so it stays null until the first
     * message.
     */
    protected MessageLogEntry temp_msg;

  /**
   * The first call creates the log and registers it with ReleaseOnExit; later calls return the
   * same object.
   */
  public static BuildMessageLog Instance()
  {
    if (mInstance == null)
    {
      mInstance = new BuildMessageLog();
      if (mInstance != null) mInstance.ReleaseOnExit();
    }
    return mInstance;
  }

  static BuildMessageLog mInstance = null;

  public BuildMessageLog()
  {

   for (int i = 0; i < 1000; ++i)
      {
   		mMessages[i] = new MessageLogEntry();
   	      mMessages[i].msg = null;
      }	
   mAnyErrors = false;
    mNumberWarnings = 0;
    mNumberErrors = 0;
    temp_msg = null;
    
  }

  /**
   * Returns a slot for the caller to fill. Past 200000 messages every call returns the same
   * scratch entry, which is overwritten each time and not counted, while the error and warning
   * counters keep rising.
   */
  public MessageLogEntry GetNextMsg()
  {
	  if(temp_msg == null)
	  {
		  temp_msg = new MessageLogEntry();
		  temp_msg.msg = null;
	  }
  // once the log is full, further messages share a single scratch entry
  if (mNumberMessages >= 200000) return temp_msg;

    // if mMessages is full, allocate a new array of MessageLogEntry that is bigger and copy all the old ones over
    if (mNumberMessages >= mMessagesSize)
    {
      // Growth example: with 1000 slots used, a 2000-slot array is made and the first 1000 are
      // copied field by field into new entry objects. Entries fetched earlier are therefore no
      // longer the ones held in the log.
      MessageLogEntry[] temp_mMessages = new MessageLogEntry [mMessagesSize + 1000];
      for (int i = 0; i < mMessagesSize + 1000; ++i)
         {
      		temp_mMessages[i] = new MessageLogEntry();
      		temp_mMessages[i].msg = null;
         }
      
      int i;

      for (i = 0; i < mMessagesSize; ++i)
      {
        temp_mMessages[i].context = mMessages[i].context;
        temp_mMessages[i].lineNum = mMessages[i].lineNum;
        temp_mMessages[i].mBook = mMessages[i].mBook;
        temp_mMessages[i].mChapter = mMessages[i].mChapter;
        temp_mMessages[i].mVerse = mMessages[i].mVerse;
        temp_mMessages[i].msg = mMessages[i].msg;
        temp_mMessages[i].msgType = mMessages[i].msgType;
      }

      for (i = 0; i < mMessagesSize; i++)
      {
     	 if(mMessages[i] != null)
     	 {
     		mMessages[i] = null;
     	 }
     	 
      }
      
      mMessages = null;
      mMessages = temp_mMessages;
      mMessagesSize += 1000;
      
    }

    // The count is raised before indexing, so the returned slot is at position mNumberMessages -
    // 1.
    ++mNumberMessages;
    return mMessages[mNumberMessages - 1];
  }


  public void AddErrorMsg(char[] errorMsg, int lineNum, int[] context)
  {
    MessageLogEntry pmsg = GetNextMsg();

    pmsg.context = null;
    pmsg.lineNum = lineNum;
        pmsg.msg = new otString(errorMsg);
    pmsg.msgType = 0;	// error

    LogEventNow("ERROR\0".toCharArray(), errorMsg, lineNum);

    otString strErr = new otString();
    strErr.Append("Error at line: \0".toCharArray());
    strErr.AppendInt(lineNum);
    strErr.Append(" - \0".toCharArray());
    strErr.Append(errorMsg);

    otNotificationCenter.Instance().PostNotificationWithData(this, otNotificationCenter.DocBuilderError, strErr);

    mAnyErrors = true;
    ++mNumberErrors;
  }


  /**
   * Stores book, chapter and verse in the entry and adds the location text from otBookLocation to
   * the posted message.
   */
  public void AddErrorMsg(char[] errorMsg, int lineNum, int b, int c, int v)
  {
    MessageLogEntry pmsg = GetNextMsg();

    pmsg.context = null;
    pmsg.lineNum = lineNum;
    pmsg.mBook = b;
    pmsg.mChapter = c;
    pmsg.mVerse = v;
        pmsg.msg = new otString(errorMsg);
    pmsg.msgType = 0;	// error

    LogEventNow("ERROR\0".toCharArray(), errorMsg, lineNum);

    otBookLocation bl = new otBookLocation(b, c, v);
    otString strErr = new otString();
    strErr.Append("Error at line: \0".toCharArray());
    strErr.AppendInt(lineNum);
    strErr.Append(" - verse: \0".toCharArray());
    strErr.Append(bl.GetFormattedString(false));
    strErr.Append(" - \0".toCharArray());
    strErr.Append(errorMsg);

    otNotificationCenter.Instance().PostNotificationWithData(this, otNotificationCenter.DocBuilderError, strErr);
    mAnyErrors = true;
    ++mNumberErrors;
  }


  /**
   * Warnings raise mNumberWarnings but leave mAnyErrors unchanged.
   */
  public void AddWarningMsg(char[] warningMsg, int lineNum, int b, int c, int v)
  {
    MessageLogEntry pmsg = GetNextMsg();

    pmsg.context = null;
    pmsg.lineNum = lineNum;
    pmsg.mBook = b;
    pmsg.mChapter = c;
    pmsg.mVerse = v;
        pmsg.msg = new otString(warningMsg);
    pmsg.msgType = 1;	// warning

    LogEventNow("Warning\0".toCharArray(), warningMsg, lineNum);
    ++mNumberWarnings;

    otBookLocation bl = new otBookLocation(b, c, v);
    otString strWarn = new otString();
    strWarn.Append("Warning at line: \0".toCharArray());
    strWarn.AppendInt(lineNum);
    strWarn.Append(" - verse: \0".toCharArray());
    strWarn.Append(bl.GetFormattedString(false));
    strWarn.Append(" - \0".toCharArray());
    strWarn.Append(warningMsg);

    otNotificationCenter.Instance().PostNotificationWithData(this, otNotificationCenter.DocBuilderWarning, strWarn);
  }


  public void AddWarningMsg(char[] warningMsg, int lineNum, int[] context)
  {
    MessageLogEntry pmsg = GetNextMsg();

    pmsg.context = null;
    pmsg.lineNum = lineNum;
        pmsg.msg = new otString(warningMsg);
    pmsg.msgType = 1;	// warning

    LogEventNow("Warning\0".toCharArray(), warningMsg, lineNum);
    ++mNumberWarnings;

    otString strWarn = new otString();
    strWarn.Append("Warning at line: \0".toCharArray());
    strWarn.AppendInt(lineNum);
    strWarn.Append(" - \0".toCharArray());
    strWarn.Append(warningMsg);

    otNotificationCenter.Instance().PostNotificationWithData(this, otNotificationCenter.DocBuilderWarning, strWarn);
  }


  public void AddInfoMsg(char[] infoMsg, int lineNum, int[] context)
  {
    MessageLogEntry pmsg = GetNextMsg();

    pmsg.context = null;
    pmsg.lineNum = lineNum;
        pmsg.msg = new otString(infoMsg);
    pmsg.msgType = 2;	// info

    LogEventNow(" \0".toCharArray(), infoMsg, lineNum);

    otString strInfo = new otString();
    if (lineNum > 0)
    {
      strInfo.Append("line: \0".toCharArray());
      strInfo.AppendInt(lineNum);
      strInfo.Append(" - \0".toCharArray());
    }
    strInfo.Append(infoMsg);

    otNotificationCenter.Instance().PostNotificationWithData(this, otNotificationCenter.DocBuilderInfo, strInfo);
  }


  public int GetNumberMessages()
  {
    return mNumberMessages;
  }


  public MessageLogEntry GetMessageAt(int index)
  {
   // No lower bound is checked, so a negative index throws. An index at or past the count returns
   // the scratch entry, which may be null.
   if (index < mNumberMessages) return mMessages[index];
   return temp_msg;
  }


  /**
   * Writes only a terminator into strMsg[0]; a zero-length array throws.
   */
  public void GetFormatedMessageAt(int index,  char[] strMsg)
  {
    strMsg[0] = '\0';
  }

  public void GetFormatedMessageAt_ErrorOnly(int index, char[] strMsg)
  {
    strMsg[0] = '\0';
  }


  public int GetNumberErrorMessages()
  {
    return mNumberErrors;
  }


  public int GetNumberWarningMessages()
  {
    return mNumberWarnings;
  }


  /**
   * Counted by scanning the stored entry types; messages routed to the scratch entry are not
   * included.
   */
  public int GetNumberInfoMessages()
  {
    int count = 0;

    for (int i = 0; i < mNumberMessages; ++i)
    {
      if (mMessages[i].msgType == 2) ++count;	// info
    }
    return count;

  }


  /**
   * Writes nothing and reports false.
   */
  public boolean GenerateLogFile(char[] LogFileName,
                                 char[] strFirstLine,
                                 boolean ShowAllErrorWarnAndInfoMessages,
                                 boolean bStartNewFile)
  {
    return false;
  }

  public boolean AnyErrors()
  {
    return mAnyErrors;
  }

  public void SetLogFileName(char[] in_LogFileName)
  {
  }


  /**
   * Empty body; each Add method calls it before posting its notification.
   */
  public void LogEventNow(char[] w_text1, char[] w_text2, int lineNum)
  {
  }
}
