/*
 * Serves many callback interfaces from one class: kind selects the branch, and target is cast to
 * the type that branch needs. A handler built with a kind and target that do not match fails with
 * ClassCastException. The branches parse usage timeouts and template lists from JSON, run location
 * tasks, create web text views, assign template session ids, load daily assignments and spine
 * records, commit a statement batch and filter products. invoke() and invoke(Object) ignore kind.
 */
package unnamed;

import core.otData.sql.Sqlite3;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.exception.otException;
import core.otReader.webTextView.otWebTextView;

public final class TaskHandler
    implements PairCallback, VoidAction, ObjectAction, Invoker4, ValueCallback2, Transform
{

    @Override
    public void invoke_3(Object value)
    {
        switch(kind)
        {
        case 7: // '\007'
        {
            UsageManager usagemanager = (UsageManager)target;
            CachedHttpResponse httpresult = (CachedHttpResponse)value;
            JsonObjectWrapper jsonobject = OTBaseObject.asType(httpresult.getJson(), JsonObjectWrapper.class);
            JsonScalarValue jsonscalarvalue = jsonobject != null ? OTBaseObject.asType(jsonobject.GetValue("readTimeout"), JsonScalarValue.class) : null;
            JsonScalarValue jsonscalarvalue1 = jsonobject != null ? OTBaseObject.asType(jsonobject.GetValue("imageTimeout"), JsonScalarValue.class) : null;
            int i = jsonscalarvalue != null ? jsonscalarvalue.getIntValue() : -1;
            int j = jsonscalarvalue1 != null ? jsonscalarvalue1.getIntValue() : -1;
            // A missing value becomes -1, so both timeouts must be present and non-negative before
            // either is updated, while the notification is posted in every case. Under the
            // manager's lock, readTimeout goes to pauseTimeout and imageTimeout goes to
            // validTimeout.
            if(i >= 0 && j >= 0)
            {
                synchronized(usagemanager.lock)
                {
                    usagemanager.pauseTimeout = i;
                    usagemanager.validTimeout = j;
                }
            }
            otNotificationCenter.Instance().PostNotification(usagemanager, "USAGE_TIMEOUTS_UPDATED");
            return;
        }

        default:
        	LocationChangeTask locationchangetask = (LocationChangeTask)target;
            CancellationToken icancellationtoken = (CancellationToken)value;
            // The task runs only if cancellation had not been requested by this point.
            if(!icancellationtoken.cancelRequested.get())
                locationchangetask.doTask(icancellationtoken);
            break;
        }
    }

    @Override
    public Object invoke_2()
    {
        switch(kind)
        {
        case 8: // '\b'
            DailyReadingTemplates dailyreadingtemplates = (DailyReadingTemplates)target;
            ItemList arraylist = new ItemList(TemplateRecord.class);
            JsonObjectWrapper jsonobject = (JsonObjectWrapper)dailyreadingtemplates.source;
            if(jsonobject == null)
                return arraylist.toTypedArray();
            JsonArrayValue jsonarray = jsonobject.GetArray("related_templates");
            if(jsonarray == null)
                return arraylist.toTypedArray();
            for(int j = 0; j < jsonarray.array.length(); j++)
            {
                JsonObjectWrapper jsonobject1 = jsonarray.getObject(j);
                // Entries that are not objects are skipped; a missing source or array gives an
                // empty array.
                if(jsonobject1 != null)
                    arraylist.add(new TemplateRecord(jsonobject1));
            }

            return arraylist.toTypedArray();

        case 3: // '\003'
            BookSearchNode booksearchnode = (BookSearchNode)target;
            DocumentProduct documentproduct = booksearchnode.library.findProduct(booksearchnode.productId);
            return documentproduct != null ? documentproduct.GetTitle() : null;

        default:
            WebTextViewProviderHolder booksearchcontext = (WebTextViewProviderHolder)target;
            LazyValue descriptor = WebTextViewProviderHolder.instanceLazy;
            otWebTextView view = otWebTextView.Create(TimestampId.generateId(), 1);
            WebTextViewLocationTracker tracker = booksearchcontext.bindings;
            tracker._windowsList.addWeakReference(view);
            // The view is tracked through a weak reference and becomes the current window only
            // when none is set yet.
            if(tracker._currentWindowRef == null)
            	tracker.setCurrentWindow(view);
            return view;
        }
    }

    @Override
    public void invoke(Object first, Object second)
    {
        switch(kind)
        {
        case 0: // '\0'
			{
	        	ReadingTemplateParser readingtemplateparser = (ReadingTemplateParser)target;
	            DatabaseAccess dbtransaction = (DatabaseAccess)first;
	            SqliteStatement sqlitecursor = (SqliteStatement)second;
	            if(sqlitecursor == null)
	                throw new otException("Failed to get template days for assigning session IDs");
	            long lastDay = 0L;
	            long lastMonth = 0L;
	            long lastSession = 0L;

	            // Rows of the same month and day get consecutive session IDs starting at 1
	            while(sqlitecursor.step())
	            {
	                long templateDayId = Sqlite3.sqlite3_column_int64(sqlitecursor.handle, 0);
	                long day = Sqlite3.sqlite3_column_int64(sqlitecursor.handle, 1);
	                long month = Sqlite3.sqlite3_column_int64(sqlitecursor.handle, 2);
	                long sessionId = 1L;
	                // Rows must arrive grouped by month and day. Rows with day and month (1,1),
	                // (1,1), (2,1) get sessions 1, 2, 1, and a day that reappears after another
	                // restarts at 1.
	                if(day == lastDay && month == lastMonth)
	                    sessionId = 1L + lastSession;
	                else
	                {
	                    lastMonth = month;
	                    lastDay = day;
	                }
	                // Each session id must already exist in template_sessions; a missing id, a
	                // null context or a failed column write throws otException and stops the loop.
	                if(!readingtemplateparser.db.rowExists(sessionId, "template_sessions"))
	                    throw new otException(String.format("Failed to find template session ID %1$d to assign to template day %2$d month %3$d day %4$d", Long.valueOf(sessionId), Long.valueOf(templateDayId), Long.valueOf(month), Long.valueOf(day)));
	                SqliteDataContext context = readingtemplateparser.db.context;
	                if(!(context != null ? context.PutInt64InColumn(templateDayId, "template_days", "session_id", sessionId) : false))
	                {
	                    throw new otException(String.format("Failed to assign template session %1$d to template day %2$d month %3$d day %4$d", Long.valueOf(sessionId), Long.valueOf(templateDayId), Long.valueOf(month), Long.valueOf(day)));
	                }
	                lastSession = sessionId;
	            }
	            return;
			}

        default:
            TemplateDay dailyreading = (TemplateDay)target;
            DatabaseAccess database = (DatabaseAccess)first;
            SqliteStatement cursor = (SqliteStatement)second;

            // A null cursor adds nothing; otherwise each row's first column becomes one assignment
            // appended to the template day.
            while(cursor != null && cursor.step())
            {
                long assignmentId = Sqlite3.sqlite3_column_int64(cursor.handle, 0);
                DailyReadingAssignment dailyreadingassignment = new DailyReadingAssignment(assignmentId, dailyreading.owner);
                dailyreading.assignments.add(dailyreadingassignment);
            }
            break;
        }
    }

    @Override
    public Object invoke_4(Object first, Object second)
    {
        switch(kind)
        {
        case 4: // '\004'
            TrackTimeline timeline = (TrackTimeline)target;
            Long recordId = (Long)first;
            DatabaseAccess databaseaccess1 = (DatabaseAccess)second;
            // Only the id and the timeline are used; the database argument is ignored.
            return new SpineRecord(recordId, timeline);

        default:
        	// Reached for any kind other than 4 and 5.
        	AbstractRecord2 anchor2 = (SpineItem)target;
            Long rangeId = (Long)first;
            DatabaseAccess database = (DatabaseAccess)second;
            return anchor2.source.getRange(rangeId);
        	
        case 5: // '\005'
            AbstractRecord2 anchor = (SpineRecord)target;
            DatabaseAccess database1 = (DatabaseAccess)first;
            SqliteStatement cursor = (SqliteStatement)second;
            // Only the first row is read; no row, or a NULL first column, gives null.
            if(cursor != null && cursor.step() && Sqlite3.sqlite3_column_type(cursor.handle, 0) != Sqlite3.SQLITE_NULL)
                return anchor.source.getTail(Sqlite3.sqlite3_column_int64(cursor.handle, 0));

            return null;
        }
    }

    @Override
    public void invoke()
    {
        StatementExecutor executor = (StatementExecutor)target;
        // Each call lowers columnCount by one. The commit happens once the count is zero or below,
        // the error code is not above 0 and a transaction exists.
        executor.columnCount = executor.columnCount - 1;
        SavepointTransaction transaction = executor.transaction;
        if(transaction != null && executor.columnCount <= 0 && executor.errorCode <= 0)
            transaction.commit();
    }

    @Override
    public Object invoke(Object value)
    {
        BookLocation booklocation = (BookLocation)target;
        DocumentProduct documentproduct = (DocumentProduct)value;
        int i;
        boolean flag;
        // A product passes when its document type is 1 or 3, it is visible and available, and it
        // is not the location's own product.
        flag = ((i = documentproduct.getDocumentType()) == 1 || i == 3) && documentproduct.isVisible() && documentproduct.isAvailable() && documentproduct.GetObjectId() != booklocation.productId;
        return flag;
    }

    /**
     * Fixed at construction; selects the branch in each method that switches on kind.
     */
    public final int kind;
    public final LibraryItem target;

    public TaskHandler(LibraryItem obj, int i)
    {
        kind = i;
        target = obj;
    }
}
