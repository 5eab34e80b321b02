/*
 * Checks, at most once a day, whether reading templates not tied to a product have newer versions.
 * It reads the last check time from setting 1362 and gathers the visible templates from
 * versionsSource. It then records the current time and sends an asynchronous GET whose
 * template_ids parameter lists the template ids joined by commas. The id array and a map from each
 * id to its current revision number go into a DeferredWork built with this loader.
 */
package unnamed;

import core.otFoundation.device.otDevice;

import java.util.ArrayList;

public final class DailyReadingLoader extends OTBaseObject {
	public static final LazyValue FACTORY = new LazyValue(new DispatchFunction(28));

	public JsonSet network;
	public Object target;
	public DailyReadingManager versionsSource;

	public final void loadDailyReadings() {
		long now = otDevice.Instance().GetUTCTimeAsInt();
		long lastCheck = SettingsManager.getInstance().getInt64(1362, 0);
		// query template versions at most once every 86400 seconds
		if (lastCheck == 0 || now - lastCheck >= 86400) {
			ItemList visibleTemplates = this.versionsSource.getVisibleTemplates();
			if (visibleTemplates != null) {
				ArrayList items = visibleTemplates.items;
				if (items.size() != 0) {
					// The time is saved before filtering and sending. So a failed request still
					// waits a full day before the next try, and so does a list where every
					// template has a product, which sends empty template_ids.
					SettingsManager.getInstance().setInt64(1362, true, now);
					JsonArray jsonArray = new JsonArray();
					KeyedStore keyedStore = new KeyedStore(Long.class);
					int size = items.size();
					int i = 0;
					while (i < size) {
						Object obj = items.get(i);
						i++;
						ReadingTemplateEntry readingTemplate = (ReadingTemplateEntry) (VerseRecordMarker) obj;
						long productId = readingTemplate.GetProductId();
						long templateId = readingTemplate.id;
						// only templates without a product are checked
						if (productId > 0) {
							continue;
						}
						jsonArray.addItem(new TimestampId(templateId));
						keyedStore.putValue(templateId, readingTemplate.getRevisionNumber());
					}
					String buildUrl = ServiceUrls.buildUrl("www.", "readingapp.example", "/api/", "daily_reading_v2.php?",
							"type=template_versions&supportsDevotionalPlans=true&template_ids=",
							jsonArray.join(",").value);
					new MeteredRequestSender().executeAsync(new RequestAuthenticator(HttpMethod.GET, buildUrl, 0),
							new DeferredWork(3, this, jsonArray, keyedStore, this));
				}
			}
		}
	}
}
