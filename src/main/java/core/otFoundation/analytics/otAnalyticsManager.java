/*
 * Records analytics events in a local database and assigns experiment variants, keeping one cached
 * variant row per experiment and customer. LogEvent stores each event in its own transaction
 * unless the consent state read from the trust manager equals 1. It then counts events the
 * manifest flags for upload and asks the batch creator to process batches once the count reaches
 * its batch limit or an immediate upload is requested. GetExperimentVariant serves the cached
 * variant unless it is missing or stale, otherwise it queries the server; the static on... methods
 * route responses to handlers that store the result, call the completion and notify listeners.
 * Lifecycle callbacks forward resume and suspend to the batch creator, and trust changes refresh
 * the cached consent state.
 */
package core.otFoundation.analytics;

import core.otFoundation.application.android.IoC;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.device.otDevice;
import core.otFoundation.exception.otArgumentNullException;
import core.otFoundation.exception.otException;
import core.otFoundation.logging.otLogger;
import core.otFoundation.settings.MelvoVioAccountManager;

import unnamed.AppLifecycleObserver;
import unnamed.AppServices;
import unnamed.AnalyticsCallbackAdapter;
import unnamed.AnalyticsDispatchTask;
import unnamed.RequestSender;
import unnamed.CachedHttpResponse;
import unnamed.CancellationToken;
import unnamed.ConnectionHolder;
import unnamed.ConsentDatabase;
import unnamed.DatabaseAccess;
import unnamed.DatabaseFile;
import unnamed.DateTimeValue;
import unnamed.DefaultTransport;
import unnamed.DataObject;
import unnamed.FileDirectory;
import unnamed.JsonBody;
import unnamed.JsonObjectWrapper;
import unnamed.JsonScalarValue;
import unnamed.JsonSet;
import unnamed.LazyValue;
import unnamed.LifecycleListener;
import unnamed.LongList;
import unnamed.MeteredRequestSender;
import unnamed.MultiBehaviorAdapter;
import unnamed.MutableOTString;
import unnamed.ObjectArray;
import unnamed.ObjectList;
import unnamed.OTBaseObject;
import unnamed.OTMarkerInterface;
import unnamed.QueryResult;
import unnamed.RequestAuthenticator;
import unnamed.SavepointTransaction;
import unnamed.HttpMethod;
import unnamed.TemplateSource;
import unnamed.TextString;
import unnamed.TextUtils3;
import unnamed.TrustChangeListener;
import unnamed.TypedArrayArgs;
import unnamed.ValueCallback2;

public class otAnalyticsManager extends OTBaseObject implements IAnalyticsManager, LifecycleListener, TrustChangeListener
{
	/**
	 * A cached variant is refetched only when more than this many days have passed since it was
	 * stored, so a row updated 4 days ago is still served and one updated 5 days ago is refreshed.
	 */
	public static final int DAYS_BEFORE_EXPERIMENT_REFRESH = 4;
	/**
	 * Context name under which every experiment request, assignment and failure event is logged.
	 */
	private static final String EXPERIMENT_CONTEXT = "experiment";

	public static final int MAX_EVENTS_PER_SESSION = 30;
	/**
	 * Same service key that the constructor and OnTrustChanged pass to getConsentState as a
	 * literal.
	 */
	public static final String TRUST_SERVICE = "melvovio_analytics";

	//#region Private Static Members

	static LazyValue sInstance = new LazyValue(new MultiBehaviorAdapter(29));

	//#endregion Private Static Members

	//#region Private Members


	private Object _lock = new Object();

	private OTMarkerInterface _contextFactory;

	// The context that this class will use to create items.
	private DatabaseAccess _context;

	private TemplateSource _trustManager;
	private IAnalyticsManifest _analyticsManifest;
	private IAnalyticsBatchCreator _batchCreator;
	private RequestSender _httpClient;
	/**
	 * Consent state for the analytics service; LogEvent drops events while it equals 1. Read in
	 * the constructor and refreshed by OnTrustChanged.
	 */
	private int _isTrusted;
	/**
	 * Count of uploadable events logged since the last batch trigger, reset to 0 whenever batch
	 * processing is requested; only touched under _lock.
	 */
	private int _currentLoggingEvents;

	//#endregion Private Members

	//#region Constructors and Destructors

	public otAnalyticsManager(OTMarkerInterface contextFactory, TemplateSource trustManager,
			IAnalyticsManifestLoader manifestLoader, IAnalyticsManifest manifest,
			IAnalyticsBatchCreator batchCreator, RequestSender httpClient)
	{
		// All six dependencies are required; each check throws with the parameter's name before
		// any field is assigned.
		if (contextFactory == null)
		{
			throw new otArgumentNullException("contextFactory");
		}

		if (trustManager == null)
		{
			throw new otArgumentNullException("trustManager");
		}

		if (manifestLoader == null)
		{
			throw new otArgumentNullException("manifestLoader");
		}

		if (manifest == null)
		{
			throw new otArgumentNullException("manifest");
		}

		if (batchCreator == null)
		{
			throw new otArgumentNullException("batchCreator");
		}

		if (httpClient == null)
		{
			throw new otArgumentNullException("httpClient");
		}

		_contextFactory = contextFactory;
		// The factory must be a ConnectionHolder; the connection opened here is shared by every
		// query and transaction in this class.
		_context = ((ConnectionHolder) contextFactory).openConnection();
		_trustManager = trustManager;
		_analyticsManifest = manifest;
		_batchCreator = batchCreator;
		_httpClient = httpClient;

		// Starts loading today's manifest with no completion; if no cache file exists the server
		// fetch finishes later, so early LogEvent calls may find the manifest uninitialized and
		// store events without counting them toward a batch.
		manifestLoader.LoadTodaysManifest(_analyticsManifest, null);

		_isTrusted = ((ConsentDatabase) _trustManager).getConsentState("melvovio_analytics");

		_currentLoggingEvents = 0;
	}

	//#endregion Constructors and Destructors

	//#region Public Static Methods

	public static void onSetExperimentVariantResponse(otAnalyticsManager manager, int experimentId, long customerId, ValueCallback2 completion, CachedHttpResponse response)
	{
		// Static entry point that hands an experiment-variant PUT response to the instance
		// handler.
		manager.handleSetExperimentVariant(experimentId, customerId, completion, response);
	}

	public static void onExperimentVariantReceived(otAnalyticsManager manager, int experimentId, long customerId, ValueCallback2 completion, Integer value)
	{
		manager.handleGetExperimentVariant(experimentId, customerId, completion, value);
	}

	public static void onExperimentVariantFromServerResponse(otAnalyticsManager manager, int experimentId, ValueCallback2 completion, CachedHttpResponse response)
	{
		manager.handleExperimentVariantFromServer(experimentId, completion, response);
	}

	/**
	 * Returns the lazily created shared instance held by sInstance.
	 */
	public static otAnalyticsManager Instance()
	{
		return (otAnalyticsManager) sInstance.getValue();
	}

	//#endregion Public Static Methods

	//#region Private Methods

	private void handleGetExperimentVariant(int experimentId, long customerId, ValueCallback2 completion, Integer value)
	{
		boolean changedDb = false;
		Integer experimentVariant = null;

		// The lookup and the update run in one transaction so the forced check and the write see
		// the same row.
		SavepointTransaction transaction = _context.BeginTransaction();
		try
		{
			otAnalyticsExperimentEntity result = CreateExperimentEntityFromDatabase(experimentId, customerId);
			// A locally forced variant wins over the server value: the row is left untouched and
			// its stored variant is reported instead.
			if (result.GetLocalForced() == false)
			{
				result.SetExperimentVariant(value);
				// This timestamp is what GetExperimentVariant compares against
				// DAYS_BEFORE_EXPERIMENT_REFRESH.
				result.SetLastUpdated(DateTimeValue.now());
				result.Save();

				experimentVariant = value;
				changedDb = true;
			}
			else
			{
				experimentVariant = result.ExperimentVariant();
			}

			transaction.commit();
		}
		finally
		{
			if (transaction != null)
			{
				transaction.Dispose();
			}
		}

		// The completion runs after the transaction is disposed and before listeners are notified.
		if (completion != null)
		{
			completion.invoke_3(experimentVariant);
		}

		// Listeners are notified only when the row was rewritten, with the experiment id and the
		// new variant.
		if (changedDb)
		{
			otExperimentVariantChangedEventArgs args = new otExperimentVariantChangedEventArgs(experimentId, experimentVariant);
			otNotificationCenter.Instance().PostNotification(this, "AnalyticsExperimentVariantChanged", args);
		}
	}

	private void handleExperimentVariantFromServer(int experimentId, ValueCallback2 completion, CachedHttpResponse response)
	{
		// Stays 0 unless the response carries variant.id, so every failure path reports variant 0
		// to the completion.
		int experimentVariant = 0;

		AnalyticsParam expIdParam = AnalyticsParam.With("experiment_id", experimentId);
		// Only HTTP 200 is parsed; any other status or a null response goes to the else branch.
		if (response != null && response.statusCode == 200)
		{
			JsonObjectWrapper jsonResponse = OTBaseObject.asType(response.getJson(), JsonObjectWrapper.class);

			String errorCode = null;
			JsonObjectWrapper variantInfo = jsonResponse == null ? null : jsonResponse.GetObject("variant");
			// The id must be a JSON scalar inside the variant object; a missing variant, a missing
			// id or a non-object body falls to the failure branch.
			JsonScalarValue variantId = variantInfo == null ? null : OTBaseObject.asType(variantInfo.GetValue("id"), JsonScalarValue.class);
			if (variantId != null)
			{
				experimentVariant = variantId.getIntValue();

				String assignedBy = variantInfo.GetString("assignedBy");
				String name = variantInfo.GetString("name");
				otLogger.Instance().LogDebug(TextString.format("variant \"%1$s\" assigned by: %2$s", name, assignedBy));

				LogEvent(EXPERIMENT_CONTEXT, "variant_assigned", true, expIdParam, AnalyticsParam.With("variant_id", experimentVariant));
			}
			else
			{
				// Example: a body with message "not_found" and code 12 logs error_code not_found
				// and core_error_code 12; a body that is not a JSON object logs client_unknown and
				// -1.
				errorCode = jsonResponse == null ? null : jsonResponse.GetString("message");
				if (errorCode == null)
				{
					errorCode = "client_unknown";
				}

				int core_error_code = jsonResponse == null ? -1 : jsonResponse.GetInt("code");
				LogEvent(EXPERIMENT_CONTEXT, "variant_request_failed", true, expIdParam, AnalyticsParam.With("error_code", errorCode),
						AnalyticsParam.With("core_error_code", core_error_code));
			}

			completion.invoke_3(experimentVariant);
		}
		else
		{
			// Here the completion is called before the failure event is logged; the HTTP status,
			// or 0 for a null response, is sent as core_error_code.
			completion.invoke_3(0);
			LogEvent(EXPERIMENT_CONTEXT, "variant_request_failed", true, expIdParam, AnalyticsParam.With("error_code", "invalid_response"),
					AnalyticsParam.With("core_error_code", response == null ? 0 : response.statusCode));
		}
	}

	private void handleSetExperimentVariant(int experimentId, long customerId, ValueCallback2 completion, CachedHttpResponse response)
	{
		// Only HTTP 200 counts as success, and that boolean is what the completion receives.
		boolean success = (response != null && response.statusCode == 200);

		if (success)
		{
			DataObject result = CreateExperimentEntityFromDatabase(experimentId, customerId);
			// The lookup creates and saves a row when none exists; a positive object id marks a
			// stored row, which is deleted so the next variant lookup creates a new one through
			// CreateExperimentEntityFromDatabase.
			if (result.GetObjectId() > 0)
			{
				SavepointTransaction transaction = _context.BeginTransaction();
				try
				{
					_context.Delete(result);

					transaction.commit();
				}
				finally
				{
					if (transaction != null)
					{
						transaction.Dispose();
					}
				}

			}
		}
		else
		{
			// On failure, message and error are logged only when the body is a JSON object holding
			// both; a null response or a non-object body logs nothing.
			JsonObjectWrapper responseAsObject = response == null ? null : OTBaseObject.asType(response.getJson(), JsonObjectWrapper.class);
			if (responseAsObject != null)
			{
				String message = responseAsObject.GetString("message");
				String error = responseAsObject.GetString("error");

				if (message != null && error != null)
				{
					otLogger.Instance().LogError(TextString.format("Experiment Override failed, message:%1$s, error: %2$s", message, error));
				}
				else
				{
					otLogger.Instance().LogError(new TextString("Experiment Override failed with an unknown error."));
				}
			}
		}

		if (completion != null)
		{
			completion.invoke_3(success);
		}
	}

	//#endregion Private Methods

	//#region Interface Methods

	@Override
	public void OnResume()
	{
		_batchCreator.OnResume();
	}

	@Override
	public void OnSuspend(CancellationToken ct)
	{
		// Suspending starts batch processing; the cancellation token is not consulted.
		_batchCreator.ProcessBatchesAsync();
	}

	//#endregion Interface Methods

	//#region IAnalyticsManager

	@Override
	public void LogEvent(String context, String eventName, boolean immediate)
	{
		// Every overload funnels into the four-argument ObjectList version; overloads without an
		// immediate flag pass false.
		LogEvent(context, eventName, immediate, (ObjectList) null);
	}

	@Override
	public void LogEvent(String context, String eventName, ObjectList eventParams)
	{
		LogEvent(context, eventName, false, eventParams);
	}

	@Override
	public void LogEvent(String context, String eventName)
	{
		LogEvent(context, eventName, false);
	}

	@Override
	public void LogEvent(String context, String eventName, boolean uploadImmediately, ObjectList eventParams)
	{
		boolean shouldProcessBatch = false;

		// _lock serialises storing the event, updating the counter and starting batch processing.
		synchronized (_lock)
		{
			// Events are stored only while the consent state differs from 1; at 1 the method
			// returns before touching the database or the counter.
			if (_isTrusted != 1)
			{
				SavepointTransaction transaction = _context.BeginTransaction();
				try
				{
					// Each event is saved and committed in its own transaction.
					otAnalyticsEvent appEvent = new otAnalyticsEvent(_context);
					appEvent.SetEventContext(context);
					appEvent.SetEventName(eventName);

					appEvent.SetEventParams(eventParams);

					appEvent.Save();
					transaction.commit();
				}
				finally
				{
					if (transaction != null)
					{
						transaction.Dispose();
					}
				}
			}
			else
			{
				return;
			}

			// Until the manifest is initialized, events are stored but never counted, so they
			// cannot trigger a batch.
			if (_analyticsManifest != null && _analyticsManifest.IsInitialized() == true)
			{

				// Behavior flag 2 marks events that are uploaded.
				if ((_analyticsManifest.GetEventBehavior(context, eventName) & 2) == 2)
				{
					// The counter grows only for events flagged for upload. Example: if
					// GetMaxEventsPerBatch returns 30, the 30th such event triggers processing and
					// resets the count to 0; an immediate event triggers at once and also resets
					// it.
					if(++_currentLoggingEvents >= _batchCreator.GetMaxEventsPerBatch() || uploadImmediately)
					{
						shouldProcessBatch = true;
						_currentLoggingEvents = 0;
					}
				}
			}

			if (shouldProcessBatch == true)
			{
				// Batch processing is started while _lock is still held, passing the immediate
				// flag through.
				_batchCreator.ProcessBatchesAsync(uploadImmediately);
			}
		}
	}

	@Override
	public void LogEvent(String context, String eventName, boolean uploadImmediately, AnalyticsParam... eventParams)
	{
		// Varargs are wrapped in an ObjectArray of AnalyticsParam before reaching the ObjectList
		// overload.
		LogEvent(context, eventName, uploadImmediately, new ObjectArray(AnalyticsParam.class, eventParams));
	}

	@Override
	public void LogEvent(String context, String eventName, AnalyticsParam... eventParams)
	{
		LogEvent(context, eventName, false, new ObjectArray(AnalyticsParam.class, eventParams));
	}

	@Override
	public void GetExperimentVariant(int experimentId, ValueCallback2 completion)
	{
		// Variants are cached per signed-in customer id, so each account gets its own row for the
		// same experiment.
		long customerId = MelvoVioAccountManager.Instance().getCustomerId();
		otAnalyticsExperimentEntity experiment = null;
		DateTimeValue lastUpdated = null;
		int experimentVariant = 0;
		DateTimeValue now = DateTimeValue.now();

		// The lookup creates and saves a row when none exists, so a first call reads the new row's
		// variant.
		experiment = CreateExperimentEntityFromDatabase(experimentId, customerId);
		experimentVariant = experiment.ExperimentVariant();

		boolean localForced = experiment.GetLocalForced();
		// A forced variant is returned without checking its age or calling the server.
		if (localForced)
		{
			if (completion != null)
			{
				completion.invoke_3(experimentVariant);
			}
		}
		else
		{
			lastUpdated = experiment.LastUpdated();
			int daysBetween = now.daysSince(lastUpdated);

			// Refresh when no variant is stored (0) or the row is more than
			// DAYS_BEFORE_EXPERIMENT_REFRESH days old; the server result comes back through an
			// adapter carrying this manager, both ids and the completion.
			if (experimentVariant == 0 || (daysBetween > DAYS_BEFORE_EXPERIMENT_REFRESH))
			{
				GetExperimentVariantFromServer(experimentId, new AnalyticsCallbackAdapter(this, experimentId, customerId, completion, 0));
			}
			else
			{
				if (completion != null)
				{
					completion.invoke_3(experimentVariant);
				}
			}
		}
	}

	/**
	 * Reads the stored variant with no staleness check or server call, creating the row if it does
	 * not exist.
	 */
	public int GetCachedExperimentVariant(int experimentId)
	{
		long customerId = MelvoVioAccountManager.Instance().getCustomerId();
		otAnalyticsExperimentEntity experimentEntity = CreateExperimentEntityFromDatabase(experimentId, customerId);

		return experimentEntity.ExperimentVariant();
	}

	public void GetExperimentVariantFromServer(int experimentId, ValueCallback2 completion)
	{
		AnalyticsParam expIdParam = AnalyticsParam.With("experiment_id", experimentId);

		// The request event is logged with immediate upload before the GET is sent.
		LogEvent(EXPERIMENT_CONTEXT, "variant_requested", true, expIdParam);

		String url = otAnalyticsUrlManager.TestVariant(experimentId);
		((MeteredRequestSender) _httpClient).executeAsync(new RequestAuthenticator(HttpMethod.GET, url, 0), new AnalyticsDispatchTask(this, experimentId, completion));
	}

	/**
	 * Sends a variant override to the server, using the device install id as install_id. Completion
	 * receives the boolean result from handleSetExperimentVariant.
	 */
	public void SetExperimentVariant(int experiment, int variantId, ValueCallback2 completion)
	{
		String installId = otDevice.Instance().GetDeviceInstallId();
		MutableOTString mutableString = TextUtils3.toMutable(new TextString(installId));
		long customerId = MelvoVioAccountManager.Instance().getCustomerId();
		String url = otAnalyticsUrlManager.SetTestVariant();

		// The PUT body carries install id, customer id, experiment id and variant id; the response
		// returns through an adapter carrying this manager, the experiment and customer ids and
		// the completion.
		JsonObjectWrapper obj = new JsonObjectWrapper();
		obj.PutString("install_id", mutableString.buffer.toString());
		obj.PutLong(customerId, "customer_id");
		obj.PutLong(experiment, "experiment_id");
		obj.PutLong(variantId, "variant_id");

		JsonBody body = JsonBody.fromValue(obj);
		RequestAuthenticator httpRequest = new RequestAuthenticator(HttpMethod.PUT, url, 0);
		httpRequest.setBody(body);
		((MeteredRequestSender) _httpClient).executeAsync(httpRequest, new AnalyticsCallbackAdapter(this, experiment, customerId, completion, 1));
	}

	//#endregion IAnalyticsManager

	public otAnalyticsExperimentEntity CreateExperimentEntityFromDatabase(int experimentId, long customerId)
	{

		// Looks the row up by experiment id and customer id; when the query finds none, a new
		// entity is created and saved, so on the normal path callers receive a persisted row.
		otAnalyticsExperimentEntity results = null;
		try
		{
			SavepointTransaction transaction = _context.BeginTransaction();
			try
			{
				QueryResult expIds;
				// The experiment id is widened to long so both bound arguments are longs.
				Object[] args5 = new Object[]{(long) experimentId, customerId};

				expIds = _context.Query(otAnalyticsExperimentEntity.TableName(),
						String.format("%1$s = ? AND %2$s = ?", "experimentId", "customerId"), new TypedArrayArgs(Object.class, args5));

				// The query result is read as a list of row ids, and only the first match is used.
				if (((LongList) expIds).count > 0)
				{
					results = new otAnalyticsExperimentEntity(((LongList) expIds).values[0], _context);
				}
				else
				{
					results = new otAnalyticsExperimentEntity(experimentId, customerId, _context);
					results.Save();
				}

				transaction.commit();
			}
			finally
			{
				if (transaction != null)
				{
					transaction.Dispose();
				}
			}
		}
		catch (otException e)
		{
			throw new NullPointerException();
		}

		return results;
	}

	public void ForceVariantLocally(int experimentId, int variantId)
	{
		long customerId = MelvoVioAccountManager.Instance().getCustomerId();

		// Variant and forced flag are saved in one transaction; afterwards GetExperimentVariant
		// and server responses leave the variant as set until the row is deleted after a
		// successful override PUT.
		SavepointTransaction transaction = _context.BeginTransaction();
		try
		{
			// The lookup opens its own transaction inside this one and may create the row.
			otAnalyticsExperimentEntity experimentEntity = CreateExperimentEntityFromDatabase(experimentId, customerId);
			experimentEntity.SetExperimentVariant(variantId);
			experimentEntity.SetLocalForced(true);

			experimentEntity.Save();

			transaction.commit();
		}
		finally
		{
			if (transaction != null)
			{
				transaction.Dispose();
			}
		}
	}

	public static otAnalyticsManager createInstance()
	{
		final otAnalyticsManager result;

		// Opens the analytics database file in the analytics folder; a null file aborts before the
		// manager and its other dependencies are built.
		DatabaseFile fileContainer = ((FileDirectory) AppServices.analyticsFolderFactory.getValue()).openFile(3,
				"otAnalytics_v1.sqlite");

		ConnectionHolder dbConnection = new ConnectionHolder();
		dbConnection.connectionFactory = otAnalyticsContext.Factory;
		if (fileContainer == null)
		{
			throw new otArgumentNullException("file");
		}
		dbConnection.databasePath = fileContainer;

		// One transport is shared by the manifest loader, the reporter and the metered client used
		// for experiment requests.
		DefaultTransport httpClient = new DefaultTransport();
		otAnalyticsManifestLoader manifestLoader = new otAnalyticsManifestLoader(httpClient);
		otAnalyticsReporter batchUploader = new otAnalyticsReporter(dbConnection, httpClient);
		otAnalyticsBatchCreator batchCreator = new otAnalyticsBatchCreator(dbConnection, batchUploader, manifestLoader);
		otAnalyticsManifest analyticsManifest = new otAnalyticsManifest();
		RequestSender analyticsHttpClient = new MeteredRequestSender(httpClient);

		result = new otAnalyticsManager(dbConnection, ConsentDatabase.getInstance(), manifestLoader, analyticsManifest,
				batchCreator, analyticsHttpClient);
		// Listener registration is posted to the main thread while OnResume runs right away on the
		// calling thread, so the batch creator may be resumed before the listener is registered.
		IoC.Graph().ThreadDelegate().runInMainThread(new Runnable()
		{
			public void run()
			{
				AppLifecycleObserver.getInstance().addListener(result);
			}
		});
		result.OnResume();

		return result;
	}

	public DatabaseAccess GetContext()
	{
		return _context;
	}

	@Override
	public void OnTrustChanged(TemplateSource trustManager, JsonSet trustedServices)
	{
		// Re-reads consent through the stored trust manager; both arguments are ignored.
		_isTrusted = ((ConsentDatabase) _trustManager).getConsentState("melvovio_analytics");
	}

}
