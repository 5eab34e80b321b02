/*
 * Handles an HTTP response on behalf of a StoreManager, then reports the outcome to an optional
 * downstream callback, with kind choosing the handler. Kind 0 reads a JSON ad list and inserts or
 * updates fullscreen ad and detail rows inside one transaction. It then deletes rows the response
 * no longer lists and reports true or false. Any other kind reads an XML list of registration
 * attempts, collects the product ids marked success, and hands that set both to the callback and
 * to a "ProductsRegistered" notification.
 */
package unnamed;

import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.logging.otLogger;
import core.otFoundation.xml.dom2.otDomParser;
import core.otFoundation.xml.dom2.otDomTree;
import core.otFoundation.xml.sax2.nodes.otXmlElement;
import core.otFoundation.xml.sax2.nodes.otXmlNode;

import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

public final class SyncCallback implements ValueCallback2 {
	/**
	 * 0 selects the ad sync; any other value selects product registration.
	 */
	public final int kind;
	public final StoreManager owner;
	/**
	 * May be null; every path checks it before calling.
	 */
	public final ValueCallback2 callback;

	public SyncCallback(StoreManager owner, ValueCallback2 callback, int kind) {
		this.kind = kind;
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public final void invoke_3(Object o) {
		int kind = this.kind;
		ValueCallback2 callback = this.callback;
		StoreManager owner = this.owner;
		switch (kind) {
			case 0: {
				CachedHttpResponse response = (CachedHttpResponse) o;
				LazyValue instanceHolder = StoreManager.instanceHolder;

				DataContext dataContext = owner.GetManagedDataContext();
				// Without a data context and database, the response is not read at all and false
				// is reported.
				if (dataContext == null || dataContext.database == null) {
					if (callback != null) {
						callback.invoke_3(false);
					}
					return;
				}

				if (!response.isSuccessful()) {
					if (callback != null) {
						callback.invoke_3(false);
					}
					return;
				}

				// A JSON root that is not a JsonObjectWrapper, or that has no "ads" array, also
				// ends with false before any transaction starts.
				JsonObjectWrapper rootJson = OTBaseObject.asType(response.getJson(), JsonObjectWrapper.class);
				JsonArrayValue adsArray = (rootJson == null) ? null : rootJson.GetArray("ads");
				if (adsArray == null) {
					if (callback != null) {
						callback.invoke_3(false);
					}
					return;
				}

				// The transaction begins only after all early returns, so none of them needs to
				// end it.
				dataContext.beginTransaction();
				try {

				// adIds gathers every ad that passes the type and URL checks, even one later
				// skipped for a zero id or missing details, so the cleanup delete keeps it;
				// detailIds holds only detail rows that were actually saved.
				JsonArray adIds = new JsonArray();
				JsonArray detailIds = new JsonArray();
				for (int i = 0; i < adsArray.array.length(); i++) {
					JsonObjectWrapper ad = adsArray.getObject(i);
					if (ad == null) continue;

					long adId = ad.GetLong("id");
					String url = ad.GetString("url");
					if (url == null) {
						url = "";
					}
					JsonArrayValue details = ad.GetArray("details");
					String adType = ad.GetString("adType");
					// Each test tries reference equality and then StringUtils.equals, so only an
					// exact, case-sensitive "web" or "image" passes; any other type is skipped and
					// left out of adIds.
					if (adType == null || (adType != "web" && !StringUtils.equals(adType, "web") &&
							adType != "image" && !StringUtils.equals(adType, "image"))) {
						continue;
					}

					boolean isImage = adType == "image" || StringUtils.equals(adType, "image");
					String acceptUrl = ad.GetString("acceptUrl");
					String imgUrl = ad.GetString("imageUrl");
					// An image ad needs both imageUrl and acceptUrl; a web ad needs a non-empty
					// url, and a missing url was turned into "" above so it fails here.
					if (isImage && (imgUrl == null || acceptUrl == null)) {
						continue;
					}
					if ((adType == "web" || StringUtils.equals(adType, "web")) && url.length() == 0) {
						continue;
					}

					adIds.addItem(new TimestampId(adId));
					if (adId == 0 || details == null) {
						continue;
					}

					ManagedObject fullscreenAd = null;
					DataContext dataContext2 = owner.GetManagedDataContext();
					// An existing row only has its url rewritten; otherwise a new row is inserted
					// with the url, and a failed insert skips the ad and its details.
					if (dataContext2 != null && dataContext2.objectExists(adId, FullscreenAdRecord.TableName(), false)) {
						fullscreenAd = new FullscreenAdRecord(adId, owner);
					}
					if (fullscreenAd != null) {
						fullscreenAd.putStringAtColumnNamed("url", new TextString(url));
						fullscreenAd.Save();
					} else {
						DataContext dataContext3 = owner.GetManagedDataContext();
						if (dataContext3 != null) {
							ValueDictionary values = new ValueDictionary();
							values.putString("url", url);
							if (dataContext3.insertRow(adId, values, FullscreenAdRecord.TableName())) {
								fullscreenAd = new FullscreenAdRecord(adId, owner);
							}
						}
					}

					if (fullscreenAd == null) {
						continue;
					}
					fullscreenAd.getClass();
					fullscreenAd.putStringAtColumnNamed("type", new TextString(adType));
					if (isImage) {
						fullscreenAd.putStringAtColumnNamed("img_url", new TextString(imgUrl));
						{
							String darkImgUrl = ad.GetString("darkImageUrl");
							fullscreenAd.putStringAtColumnNamed("dark_img_url", new TextString(darkImgUrl));
						}

						fullscreenAd.putStringAtColumnNamed("accept_url", new TextString(acceptUrl));
						// The accept and dismiss titles and colours, plus the aspect ratio when
						// present, are packed into one JSON string stored in the style column.
						JsonObjectWrapper adStyleJson = new JsonObjectWrapper();
						adStyleJson.PutString("acceptTitle", ad.GetString("acceptTitle"));
						adStyleJson.PutString("acceptBgColor", ad.GetString("acceptBgColor"));
						adStyleJson.PutString("acceptBgColorDark", ad.GetString("acceptBgColorDark"));
						adStyleJson.PutString("acceptTextColor", ad.GetString("acceptTextColor"));
						adStyleJson.PutString("acceptTextColorDark", ad.GetString("acceptTextColorDark"));
						adStyleJson.PutString("dismissTitle", ad.GetString("dismissTitle"));
						adStyleJson.PutString("dismissTextColor", ad.GetString("dismissTextColor"));
						adStyleJson.PutString("dismissTextColorDark", ad.GetString("dismissTextColorDark"));
						JsonObjectWrapper aspectRatio = ad.GetObject("aspectRatio");
						if (aspectRatio != null) {
							adStyleJson.PutInt(aspectRatio.GetInt("width"), "aspectRatioWidth");
							adStyleJson.PutInt(aspectRatio.GetInt("height"), "aspectRatioHeight");
						}
						fullscreenAd.putStringAtColumnNamed("style", new TextString(adStyleJson.json.toString()));
					}
					// Saved before its details are processed, so the record exists when a new
					// detail is linked to it.
					fullscreenAd.Save();

					for (int j = 0; j < details.array.length(); j++) {
						JsonObjectWrapper detail = details.getObject(j);
						if (detail == null) continue;

						long detailId = detail.GetLong("id");
						String rawLocation = detail.GetString("location");
						// Location flags: 1 = startup, 16 = store homepage
						int location = 0;
						if (rawLocation != null) {
							// Matching ignores case, for example "STARTUP" gives 1; any other text
							// leaves location at 0, which later drops the detail.
							if (rawLocation == "startup" || StringUtils.equalsIgnoreCase(rawLocation, "startup")) {
								location = 1;
							} else if (rawLocation == "store_homepage" || StringUtils.equalsIgnoreCase(rawLocation, "store_homepage")) {
								location = 16;
							}
						}

						String rawFrequency = detail.GetString("frequency");
						String frequency = null;
						// Recognised values are stored in lowercase, so "Daily" is saved as
						// "daily"; anything else leaves frequency null.
						if (rawFrequency != null) {
							if (rawFrequency == "once" || StringUtils.equalsIgnoreCase(rawFrequency, "once")) {
								frequency = "once";
							} else if (rawFrequency == "daily" || StringUtils.equalsIgnoreCase(rawFrequency, "daily")) {
								frequency = "daily";
							}
						}
						long priority = detail.GetLong("priority");
						String rawExpiresDate = detail.GetString("expires");
						DateTimeValue expiresDate = null;
						if (rawExpiresDate != null) {
							expiresDate = DateTimeValue.parseIso(rawExpiresDate);
						}
						String rawStartDate = detail.GetString("startDate");
						long startDate = 0;
						DateTimeValue startDateObj = null;
						// The start date is optional; when it is missing or fails to parse,
						// start_valid_date is stored as 0.
						if (rawStartDate != null && (startDateObj = DateTimeValue.parseIso(rawStartDate)) != null) {
							startDate = (long) startDateObj.epochSeconds();
						}
						// A detail missing its id, a known location, a known frequency, a non-zero
						// priority or a parsable expiry is skipped and left out of detailIds.
						if (detailId == 0 || location == 0 || frequency == null || priority == 0 || expiresDate == null) {
							continue;
						}
						long endDate = (long) expiresDate.epochSeconds();

						ManagedObject adDetails = null;
						{
							DataContext detailsContext = owner.GetManagedDataContext();
							if (detailsContext != null) {
								if (detailsContext.objectExists(detailId, FullscreenAdDetails.TableName(), false)) {
									adDetails = new FullscreenAdDetails(detailId, owner);
								}
							}
						}

						// An existing detail keeps its last_shown value and is not linked to the
						// ad again; only a newly inserted detail gets last_shown 0 and an
						// association with its ad.
						if (adDetails != null) {
							adDetails.putInt64AtColumnNamed("location", location);
							adDetails.putStringAtColumnNamed("frequency", new TextString(frequency));
							adDetails.putInt64AtColumnNamed("priority", priority);
							adDetails.putInt64AtColumnNamed("end_valid_date", endDate);
							adDetails.putInt64AtColumnNamed("start_valid_date", startDate);
							adDetails.Save();
						} else {
							StoreManager storeManager = owner;
							{
								DataContext insertContext = storeManager.GetManagedDataContext();
								if (insertContext == null) {
									adDetails = null;
								} else {
									ValueDictionary values = new ValueDictionary();
									values.putLong((long) location, "location");
									values.putString("frequency", frequency);
									values.putLong(priority, "priority");
									values.putLong(0, "last_shown");
									values.putLong(endDate, "end_valid_date");
									values.putLong(startDate, "start_valid_date");
									boolean inserted = insertContext.insertRow(detailId, values, FullscreenAdDetails.TableName());
									if (!inserted) {
										adDetails = null;
									} else {
										adDetails = new FullscreenAdDetails(detailId, storeManager);
										owner.AssociateManagedDataObjects(adDetails, fullscreenAd);
									}
								}
							}
						}

						if (adDetails == null) {
							continue;
						}
						detailIds.addItem(new TimestampId(adDetails.GetObjectId()));
					}
				}

				// Remove ads and details that are no longer served
				{
					DataContext dataContext2 = owner.GetManagedDataContext();
					if (dataContext2 != null) {
						Object[] detailArgs = new Object[3];
						// The column name returned here is what the detail delete compares against
						// the kept ad ids, removing details whose ad is gone.
						String mappingFk = owner.GetMappingTableStringsForTables(FullscreenAdRecord.TableName(), FullscreenAdDetails.TableName()).getSortColumnFor(FullscreenAdRecord.TableName());
						Object[] args = new Object[2];
						args[0] = FullscreenAdRecord.TableName().value;
						args[1] = adIds.join(", ").value;
						TextString adRecordsQuery = TextString.format("DELETE FROM %1$s WHERE id NOT IN (%2$s)", args);
						detailArgs[0] = FullscreenAdDetails.TableName().value;
						detailArgs[1] = mappingFk;
						detailArgs[2] = adIds.join(", ").value;
						TextString adDetailsQuery = TextString.format("DELETE FROM %1$s WHERE %2$s NOT IN (%3$s)", detailArgs);
						BaseDatabase tableAccess = dataContext2.database;
						if (tableAccess != null) {
							tableAccess.execute(adRecordsQuery.value);
							tableAccess.execute(adDetailsQuery.value);
						}
					}
				}

				// A second pass removes detail rows not saved in this sync, including stale
				// details of ads that are still served.
				DataContext dataContext2 = owner.GetManagedDataContext();

				String dbDeleteString = "DELETE FROM %1$s WHERE id NOT IN (%2$s)";
				Object[] args = new Object[2];
				args[0] = FullscreenAdDetails.TableName().value;
				args[1] = detailIds.join(", ").value;
				TextString adDetailsQuery = TextString.format(dbDeleteString, args);

				if (dataContext2 != null) {
					BaseDatabase tableAccess = dataContext2.database;
					if (tableAccess != null) {
						tableAccess.execute(adDetailsQuery.value);
					}
				}

				} finally {
					// The transaction is ended even when a write throws, so the store is not left locked.
					dataContext.endTransaction();
				}

				// True is reported only after the transaction has ended; an exception thrown
				// inside the try propagates past the finally without calling the callback.
				if (callback != null) {
					callback.invoke_3(true);
				}
				return;
			}
			default: {
				CachedHttpResponse response = (CachedHttpResponse) o;

				LazyValue instanceHolder = StoreManager.instanceHolder;

				owner.getClass();
				// Starts empty, so a missing stream or root still gives the callback an empty set,
				// though no notification is posted in that case.
				JsonSet productsIds = new JsonSet(new Long[0]);
				ByteStream2 stream = (response == null) ? null : response.stream;
				otXmlElement root = null;
				// The stream is disposed in the finally block even when parsing throws.
				try {
					if (stream != null) {
						otDomTree resultXML = otDomParser.CreateDOMFromStream(stream);
						root = (resultXML != null) ? resultXML.GetRootElement() : null;
					}
				} finally {
					if (stream != null) {
						stream.Dispose();
					}
				}
				if (root == null) {
					if (callback != null) {
						callback.invoke_3(productsIds);
					}
					return;
				}

				Iterator iterator = root.GetChildren().iterator();

				while (iterator.hasNext()) {
					otXmlElement attemptsElement = OTBaseObject.asType((otXmlNode) iterator.next(), otXmlElement.class);
					// Only root children tagged "attempts" are searched, and inside them only
					// "attempt" children; every other node is ignored.
					if (attemptsElement == null || !attemptsElement.IsTagNamed("attempts")) {
						continue;
					}

					Iterator attemptIterator = attemptsElement.GetChildren().iterator();
					while (attemptIterator.hasNext()) {
						otXmlElement attemptElement = OTBaseObject.asType((otXmlNode) attemptIterator.next(), otXmlElement.class);
						if (attemptElement == null || !attemptElement.IsTagNamed("attempt")) {
							continue;
						}

						Iterator fieldIterator = attemptElement.GetChildren().iterator();

						// Stays -1 unless a productId tag is found, and a non-positive id later
						// skips the attempt; when a tag repeats, the last one wins.
						long productId = -1; // default value
						String status = null;
						while (fieldIterator.hasNext()) {
							otXmlElement element = OTBaseObject.asType((otXmlNode) fieldIterator.next(), otXmlElement.class);
							if (element == null) {
								continue;
							}

							if (element.IsTagNamed("productId")) {
								String text = element.GetText();
								productId = StringFormatUtils.parseLeadingLong(new TextString(text).value);
							} else if (element.IsTagNamed("status")) {
								status = element.GetText();
							}
						}

						if (status == null || productId <= 0) {
							continue;
						}

						// Every attempt that has both fields is logged, whatever its status.
						otLogger.Instance().LogDebug(String.format("Attempted registration of product #%1$d: %2$s", productId, status));

						// The comparison is case-sensitive, so only an exact "success" adds the
						// product.
						if (status != "success" && !StringUtils.equals(status, "success")) {
							continue;
						}
						productsIds.add(productId);
					}
				}

				if (callback != null) {
					callback.invoke_3(productsIds);
				}

				// Posted after the callback, with the owner as sender and the same set the
				// callback received.
				otNotificationCenter.Instance().PostNotification(owner, "ProductsRegistered", productsIds);
			}
		}
	}
}
