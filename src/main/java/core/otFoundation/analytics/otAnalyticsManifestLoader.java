/*
 * Loads analytics event manifests, preferring a per-day cache file over the network.
 * LoadTodaysManifest clears the target's initialized flag, tries the cache file named after
 * today's date and, if that does not initialize it, fetches the manifest from the server.
 * handleTodaysManifestResponse writes the fetched text to the cache file before parsing it.
 * LoadManifestRange fills a queue with manifests, either today's or a date range fetched from the
 * server. Cache reads and writes share _writeLock.
 */
package core.otFoundation.analytics;

import unnamed.AbstractFileAccess;
import unnamed.AppServices;
import unnamed.RequestSender;
import unnamed.CachedHttpResponse;
import unnamed.DatabaseFile;
import unnamed.DateTimeValue;
import unnamed.DispatchingCallback;
import unnamed.FileDirectory;
import unnamed.FileEntry;
import unnamed.HttpMethod;
import unnamed.JsonArrayValue;
import unnamed.JsonObjectWrapper;
import unnamed.ValueNode;
import unnamed.LinkedQueue;
import unnamed.MeteredRequestSender;
import unnamed.Navigable;
import unnamed.ObjectArray;
import unnamed.OTBaseObject;
import unnamed.RequestAuthenticator;
import unnamed.TextString;
import unnamed.TextUtils3;
import unnamed.VoidAction;

public class otAnalyticsManifestLoader extends OTBaseObject implements IAnalyticsManifestLoader
{
	//#region Private Members

	// A private lock object used to keep the manifest cache file from being read and written at the same time.
	private Object _writeLock = new Object();

	// The HTTP Client used to communicate with the analytics server.
	private RequestSender _httpClient;

	//#endregion Private Members

	//#region Constructors and Destructors

	public otAnalyticsManifestLoader(Navigable sender)
	{
		// All manifest requests go through a metered client wrapping the given sender.
		_httpClient = new MeteredRequestSender(sender);
	}

	//#endregion Constructors and Destructors

	//#region Public Static Methods

	public static void onManifestRangeLoaded(otAnalyticsManifest afterLoadedResult, LinkedQueue manifestQueue, VoidAction completion)
	{
		handleManifestRangeLoaded(afterLoadedResult, manifestQueue, completion);
	}

	public static void onManifestRangeResponse(otAnalyticsManifestLoader loader, LinkedQueue manifestQueue, VoidAction completion, CachedHttpResponse rangeResponse)
	{
		loader.handleManifestRangeResponse(manifestQueue, completion, rangeResponse);
	}

	public static void onTodaysManifestResponse(otAnalyticsManifestLoader loader, IAnalyticsManifest manifest, VoidAction completion, CachedHttpResponse todayResponse)
	{
		loader.handleTodaysManifestResponse(manifest, completion, todayResponse);
	}

	//#endregion Public Static Methods

	//#region Public Methods

	public void LoadManifestFromFile(IAnalyticsManifest manifest, String manifestFileName)
	{
		// Holding _writeLock keeps a read from overlapping the cache write in
		// handleTodaysManifestResponse.
		synchronized (_writeLock)
		{

			AbstractFileAccess file = AbstractFileAccess.CreateInstance();
			try
			{
				FileDirectory folder = (FileDirectory) AppServices.getApplicationData().GetTemporaryFolder();
				FileDirectory analyticsFolder = folder.createDirectory(3, "analytics_manifests");
				DatabaseFile fileContainer = analyticsFolder.getFile(manifestFileName);
				// A found file is parsed into the manifest; contents that do not parse leave it
				// uninitialized, so LoadTodaysManifest falls back to the server.
				if (fileContainer != null)
				{
					file.SetFileReference(fileContainer);

					String contentsAsString = file.FileContentsAsUTF8().value.toString();

					manifest.ParseJsonManifest(contentsAsString);
				}
				else
				{
					// When today's file is missing, every entry returned by listDirectories in the
					// manifests folder is deleted before a new file can be written.
					ObjectArray files = analyticsFolder.listDirectories();
					if (files != null)
					{
						for (int manifestIdx = 0; manifestIdx < files.length; ++ manifestIdx)
						{
							FileEntry manifestFile = (FileEntry) files.elements[(int) (long) manifestIdx];
							manifestFile.delete();
						}
					}
				}
			}
			finally
			{
				if (file != null)
				{
					file.Dispose();
				}
			}
		}
	}

	//#endregion Public Methods

	//#region Private Methods

	private static void handleManifestRangeLoaded(final otAnalyticsManifest afterLoadedResult, final LinkedQueue manifestQueue, final VoidAction completion)
	{
		// Only initialized manifests are queued; the completion runs either way.
		if (afterLoadedResult.IsInitialized() == true)
		{
			manifestQueue.push(afterLoadedResult);
		}

		if (completion != null)
		{
			completion.invoke();
		}
	}

	private void handleManifestRangeResponse(final LinkedQueue manifestQueue, final VoidAction completion, CachedHttpResponse rangeResponse)
	{
		// A failed response leaves the queue unchanged, but the completion still runs.
		if (rangeResponse.isSuccessful() == true)
		{
			ValueNode results = rangeResponse.getJson();
			ParseManifestIntoQueue(results, manifestQueue);
		}

		if (completion != null)
		{
			completion.invoke();
		}

	}

	private void handleTodaysManifestResponse(final IAnalyticsManifest manifest, final VoidAction completion, CachedHttpResponse todayResponse)
	{
		// Only a successful response is cached and parsed; otherwise the manifest keeps the false
		// flag set by LoadTodaysManifest, and the completion still runs.
		if (todayResponse.isSuccessful() == true)
		{
			String contentString = todayResponse.getText();

			// Write the manifest to today's cache file.
			synchronized (_writeLock)
			{
				AbstractFileAccess file = AbstractFileAccess.CreateInstance();
				try
				{
					FileDirectory folder = (FileDirectory) AppServices.getApplicationData().GetTemporaryFolder();
					FileDirectory analyticsFolder = folder.createDirectory(3, "analytics_manifests");
					if (analyticsFolder != null)
					{
						DateTimeValue now = DateTimeValue.now();

						// The file name follows the same yyyy-MM-dd.json pattern
						// LoadTodaysManifest reads, so a later load on the same day finds it.
						TextString dateString = TextString.format("%1$s.json", now.format("yyyy-MM-dd"));
						DatabaseFile fileContainer = analyticsFolder.openFile(2,
								dateString.value);
						if (fileContainer != null)
						{
							file.Open(fileContainer, 1);
							file.otWriteStringAsUTF8(contentString);
						}
					}
				}
				finally
				{
					if (file != null)
					{
						file.Dispose();
					}
				}
			}

			// Parsing uses the response text after the lock is released, even when the cache write
			// was skipped.
			manifest.ParseJsonManifest(contentString);
		}

		if (completion != null)
		{
			completion.invoke();
		}
	}

	//#endregion Private Methods

	//#region Interface Methods

	@Override
	public void LoadManifestRange(LinkedQueue manifestQueue, DateTimeValue fromDate, DateTimeValue toDate, VoidAction completion)
	{
		DateTimeValue now = DateTimeValue.now();
		String fromDatePrintable = fromDate.format("yyyy-MM-dd");
		String today = now.format("yyyy-MM-dd");

		// Only the from-date is compared with today; when equal, today's manifest, cache first and
		// then server, is loaded into a fresh manifest through a callback built with that
		// manifest, the queue and the completion.
		if (TextUtils3.compare(fromDatePrintable, today) == 0)
		{
			otAnalyticsManifest afterLoadedResult = new otAnalyticsManifest();
			LoadTodaysManifest(afterLoadedResult, new DispatchingCallback(afterLoadedResult, 6, manifestQueue, completion));
		}
		else
		{
			// Any other from-date fetches the whole range from the server, with the response
			// handled through a callback carrying the queue and completion.
			RequestAuthenticator httpRequest = new RequestAuthenticator(HttpMethod.GET,
					otAnalyticsUrlManager.EventManifestDateRange(fromDate, toDate), 0);
			((MeteredRequestSender) _httpClient).executeAsync(httpRequest, new DispatchingCallback(this, 7, manifestQueue, completion));
		}
	}

	@Override
	public void LoadTodaysManifest(IAnalyticsManifest manifest, VoidAction completion)
	{
		// Mark the manifest as not loaded until it is read from the cache file or the server.
		manifest.SetInitialized(false);
		LoadManifestFromFile(manifest, TextString.format("%1$s.json", DateTimeValue.now().format("yyyy-MM-dd")).value);

		// Still uninitialized means no cache file or one that did not parse; the completion is
		// then deferred until the server response is handled.
		if (manifest.IsInitialized() == false)
		{
			RequestAuthenticator httpRequest = new RequestAuthenticator(HttpMethod.GET,
					otAnalyticsUrlManager.EventManifest(), 0);

			((MeteredRequestSender) _httpClient).executeAsync(httpRequest, new DispatchingCallback(this, 8, manifest, completion));
		}
		else
		{
			// A cache hit completes synchronously on the calling thread.
			if (completion != null)
			{
				completion.invoke();
			}
		}
	}

	//#endregion Interface Methods

	//#region Public Methods

	public void ParseManifestIntoQueue(ValueNode manifestResults, LinkedQueue manifestQueue)
	{
		// Each element of manifests is re-serialised and parsed into its own manifest; unlike
		// handleManifestRangeLoaded, each is queued whether or not parsing initialized it.
		JsonObjectWrapper jsonManifestValue = OTBaseObject.asType(manifestResults, JsonObjectWrapper.class);
		if (jsonManifestValue != null)
		{
			JsonArrayValue manifests = jsonManifestValue.GetArray("manifests");
			if (manifests != null)
			{
				for (int manifestIndex = 0; manifestIndex < manifests.array.length(); ++manifestIndex)
				{
					JsonObjectWrapper manifestObject = manifests.getObject(manifestIndex);

					otAnalyticsManifest afterLoadedResult = new otAnalyticsManifest();
					String manifestJSON = manifestObject.json.toString();
					afterLoadedResult.ParseJsonManifest(manifestJSON);
					manifestQueue.push(afterLoadedResult);
				}
			}
		}
	}

	//#endregion Public Methods

}
