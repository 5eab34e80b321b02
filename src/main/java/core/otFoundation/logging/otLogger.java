/*
 * Process-wide logger that queues messages and delivers them to registered listeners on a
 * background service loop. Each log call stamps the current time, appends an otLogMessage to a
 * queue under mLock and wakes the loop. The loop sleeps until the queue is non-empty and the base
 * class allows work, then FlushLog drains the queue and hands each message, in arrival order, to a
 * snapshot of the listeners. The many overloads only convert TextString or otString arguments and
 * pick a verbosity before reaching LogMessage.
 */
package core.otFoundation.logging;

import core.otFoundation.util.otString;

import core.otFoundation.exception.otException;

import unnamed.AnnotationServiceStatus;
import unnamed.DateTimeValue;
import unnamed.ItemList;
import unnamed.JsonArray;
import unnamed.QueryResult2;
import unnamed.TextString;

public class otLogger extends AnnotationServiceStatus
{
    /**
     * Category names callers pass as aCategory; they are copied into each message unchanged.
     */
    public static final String LOG_CATEGORY_AUDIO = "Audio";
    public static final String LOG_CATEGORY_AUTH = "Auth";
    public static final String LOG_CATEGORY_BLOCK_CACHE = "Block Cache";
    public static final String LOG_CATEGORY_BOOK_SETS = "Book Sets";
    public static final String LOG_CATEGORY_FDL = "File Downloads";
    public static final String LOG_CATEGORY_HTTP = "HTTP";
    public static final String LOG_CATEGORY_LIFECYCLE = "Lifecycle";
    public static final String LOG_CATEGORY_MESSAGES = "Messages";
    public static final String LOG_CATEGORY_NOTIFICATIONS = "Notifications";
    public static final String LOG_CATEGORY_SQL = "SQL";
    public static final String LOG_CATEGORY_STORE_INFO = "Store Info";

    /**
     * Volatile so the unlocked fast path in Instance sees a fully constructed logger.
     */
    static volatile otLogger mInstance;
    static Object mInstanceLock = new Object();

    /**
     * Guarded by its own monitor, separate from mLock, which guards mMessageQueue.
     */
    private ItemList mListeners = new ItemList(ILogListener.class);
    private JsonArray mMessageQueue = new JsonArray();

    /**
     * Double-checked locking: the second null check under the lock ensures StartServiceLoop runs
     * for only one instance even when threads race here.
     */
    public static otLogger Instance()
    {
        if (mInstance != null)
            return mInstance;

        synchronized (mInstanceLock)
        {
            if (mInstance == null)
            {
                otLogger logger = new otLogger();
                logger.StartServiceLoop();

                mInstance = logger;
            }
            return mInstance;
        }
    }

    public void AddListener(ILogListener aListener)
    {
        synchronized (mListeners)
        {
            mListeners.add(aListener);
        }
    }

    /**
     * The queue is copied and cleared under mLock, then delivered outside it, so threads logging
     * during delivery are not blocked and their messages wait for the next flush. Delivery runs on
     * whichever thread calls this, not only the service loop.
     */
    public void FlushLog()
    {
        QueryResult2 messages;
        synchronized (mLock)
        {
            messages = mMessageQueue.copy();
            mMessageQueue.Clear();
        }

        for (int n = 0, nMax = messages.items.size(); n < nMax; n++)
            _logMessage((otLogMessage) messages.get(n));
    }

    /**
     * Verbosity numbers used throughout: 1 debug, 2 info, 3 warning, 4 error, 5 fatal.
     */
    public void LogDebug(String aMessage)
    {
        LogMessage(aMessage, null, 1);
    }

    public void LogError(String aMessage)
    {
        LogMessage(aMessage, null, 4);
    }

    public void LogException(String aMessage, otException aException)
    {
        LogException(aMessage, aException, null, 4);
    }

    public void LogFatal(String aMessage)
    {
        LogMessage(aMessage, null, 5);
    }

    public void LogInfo(String aMessage)
    {
        LogMessage(aMessage, null, 2);
    }

    /**
     * The timestamp records when the call was made, not when listeners see it. The loop checks
     * canContinue while holding mServiceLoopBeginCondition, and this notify must take that
     * monitor, so a message queued just after the check cannot wake the loop before it is actually
     * waiting.
     */
    public void LogMessage(String aMessage, String aCategory, int aVerbosity)
    {
        double timestamp = DateTimeValue.now().epochSeconds();
        otLogMessage msg = new otLogMessage(aMessage, timestamp, aCategory, aVerbosity);
        synchronized (mLock)
        {
            mMessageQueue.addItem(msg);
        }
        synchronized (mServiceLoopBeginCondition)
        {
            mServiceLoopBeginCondition.notifyAll();
        }
    }

    /**
     * A null otString is logged with null text rather than being dropped.
     */
    public void LogMsg(otString aMessage, int aVerbosity)
    {
        LogMessage(aMessage == null ? null : aMessage.toString(), null, aVerbosity);
    }

    public void LogWarning(String aMessage)
    {
        LogMessage(aMessage, null, 3);
    }

    /**
     * Walks backward so removeAt does not shift entries still to be visited; every entry identical
     * to aListener is removed, including duplicates.
     */
    public void RemoveListener(ILogListener aListener)
    {
        synchronized (mListeners)
        {
            for (int n = mListeners.items.size() - 1; n >= 0; n--)
            {
                if (mListeners.get(n) == aListener)
                    mListeners.removeAt(n);
            }
        }
    }

    @Override
    public String TaskName()
    {
        return "com.melvovio.biblestudy.otLogger";
    }

    @Override
    public void _doServiceLoop()
    {
        while (!mCancelationToken.cancelRequested.get())
        {
            try
            {
                synchronized (mServiceLoopBeginCondition)
                {
                    while (!canContinue())
                    {
                        mServiceLoopBeginCondition.wait();
                    }
                }
            } catch (InterruptedException ex)
            {
            }

            beginServicing();
            if (!mCancelationToken.cancelRequested.get())
                FlushLog();
            endServicing();

            synchronized (mServiceLoopDoneCondition)
            {
                mServiceLoopDoneCondition.notifyAll();
            }
        }
    }

    /**
     * Copying the listeners into an array lets a listener add or remove listeners during delivery
     * without changing this pass and without holding mListeners while listener code runs; null
     * entries are skipped.
     */
    public void _logMessage(otLogMessage aMessage)
    {
        ILogListener[] listeners;
        synchronized (mListeners)
        {
            listeners = new ILogListener[mListeners.items.size()];
            for (int n = 0; n < listeners.length; n++)
                listeners[n] = (ILogListener)mListeners.get(n);
        }
        for (ILogListener listener : listeners)
        {
            if (listener != null)
                listener.LogMessage(aMessage);
        }
    }

    @Override
    public boolean canContinue()
    {
        boolean hasMessages;
        synchronized (mLock)
        {
            hasMessages = mMessageQueue.items.size() > 0;
        }

        return hasMessages && super.canContinue();
    }

    //region overload funcs
    public void LogDebug(String aMessage, String aCategory)
    {
        LogMessage(aMessage, aCategory, 1);
    }

    public void LogError(String aMessage, String aCategory)
    {
        LogMessage(aMessage, aCategory, 4);
    }

    /**
     * Null message or error text becomes empty, so ("Sync failed", null) logs "Sync failed\n" at
     * the given verbosity.
     */
    public void LogException(String aMessage, otException aException, String aCategory, int aVerbosity)
    {
        String err = aException == null ? null : aException.GetErrorMessage();
        if (aMessage == null)
            aMessage = "";
        if (err == null)
            err = "";
        String msg = String.format("%1$s\n%2$s", aMessage, err);

        LogMessage(msg, aCategory, aVerbosity);
    }

    public void LogFatal(String aMessage, String aCategory)
    {
        LogMessage(aMessage, aCategory, 5);
    }

    public void LogInfo(String aMessage, String aCategory)
    {
        LogMessage(aMessage, aCategory, 2);
    }

    public void LogWarning(String aMessage, String aCategory)
    {
        LogMessage(aMessage, aCategory, 3);
    }

    public void LogDebug(String aMessage, TextString aCategory)
    {
        LogDebug(aMessage, aCategory == null ? null : aCategory.value);
    }

    public void LogError(String aMessage, TextString aCategory)
    {
        LogError(aMessage, aCategory == null ? null : aCategory.value);
    }

    public void LogFatal(String aMessage, TextString aCategory)
    {
        LogFatal(aMessage, aCategory == null ? null : aCategory.value);
    }

    public void LogInfo(String aMessage, TextString aCategory)
    {
        LogInfo(aMessage, aCategory == null ? null : aCategory.value);
    }

    public void LogWarning(String aMessage, TextString aCategory)
    {
        LogWarning(aMessage, aCategory == null ? null : aCategory.value);
    }

    //endregion

    //region TextString overloads

    public void LogDebug(TextString aStr) { if (aStr == null) return; LogDebug(aStr.value); }
    public void LogError(TextString aStr) { if (aStr == null) return; LogError(aStr.value); }
    /**
     * Takes the category first, always logs at verbosity 4 and uses the exception's getMessage
     * text, formatted the same way as the otException overload.
     */
    public void LogException(String aCategory, String aMessage, Exception aException)
    {
        String msg;
        if (aException == null)
            msg = null;
        else
            msg = aException.getMessage();
        if (aMessage == null)
            aMessage = "";
        if (msg == null)
            msg = "";
        LogMessage(String.format("%1$s\n%2$s", aMessage, msg), aCategory, 4);
    }

    /**
     * Overloads taking a TextString message log nothing when it is null, whereas the String
     * overloads queue a message with null text.
     */
    public void LogFatal(TextString aStr) { if (aStr == null) return; LogFatal(aStr.value); }
    public void LogInfo(TextString aStr) { if (aStr == null) return; LogInfo(aStr.value); }
    public void LogWarning(TextString aStr) { if (aStr == null) return; LogWarning(aStr.value); }
    
    public void LogDebug(TextString aMessage, String aCategory) { if (aMessage == null) return; LogDebug(aMessage.value, aCategory); }
    public void LogError(TextString aMessage, String aCategory) { if (aMessage == null) return; LogError(aMessage.value, aCategory); }
    public void LogFatal(TextString aMessage, String aCategory) { if (aMessage == null) return; LogFatal(aMessage.value, aCategory); }
    public void LogInfo(TextString aMessage, String aCategory) { if (aMessage == null) return; LogInfo(aMessage.value, aCategory); }
    public void LogWarning(TextString aMessage, String aCategory) { if (aMessage == null) return; LogWarning(aMessage.value, aCategory); }
    /**
     * Unlike the neighbouring TextString overloads, a null message is still logged, as empty text
     * plus the error.
     */
    public void LogException(TextString aMessage, otException aException) { LogException(aMessage == null ? null : aMessage.value, aException); }

    /**
     * The TextString category is unwrapped by the TextString-category overloads above, where null
     * becomes a null category.
     */
    public void LogDebug(TextString aMessage, TextString aCategory) { if (aMessage == null) return; LogDebug(aMessage.value, aCategory); }
    public void LogError(TextString aMessage, TextString aCategory) { if (aMessage == null) return; LogError(aMessage.value, aCategory); }
    public void LogFatal(TextString aMessage, TextString aCategory) { if (aMessage == null) return; LogFatal(aMessage.value, aCategory); }
    public void LogInfo(TextString aMessage, TextString aCategory) { if (aMessage == null) return; LogInfo(aMessage.value, aCategory); }
    public void LogWarning(TextString aMessage, TextString aCategory) { if (aMessage == null) return; LogWarning(aMessage.value, aCategory); }

    //endregion
}
