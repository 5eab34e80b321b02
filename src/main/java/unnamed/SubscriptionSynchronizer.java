/*
 * Applies a downloaded account payload to the local library. It parses the payload into a bundle,
 * then updates ownership flags, subscription rows and product links in the managed data context.
 * Subscriptions are upserted from bundle.anchor, products a subscription no longer lists are
 * detached, stored subscriptions the payload omits are deleted, and queued products lose their
 * files. A final pass over all documents removes or un-owns those the bundle's lists leave out.
 * The context is then saved, a change is announced, the raw payload is written to
 * account_state.json, and the parsed bundle is returned, or null on any failed step.
 */
package unnamed;

import core.otBook.library.otLibrary;

public final class SubscriptionSynchronizer extends OTBaseObject {
	/**
	 * This is the only field syncSubscriptions reads; it supplies the data context, the
	 * associations and the change notification.
	 */
	public otLibrary library;
	public Object callback;
	public Object cachedState;
	public CancellationToken cancelFlag;

	public final PositionRecord syncSubscriptions(CachedHttpResponse response, long expectedOffset, Directory directory) {
		otLibrary library;
		library = this.library;
		// A failed response, a missing or empty body, a rejected bundle or a read-only data
		// context all fall through to return null with nothing written.
		if(response.isSuccessful()) {
			ByteSource3 source = response.getBytes();
			if(source != null) {
				ByteBuffer2 buffer = (ByteBuffer2)source;
				if(buffer.length != 0) {
				// The stream is disposed in the finally block even when parsing throws, and the
				// same buffer is written to disk later.
				ByteArrayStream stream = new ByteArrayStream(buffer.buffer, buffer.length, true);
				PositionRecord bundle;
				try {
					new ProductSubscriptionParser();
					bundle = ProductSubscriptionParser.readBundleFromStream(stream);
				}
				finally {
					stream.Dispose();
				}
				// An expectedOffset of zero or less accepts any bundle; otherwise the offsets must
				// match exactly, so 12 against 12 passes but 12 against 13 returns null.
				if(bundle != null && (expectedOffset <= 0L || bundle.offset == expectedOffset)) {
				DataContext dataContext = library.GetManagedDataContext();
				if(dataContext.isEditable()) {
				// Ids in bundle.start are marked owned without being created; ids for which
				// findOrCreate returns null are skipped.
				for(Object ownedId: bundle.start.items) {
					ManagedObject ownedProduct = DocumentProduct.findOrCreate(library, ((Long)ownedId), false);
					if(ownedProduct != null) {
						ownedProduct.putInt64AtColumnNamed("owns_product", 1L);
						ownedProduct.Save();
					}
				}

				JsonSet reportedSubscriptionIds = new JsonSet(new Long[0]);
				// Stored subscriptions are read before the inserts below, so the deletion pass
				// only sees rows that existed before this sync.
				QueryResult2 storedSubscriptions = dataContext.query(new QueryBuilder(Subscription2.TableName()), false);
				JsonSet productsToRemove = new JsonSet(new Long[0]);
				for(Object subscriptionObject: bundle.anchor.items) {
					LibrarySubscription subscriptionInfo = (LibrarySubscription)subscriptionObject;
					long subscriptionId = subscriptionInfo.id;
					JsonSet productIds = subscriptionInfo.productIds;
					int status = subscriptionInfo.statusType;
					reportedSubscriptionIds.add(subscriptionId);
					// A missing row is inserted first so the Subscription2 wrapper built next
					// writes into an existing row.
					if(!dataContext.objectExists(subscriptionId, Subscription2.TableName(), false)) {
						dataContext.insertRow(subscriptionId, null, Subscription2.TableName());
					}

					Subscription2 subscription = new Subscription2(subscriptionId, library);
					subscription.putStringAtColumnNamed("name", new TextString(subscriptionInfo.name));
					subscription.putInt64AtColumnNamed("subscription_id", subscriptionInfo.subscriptionProductId);
					subscription.putInt64AtColumnNamed("billing_id", subscriptionInfo.billingId);
					subscription.putInt64AtColumnNamed("status", status);
					subscription.putInt64AtColumnNamed("platform", subscriptionInfo.sourceType);
					subscription.putInt64AtColumnNamed("billing_period", subscriptionInfo.billingType);
					subscription.putInt64AtColumnNamed("will_renew", (subscriptionInfo.willRenew ? 1L : 0L));
					DateTimeValue date = subscriptionInfo.expiresDate;
					// A null date is stored as 0, and any other date as epoch seconds with the
					// fraction cut off by the long cast.
					subscription.putInt64AtColumnNamed("expire_date", ((long)(date == null ? 0.0 : date.epochSeconds())));
					date = subscriptionInfo.purchasedDate;
					subscription.putInt64AtColumnNamed("purchase_date", ((long)(date == null ? 0.0 : date.epochSeconds())));
					subscription.putInt64AtColumnNamed("content_type", subscriptionInfo.contentType);
					subscription.putInt64AtColumnNamed("selection_slot_count", subscriptionInfo.selectionSlotCount);
					date = subscriptionInfo.selectionsExpiresDate;
					subscription.putInt64AtColumnNamed("selection_slot_expiration", ((long)(date == null ? 0.0 : date.epochSeconds())));
					subscription.Save();
					QueryResult2 associatedIds = library.GetAssociatedObjectIds(subscription, DocumentProduct.TableName(), 0);
					// Detach products the subscription no longer covers
					for(int index = 0; associatedIds != null && index < associatedIds.items.size(); ++index) {
						long associatedId = ((TimestampId)associatedIds.get(index)).value;
						// A detached product is queued for file removal only if it is available,
						// not owned, has no active license and is not a bundle.
						if(!productIds.items.contains(associatedId)) {
							DocumentProduct product = DocumentProduct.findById(associatedId);
							if(product != null) {
								library.DeassociateManagedDataObjects(product, subscription);
								if(product.isAvailable()) {
								LibraryItemAccess productInfo = product.getProductInfo();
								if(!((DocumentProduct)productInfo.item).isOwned() && productInfo.findActiveLicense() == null && !product.isBundle()) {
								productsToRemove.add(associatedId);
								}
								}
							}
						}
					}

					// Every listed product is created if needed and linked. With status 2, an
					// available product that is neither owned nor licensed is also queued for
					// removal, though it stays linked.
					for(Object productObject: productIds.items) {
						Long productId = (Long)productObject;
						DocumentProduct product = DocumentProduct.findOrCreate(library, productId, true);
						if(product != null) {
							dataContext.linkRecords(product, subscription);
							if(status != 2) {
								continue;
							}

							LibraryItemAccess productInfo = product.getProductInfo();
							if(((DocumentProduct)productInfo.item).isOwned() || productInfo.findActiveLicense() != null) {
								continue;
							}

							if(product.isAvailable()) {
							productsToRemove.add(productId);
							}
						}
					}
				}

				// Delete subscriptions the server no longer reports
				for(Object storedObject: storedSubscriptions.items) {
					TimestampId storedId = (TimestampId)storedObject;
					if(!reportedSubscriptionIds.items.contains(storedId.value)) {
						dataContext.deleteObject(new Subscription2(storedId.value, library));
					}
				}

				// File removal runs after all subscriptions are processed, so a product queued by
				// one subscription loses its files even if another subscription links it.
				for(Object removedObject: productsToRemove.items) {
					DocumentProduct removedProduct = DocumentProduct.findById((Long)removedObject);
					if(removedProduct != null) {
						removedProduct.removeFiles();
					}
				}

				// Documents absent from bundle.end are removed when their type is 8, 3 or 4 or
				// when they are unavailable. Documents that remain but are absent from
				// bundle.start lose their owns_product flag.
				for(Object documentObject: dataContext.query(new QueryBuilder(DocumentProduct.TableName()), false).items) {
					TimestampId documentId = (TimestampId)documentObject;
					DocumentProduct document = DocumentProduct.findInLibrary(documentId.value, library);
					if(document == null) {
						continue;
					}

					int documentType = document.getDocumentType();
					boolean listedType = documentType == 8 || documentType == 3 || documentType == 4;
					if(!bundle.end.items.contains(documentId.value) && (listedType || !document.isAvailable())) {
						library.removeDocument(document);
						continue;
					}

					if(!bundle.start.items.contains(document.GetObjectId())) {
						document.putInt64AtColumnNamed("owns_product", 0L);
						document.Save();
					}
				}

				// The context is saved once and listeners are notified before the file is written,
				// so a failure while writing comes after the database is updated.
				dataContext.save();
				library.notifyChange(new long[]{-1L}, 29, true);
				if(directory != null) {
					// The raw response bytes, not a re-serialized bundle, are written to the file,
					// and the file access is disposed in the finally block even if the write
					// throws.
					FileEntry fileEntry = ((FileDirectory)directory).openFile(2, "account_state.json");
					if(fileEntry != null) {
						AbstractFileAccess fileAccess = AbstractFileAccess.CreateInstance();
					try {
						fileAccess.Open(fileEntry, 2);
						fileAccess.Write(buffer.buffer, buffer.length);
					}
					finally {
						if(fileAccess != null) {
							fileAccess.Dispose();
						}
					}
					}
				}

				return bundle;
				}
				}
				}
			}
		}

		return null;
	}
}
