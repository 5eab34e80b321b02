/*
 * Packs one of several deferred actions into a single callback object. taskKind picks the branch,
 * and the four generic fields are cast to the types that branch needs, so they must be filled in
 * the order that branch reads them. In invoke(), kind 1 registers newly reported product ids and
 * then notifies a listener, and any other kind runs a worker loop that drains a task manager's
 * queue. invoke_3 forwards registered products for kind 0 and otherwise marks daily readings with
 * newer timestamps. invoke(Object) maps a verse into another product.
 */
package unnamed;

import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil;
import quabevio.melvovio.relatedcontent.EntityDbDownloadCallback;

import core.otBook.library.otLibrary;
import core.otBook.location.otVerseLocation;
import core.otFoundation.application.otNotificationCenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function0;

public final class DeferredWork implements ValueCallback2, VoidAction, Transform
{
	public final int taskKind;

	public final Object context;

	public final Object data;

	public final Object callback;

	public final Object extra;

	public DeferredWork(int taskKind, Object context, Object data, Object callback, Object extra) {
		this.taskKind = taskKind;
		this.context = context;
		this.data = data;
		this.callback = callback;
		this.extra = extra;
	}

	/**
	 * Builds the worker form: taskKind 2 sends invoke() to its default branch, with the manager,
	 * first task, cancellation token and completion event in that order.
	 */
	public DeferredWork(TaskManager manager, Task2 task, CancellationToken token, ManualResetEvent doneEvent) {
		this(2, manager, (OTBaseObject) task, token, doneEvent);
	}

	@Override
	public void invoke() {
		switch (taskKind)
		{
			case 1:
				final PositionRecord response = ((PositionRecord) context);
				final QueryProcessor store = ((QueryProcessor) data);
				final ValueCallback2 listener = (ValueCallback2) callback;
				final Boolean result = ((Boolean) extra);
				otLibrary library = otLibrary.instance;

				// Without a response nothing is registered, but the listener still receives
				// result. With a response, the store's library replaces the shared instance and
				// the setting flag is written whether or not any ids came.
				if (response != null)
				{
					library = ((otLibrary)store.query);
					final JsonSet newProductIds = response.end;
					if (newProductIds != null && newProductIds.items.size() != 0)
					{
						ItemList storeIds = new ItemList(Long.class);
						HashSet<Long> set = newProductIds.items;
						Iterator<Long> fields = set.iterator();
						long productId;

						// Products are found or created inside one transaction. If the transaction
						// cannot begin, no product is touched and no sync is requested.
						if (library.GetManagedDataContext().beginTransaction())
						{
							while (fields.hasNext())
							{
								productId = fields.next();
								if (productId > 0)
								{
									DocumentProduct product = DocumentProduct.findOrCreate(library, productId, true);
									// Only positive ids whose product lacks store info are queued
									// for syncProducts. For ids {5, 0, 9}, where 5 already has
									// store info, only 9 is synced.
									if (product != null && !product.hasStoreInfo()) {
										storeIds.add(productId);
									}
								}
							}
							library.GetManagedDataContext().commitTransaction();
							store.syncProducts(storeIds, true);
						}
					}
					SettingsManager.getInstance().setBooleanSetting(1367, true, false);
				}
				if (listener != null) {
					listener.invoke_3(result);
				}
				break;
			default:
				final TaskManager manager = (TaskManager) context;
				Task2 task = (Task2) data;
				final CancellationToken token = (CancellationToken) callback;
				final ManualResetEvent workDone = (ManualResetEvent) extra;

				boolean fieldsLoaded = false;

				// Runs the given task, then keeps taking the next one from inboundQueue until the
				// queue yields null or cancellation is requested. Tasks still queued after a
				// cancel are not run by this worker.
				while (task != null && !token.cancelRequested.get())
				{
					task.doTask(token);

					if (!fieldsLoaded) {
						fieldsLoaded = true;
					}

					if (token.cancelRequested.get()) {
						break;
					}

					synchronized (manager.queueLock) {
						task = (Task2) manager.inboundQueue.poll();
					}
				}
				// The active-worker count is lowered under the same lock that guards the queue,
				// and this happens before the event is signalled.
				synchronized (manager.queueLock) {
					manager.activeWorkers--;
				}
				workDone.signal();
				break;
		}
	}

	@Override
	public void invoke_3(final Object that) {
		switch (taskKind) {
			case 0:
				FirstRunUtil.Companion.onProductsRegistered((ItemList) context, (List) data,
						(EntityDbDownloadCallback) callback, (Function0) extra, (JsonSet) that);
				break;
			default:
				final DailyReadingLoader loader = ((DailyReadingLoader) context);
				final QueryResult2 dailyReadingArray = (JsonArray)data;
				final KeyedStore results = (KeyedStore)callback;
				final DailyReadingLoader loader2 = (DailyReadingLoader)extra;
				final CachedHttpResponse response2 = (CachedHttpResponse)that;

				// The response JSON maps each entry id, written as a decimal string, to its latest
				// timestamp. If the response is not a JSON object, nothing changes and no
				// notification is posted.
				final JsonObjectWrapper str = OTBaseObject.asType(response2.getJson(), JsonObjectWrapper.class);
				if (str != null) {
					// loader.network is cleared and refilled while loader.target is held, so code
					// that locks that object never sees a half-built list.
					synchronized (loader.target) {
						loader.network.Clear();
						final ArrayList savedIds = dailyReadingArray.items;
						final int savedIdsSize = savedIds.size();
						for (int idx = 0; idx < savedIdsSize; idx += 1) {
							final TimestampId entryId = ((TimestampId)savedIds.get(idx));

							final long currentTimestamp = str.GetLong(String.format("%1$d", entryId.value));

							final long previousChecksum = ((Long)results.getValue(entryId.value));
							// An entry is listed only when the server timestamp is strictly newer:
							// a stored value of 100 and a received value of 150 adds the id, while
							// a received value of 100 does not.
							if (currentTimestamp > previousChecksum) {
								loader.network.add(entryId.value);
							}
						}
					}
					otNotificationCenter.Instance().PostNotification(loader2, "DailyReadingTemplateUpdatesAvailable");
				}

				break;
		}
	}

	// Maps the verse onto the given product, falling back to the first verse of the range that the product contains.
	@Override
	public Object invoke(final Object context) {
		final String dbID = (String) this.context;
		otVerseLocation dbVerse = (otVerseLocation) this.data;
		final ProductContext dbFilteredVerse = (ProductContext) this.callback;
		otVerseLocation filteredVerse = (otVerseLocation) this.extra;

		final ProductContext dbContext = (ProductContext) context;
		final VerseLocationStore contextDB = dbContext.createVerseInfo(dbID);
		if (contextDB == null)
			return null;
		found: {
			// A verse the target product holds is kept. Otherwise candidates from the source range
			// between dbVerse and filteredVerse are tried from index 1 onward, and the first one
			// the target holds is used.
			if (!contextDB.hasVerseLocation(dbVerse)) {
				if (dbFilteredVerse != null) {
					final QueryResult2 queryResults = dbFilteredVerse.getVerseInfo().getVersesBetween(dbVerse, filteredVerse);
					if (queryResults.items.size() > 0) {
						for (int index = 1; index < queryResults.items.size(); ++index) {
							dbVerse = (otVerseLocation) queryResults.get(index);
							if (contextDB.hasVerseLocation(dbVerse)) {
								break found;
							}
						}
					}
				}
				// No candidate matched, or there was no source context, so the result is null.
				dbVerse = null;
			}
		}
		if (dbVerse != null) {
			final otVerseLocation firstVerseLoc = new otVerseLocation(dbContext.GetProductId(),
																	dbVerse.book,
																	dbVerse.chapter,
																	dbVerse.wordOffset,
																	dbVerse.verse);

			// The copy carries the target product's id, and its word location is looked up in the
			// target's verse store.
			firstVerseLoc.SetWordLocation(contextDB.findWordLocation(firstVerseLoc));
			return firstVerseLoc;
		}
		return dbVerse;
	}

}
