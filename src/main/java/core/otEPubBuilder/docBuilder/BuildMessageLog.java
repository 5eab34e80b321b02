package core.otEPubBuilder.docBuilder;

import core.otFoundation.application.otNotificationCenter;

import unnamed.LocationInfo;
import unnamed.MutableOTString;
import unnamed.OTBaseObject;

/**
  /// The BuildMessageLog class keeps track of the messages, warnings and errors
  /// raised during the document build process, posts a notification for each of
  /// them and provides a way for us to query if there were any errors at any time.
*/
public class BuildMessageLog extends OTBaseObject {

   // class variables
   static BuildMessageLog mInstance;
   /**
    * The log starts with 1000 ready-made entries. mMessagesSize must always equal the array
    * length, because GetNextMsg grows the array by 1000 once mNumberMessages reaches it.
    */
   protected MessageLogEntry[] mMessages = new MessageLogEntry[1000];
   protected int mNumberMessages = 0;
   protected int mMessagesSize = 1000;
   /**
    * Only the AddErrorMsg overloads set this; warnings and info messages never mark the build as
    * failed.
    */
   protected boolean mAnyErrors;
   protected int mNumberWarnings;
   protected int mNumberErrors;
   /**
    * Spare entry, created on the first GetNextMsg call. It is handed out once the 200000 cap is
    * hit, and GetMessageAt returns it for an index at or past the count.
    */
   protected MessageLogEntry temp_msg;

   public BuildMessageLog() {
      super();
      int y;
      // pre-allocate the initial entries with empty messages
      for( y = 0; y < 1000; ++y) {
         mMessages[y] = new MessageLogEntry();
         mMessages[y].msg = null;
      }
      mAnyErrors = false;
      mNumberWarnings = 0;
      mNumberErrors = 0;
      temp_msg = null;
   }

   // get the sole instance of the build message log class
   public static BuildMessageLog Instance() {
      // Created on first use; every later call returns the same log.
      if (mInstance == null)
         mInstance = new BuildMessageLog();
      return mInstance;
   }

   /// see if there were any error messages
   public boolean AnyErrors() {
      return mAnyErrors;
   }

   public void AddErrorMsg(String str, int lineNum, int[] positions) {
      MessageLogEntry r = GetNextMsg();
      r.context = null;
      r.lineNum = lineNum;
      r.msg = new MutableOTString(str);
      r.msgType = 0; // error
      LogEventNow("ERROR", str, lineNum);
      MutableOTString title = new MutableOTString();
      title.appendString("Error at line: ");
      title.appendInt(lineNum);
      title.appendString(" - ");
      title.appendString(str);
      otNotificationCenter.Instance().PostNotification(this, "Error",
         title);
      mAnyErrors = true;
      ++mNumberErrors;
   }

   /**
    * Info entries have no counter of their own; GetNumberInfoMessages finds them by scanning for
    * msgType 2.
    */
   public void AddInfoMsg(String str, int lineNum, int[] positions) {
      MessageLogEntry r = GetNextMsg();
      r.context = null;
      r.lineNum = lineNum;
      r.msg = new MutableOTString(str);
      r.msgType = 2; // info
      LogEventNow(" ", str, lineNum);
      MutableOTString title = new MutableOTString();
      if (lineNum > 0) {
         title.appendString("line: ");
         title.appendInt(lineNum);
         title.appendString(" - ");
      }
      title.appendString(str);
      otNotificationCenter.Instance().PostNotification(this, "DocBuilderInfo",
         title);
   }
   /**
    * Same as the other error overload, but it also keeps book/chapter/verse and puts the
    * LocationInfo text into the title.
    */
   public void AddErrorMsg(String str, int lineNum, int mBook, int mChapter, int mVerse) {
      MessageLogEntry r = GetNextMsg();
      r.context = null;
      r.lineNum = lineNum;
      r.mBook = mBook;
      r.mChapter = mChapter;
      r.mVerse = mVerse;
      r.msg = new MutableOTString(str);
      r.msgType = 0; // error
      LogEventNow("ERROR", str, lineNum);
      LocationInfo loc = new LocationInfo(r.mBook, r.mChapter, r.mVerse);
      MutableOTString title = new MutableOTString();
      title.appendString("Error at line: ");
      title.appendInt(lineNum);
      title.appendString(" - verse: ");
      title.appendBuffer(loc.toText());
      title.appendString(" - ");
      title.appendString(str);
      otNotificationCenter.Instance().PostNotification(this, "Error",
         title);
      mAnyErrors = true;
      ++mNumberErrors;
   }

   /// Warnings are counted separately and do not mark the build as failed.
   public void AddWarningMsg(String str, int lineNum, int mBook, int mChapter, int mVerse) {
      MessageLogEntry r = GetNextMsg();
      r.context = null;
      r.lineNum = lineNum;
      r.mBook = mBook;
      r.mChapter = mChapter;
      r.mVerse = mVerse;
      r.msg = new MutableOTString(str);
      r.msgType = 1; // warning
      LogEventNow("Warning", str, lineNum);
      mNumberWarnings++;
      MutableOTString title = new MutableOTString();
      LocationInfo loc = new LocationInfo(r.mBook, r.mChapter, r.mVerse);
      title.appendString("Warning at line: ");
      title.appendInt(lineNum);
      title.appendString(" - verse: ");
      title.appendBuffer(loc.toText());
      title.appendString(" - ");
      title.appendString(str);
      otNotificationCenter.Instance().PostNotification(this, "DocBuilderWarning",
         title);
   }
   /**
    * Warning without a verse; the title carries only the line number and the text.
    */
   public void AddWarningMsg(String str, int lineNum, int[] positions) {
      MessageLogEntry r = GetNextMsg();
      r.context = null;
      r.lineNum = lineNum;
      r.msg = new MutableOTString(str);
      r.msgType = 1; // warning
      LogEventNow("Warning", str, lineNum);
      mNumberWarnings++;
      MutableOTString title = new MutableOTString();
      title.appendString("Warning at line: ");
      title.appendInt(lineNum);
      title.appendString(" - ");
      title.appendString(str);
      otNotificationCenter.Instance().PostNotification(this, "DocBuilderWarning",
         title);
   }
   

   public void LogEventNow(String prefix, String msg, int lineNum) {
   }

   public boolean GenerateLogFile(char[] message, char[] details, boolean errorsOnly,
      boolean withFormatting) {
      return false;
   }

   public void SetLogFileName(char[] name) {
   }

   public void GetFormatedMessageAt_ErrorOnly(int messageInd, String format) {
   }

   public void GetFormatedMessageAt(int messageInd, String format) {
      // NOT IMPLEMENTED
   }

   /// get the number of error messages recorded so far
   public int GetNumberErrorMessages() {
      return mNumberErrors;
   }
   /// get the number of info messages recorded so far
   public int GetNumberInfoMessages() {
      // Only stored entries are scanned, so info messages that went to the spare entry past the
      // cap are not counted. The error and warning counters keep counting past it.
      int len = mNumberMessages;
      int ct = 0;
      for (int i = 0; i < len; i++) {
         MessageLogEntry msg = mMessages[i];
         if (msg.msgType == 2)
            ct++;
      }
      return ct;
   }

   /// get the number of messages recorded so far
   public int GetNumberMessages() {
      return mNumberMessages;
   }

   /// get the number of warning messages recorded so far
   public int GetNumberWarningMessages() {
      return mNumberWarnings;
   }

   /// get the error message at a specific index
   public MessageLogEntry GetMessageAt(int ind) {
      // An index at or past the count returns the spare entry, which is null until GetNextMsg has
      // run once. A negative index throws.
      if (ind < mNumberMessages) {
         return mMessages[ind];
      }
      return temp_msg;
   }

   /// get the next message structure
   /// this will allocate a new log entry
   /// or expand the log entry array if necessary
   public MessageLogEntry GetNextMsg() {
      int y;
      MessageLogEntry[] newMessages;
      if (temp_msg == null) {
         temp_msg = new MessageLogEntry();
         temp_msg.msg = null;
      }
      // mNumberMessages stops at 200000, so GetNumberMessages and GetMessageAt never see entries
      // written after this point.
      if (mNumberMessages >= 200000)
         return temp_msg; // limit reached: further messages share the spare entry
      if (mNumberMessages >= mMessagesSize) {
         /* Expand our messages array*/
         mMessagesSize += 1000;
         newMessages = new MessageLogEntry[mMessagesSize];
         // Every slot gets a fresh entry first, so slots past the old length are never null.
         for (y = 0; y < mMessagesSize; ++y) {
            newMessages[y] = new MessageLogEntry();
            newMessages[y].msg = null;
         }
         // Old entries are copied field by field into new objects, so entries returned before
         // growth are no longer part of the log.
         for (y = 0; y < mMessagesSize - 1000; ++y) {
            newMessages[y].context = mMessages[y].context;
            newMessages[y].lineNum = mMessages[y].lineNum;
            newMessages[y].mBook = mMessages[y].mBook;
            newMessages[y].mChapter = mMessages[y].mChapter;
            newMessages[y].mVerse = mMessages[y].mVerse;
            newMessages[y].msg = mMessages[y].msg;
            newMessages[y].msgType = mMessages[y].msgType;
         }
         mMessages = newMessages;
      }
      int index = mNumberMessages++;
      return mMessages[index]; 
   }


}
