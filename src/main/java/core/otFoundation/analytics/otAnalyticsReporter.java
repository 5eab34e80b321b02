/*
 * Reports one stored analytics batch row to the cloud service and deletes that row once the
 * service accepts it. Post and PostAsync each build a ReportingTask, which opens a connection from
 * the context factory, loads the batch through the factory invoker, and closes the connection
 * again. The task then POSTs the batch JSON with an HMAC signature header and handles the reply in
 * a callback. Every task built by one reporter shares the reporter's context factory and its
 * single MeteredRequestSender. PostAsync either starts the task at once or hands it to the
 * reporter's task queue.
 */
package core.otFoundation.analytics;

import core.otFoundation.application.otTelemetry;
import core.otFoundation.crypto.HMACVerification;
import core.otFoundation.exception.otArgumentNullException;
import core.otFoundation.tasks.otAsyncTask;
import core.otFoundation.text.otEncoding;

import unnamed.AsyncTaskQueue;
import unnamed.ByteArrayBuffer;
import unnamed.ByteBuffer2;
import unnamed.CachedHttpResponse;
import unnamed.CancellationToken;
import unnamed.ConnectionHolder;
import unnamed.DatabaseInitializer;
import unnamed.Disposable;
import unnamed.HttpMethod;
import unnamed.Invoker4;
import unnamed.JsonBody;
import unnamed.MeteredRequestSender;
import unnamed.Navigable;
import unnamed.OTBaseObject;
import unnamed.OTMarkerInterface;
import unnamed.RequestAuthenticator;
import unnamed.SqliteDataContext;
import unnamed.ValueCallback2;

/**
 * Used to report analytics information to the cloud service
 */
public class otAnalyticsReporter extends OTBaseObject implements IAnalyticsReporter {
    public static void runPostAsyncNoOp() {
        postAsyncNoOp();
    }

    private static void postAsyncNoOp() {
    }



    /**
     * Tasks cast this to ConnectionHolder before opening connections, so any factory passed in
     * must also be a ConnectionHolder.
     */
    private OTMarkerInterface _contextFactory;
    private MeteredRequestSender _httpClient;
    private AsyncTaskQueue _taskPool;

    //region Constructors - 1 public

    /**
     * 
     * @param contextFactory The generator for a database context
     * @param httpHandler The http client to send the report and mark records when they are reported.
     */
    public otAnalyticsReporter(OTMarkerInterface contextFactory, Navigable httpHandler) {
        // Both arguments are checked here so that no task built later holds a null factory or
        // sender.
        if (contextFactory == null) {
            throw new otArgumentNullException("contextFactory");
        }

        if (httpHandler == null) {
            throw new otArgumentNullException("httpHandler");
        }

        _contextFactory = contextFactory;
        // The handler is wrapped once, and every task built by Task() shares this one sender.
        _httpClient = new MeteredRequestSender(httpHandler);
        _taskPool = new AsyncTaskQueue();
    }
    //endregion

    //region IAnalyticsReporter members

    @Override
    public void Post(long rowId, Invoker4 factory, final CancellationToken token)
    {
        otAsyncTask t = Task(rowId, factory);
        t.Start(token);
    }

    @Override
    public void PostAsync(long rowId, boolean sync, final Invoker4 factory)
    {
        otAsyncTask t = Task(rowId,factory);

        // With sync set, the task gets a DatabaseInitializer(0) completion and starts with the
        // shared cancellation token; otherwise it waits in _taskPool.
        if(sync)
        {
            t.SetCompletion(new DatabaseInitializer(0));
            t.Start(CancellationToken.sharedInstance);
        }
        else
        {
            _taskPool.enqueue(t);
        }
    }

    @Override
    public void PostAsync(long rowId, Invoker4 factory)
    {
        // Defaults sync to false, so the task is queued.
        PostAsync(rowId, false, factory);
    }

    public otAsyncTask Task(long rowId, final Invoker4 factory)
    {
        // Each call builds a new task. Nothing here merges calls that pass the same rowId.
        return new ReportingTask(rowId, factory, _contextFactory, _httpClient);
    }
    //endregion

    public static class ReportingTask extends otAsyncTask {
        private long _rowid;
        Invoker4 _factory;
        private OTMarkerInterface _contextFactory;
        private MeteredRequestSender _httpClient;

        //region Constructors - 1 public

        /**
         * 
         * @param rowid The row within the analytics table to report
         * @param factory Data Access Object used for interacting with the specified table.
         * @param contextFactory The generator for a database context
         * @param httpClient The client used to connect to the cloud service
         */
        public ReportingTask(long rowid, Invoker4 factory, OTMarkerInterface contextFactory,
                             MeteredRequestSender httpClient) {
            this._rowid = rowid;
            this._factory = factory;
            this._contextFactory = contextFactory;
            this._httpClient = httpClient;
        }
        //endregion

        //region Methods
        private static String Sign(String json) {
            // Hashes the UTF-8 bytes of json with the telemetry key and hex-encodes the first
            // sig.Length() bytes of the result. The caller signs the same string it puts in the
            // body.
            HMACVerification v = new HMACVerification(otTelemetry.Key());
            ByteArrayBuffer sig = v.GetSignature(otEncoding.Utf8().GetBytes(json));
            return ByteBuffer2.toHexString(sig.data, sig.Length() );
        }

        @Override
        public void doTask(final CancellationToken token) {
            // Every early return calls OnComplete, so the task still signals completion when it is
            // cancelled or has nothing to send.
            if (token.cancelRequested.get()) {
                OnComplete();
                return;
            }

            String json;
            // Throws ClassCastException unless the context factory is a ConnectionHolder.
            Disposable db = ((ConnectionHolder) _contextFactory).openConnection();
            try {
                otAnalyticsBatch batch = (otAnalyticsBatch) _factory.invoke_4(db, _rowid);
                // A batch with null JSON sends nothing and leaves its row in place.
                if (token.cancelRequested.get() || batch.BatchJson() == null) {
                    OnComplete();
                    return;
                }
                json = batch.BatchJson();
            } finally {
                // The connection is closed before the request is built, so no database connection
                // stays open during the network call.
                db.Dispose();
            }

            RequestAuthenticator request = new RequestAuthenticator(HttpMethod.POST, otAnalyticsUrlManager.BatchReport(), 0);
            request.setBody(new JsonBody(json));
            request.putHeader("signature", Sign(json));

            // The same token is passed on, so a cancel that arrives while the request is in flight
            // still stops the delete.
            _httpClient.executeAsync(request, (ValueCallback2) o -> onResponse(token, (CachedHttpResponse) o));
        }

        private void onResponse(final CancellationToken token, CachedHttpResponse response) {
            response.getBytes();

            // The row is deleted only when the token is not cancelled and the response succeeded.
            // A failed or cancelled send keeps the row, so it can be posted again.
            if (!token.cancelRequested.get() && response.isSuccessful()) {
                SqliteDataContext cn = ((ConnectionHolder) _contextFactory).openConnection();
                try {
                    // The row id is a long written with %d, so it needs no quoting. For example,
                    // rowid 42 gives "DELETE FROM <table> WHERE id = 42".
                    cn.Execute(String.format("DELETE FROM %1$s WHERE id = %2$d",
                            otAnalyticsBatch.TableName(), _rowid));
                } finally {
                    cn.Dispose();
                }
            }

            // Completion is signalled whether or not the row was deleted.
            OnComplete();
        }
        //endregion
    }

}
