/*
 * Converts raw request results into the value a waiting ValueCallback2 expects, picking the
 * conversion by a caseId fixed at construction. Depending on the case, invoke_3 receives a
 * CachedHttpResponse, a ValueNode or a Boolean. It parses that input and passes on a Boolean, an
 * ItemList, a settings object or null. invoke, reached through VoidAction, reports an
 * authentication failure to the same callback and then broadcasts it. Case 7 also replaces the
 * shared ConsentSettings statics while holding their lock.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otFoundation.application.otNotificationCenter;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public final class ResponseRouter implements ValueCallback2, VoidAction {

    public final int caseId;
    /**
     * Receives the converted value; only case 4 and case 7 check it for null, and every other path
     * calls it directly.
     */
    public final ValueCallback2 callback;

    public ResponseRouter(int i, ValueCallback2 valueCallback2) {
        this.caseId = i;
        this.callback = valueCallback2;
    }

    @Override // unnamed.ValueCallback2
    public final void invoke_3(Object obj) {
        boolean z;
        switch (this.caseId) {
            case 0:
                // Yields true only when there is a response and the search for "Email Sent" from
                // position 0, ignoring case, returns an index of 0 or more. A null response or a
                // failed search yields false.
                CachedHttpResponse cachedHttpResponse = (CachedHttpResponse) obj;
                ValueCallback2 valueCallback2 = this.callback;
                TextString text = cachedHttpResponse != null ? new TextString(cachedHttpResponse.getText()) : null;
                if (text != null) {
                    int indexOfIgnoreCase = StringFormatUtils.indexOfIgnoreCase(0, text.value, "Email Sent");
                    if (indexOfIgnoreCase >= 0) {
                        z = true;
                        valueCallback2.invoke_3(Boolean.valueOf(z));
                        return;
                    }
                }
                z = false;
                valueCallback2.invoke_3(Boolean.valueOf(z));
                return;
            case 1:
                ValueNode jsonValue = (ValueNode) obj;
                ValueCallback2 valueCallback22 = this.callback;
                // Builds one TagEntry for each "featured" item that has a non-empty type and a
                // non-empty "elements" array. The list goes to the callback even when empty, for
                // example when the value is not a JSON object.
                ItemList tagEntries = new ItemList(TagEntry.class);
                JsonObjectWrapper jsonObjectWrapper2 = OTBaseObject.asType(jsonValue, JsonObjectWrapper.class);
                if (jsonObjectWrapper2 != null) {
                    JsonArrayValue array = jsonObjectWrapper2.GetArray("featured");
                    if (array != null) {
                        for (int i = 0; i < array.array.length(); i++) {
                            JsonObjectWrapper object = array.getObject(i);
                            if (object != null) {
                                String type = object.GetString("type");
                                // "my_devotionals" items get their "elements" rebuilt from local
                                // reading templates; other types keep the elements they arrived
                                // with.
                                if (!"my_devotionals".equals(type) && !StringUtils.equals("my_devotionals", type)) {
                                    if (!"devotional_plans".equals(type) && !StringUtils.equals("devotional_plans", type) && !"tag_list".equals(type)) {
                                        StringUtils.equals("tag_list", type);
                                    }
                                } else {
                                    // Keeps visible templates that have a product id above 0 and
                                    // whose library document exists and is available; a template
                                    // with id 0 is skipped without a library lookup.
                                    ItemList visibleTemplates = DailyReadingManager.getInstance().getVisibleTemplates();
                                    ItemList itemList = null;
                                    if (visibleTemplates != null) {
                                        itemList = new ItemList(VerseRecordMarker.class);
                                        for (int i2 = 0; i2 < visibleTemplates.items.size(); i2++) {
                                            ReadingTemplate readingTemplate = (ReadingTemplate) visibleTemplates.itemAt(i2);
                                            if (readingTemplate.GetProductId() > 0) {
                                                DocumentProduct document = otLibrary.getInstance().getDocument(readingTemplate.GetProductId());
                                                if (document != null && document.isAvailable()) {
                                                    itemList.add(readingTemplate);
                                                }
                                            }
                                        }
                                    }
                                    // Both continue statements move to the next featured item. A
                                    // my_devotionals item with no usable templates therefore gets
                                    // no TagEntry, even if it arrived with elements of its own.
                                    if (itemList == null) {
                                        continue;
                                    }
                                    ArrayList arrayList = itemList.items;
                                    if (arrayList.size() == 0) {
                                        continue;
                                    }
                                    // Each element holds the template id as a string, the title
                                    // and a one-item product_ids array; product 42 becomes ["42"].
                                    JsonArrayValue jsonArrayValue = new JsonArrayValue();
                                    for (int i3 = 0; i3 < arrayList.size(); i3++) {
                                        VerseRecordMarker verseRecord = (VerseRecordMarker) itemList.itemAt(i3);
                                        ReadingTemplateEntry readingTemplate2 = (ReadingTemplateEntry) verseRecord;
                                        JsonObjectWrapper jsonObjectWrapper3 = new JsonObjectWrapper();
                                        jsonObjectWrapper3.PutLongAsString(readingTemplate2.id, "template_id");
                                        jsonObjectWrapper3.PutString("title", readingTemplate2.getTitle().value);
                                        JsonArrayValue jsonArrayValue2 = new JsonArrayValue();
                                        jsonArrayValue2.addString(Long.toString(readingTemplate2.GetProductId()));
                                        jsonObjectWrapper3.PutArray("product_ids", jsonArrayValue2);
                                        jsonArrayValue.addObject(jsonObjectWrapper3);
                                    }
                                    object.PutArray("elements", jsonArrayValue);
                                }
                                // Read after the my_devotionals rewrite, so that item is judged by
                                // its rebuilt elements.
                                JsonArrayValue array2 = object.GetArray("elements");
                                if (type != null && type.length() > 0 && array2 != null && array2.array.length() > 0) {
                                    TagEntry tagEntry = new TagEntry(object);
                                    // Each entry gets its own tagHolder, built from a
                                    // CallbackDispatcher over that entry with case id 11.
                                    tagEntry.tagHolder = new LazyValue(new CallbackDispatcher(tagEntry, 11));
                                    tagEntries.add(tagEntry);
                                }
                            }
                        }
                    }
                }
                valueCallback22.invoke_3(tagEntries);
                return;
            case 2:
                CachedHttpResponse cachedHttpResponse4 = (CachedHttpResponse) obj;
                // A null response is passed to normalizeJson as null rather than skipped, so the
                // callback is still called.
                this.callback.invoke_3(SettingsBase.normalizeJson(cachedHttpResponse4 == null ? null : cachedHttpResponse4.getJson()));
                return;
            case 3:
            // Case 3 and any caseId without its own label end up here; obj is dereferenced with no
            // null check.
            default:
                this.callback.invoke_3(Boolean.valueOf(((CachedHttpResponse) obj).isSuccessful()));
                return;
            case 4:
                Boolean bool = (Boolean) obj;
                ValueCallback2 valueCallback23 = this.callback;
                // Forwards the Boolean unchanged and does nothing when no callback was given.
                if (valueCallback23 != null) {
                    valueCallback23.invoke_3(bool);
                    return;
                }
                return;
            case 5:
                this.callback.invoke_3((CachedHttpResponse) obj);
                return;
            case 6:
                JsonObjectWrapper jsonObjectWrapper4 = OTBaseObject.asType((ValueNode) obj, JsonObjectWrapper.class);
                // A missing, non-object or empty "templates" value gives an empty list; null array
                // items are skipped.
                JsonArrayValue templates = jsonObjectWrapper4 != null ? jsonObjectWrapper4.GetArray("templates") : null;
                ItemList itemList2 = new ItemList(TemplateRecord.class);
                if (templates != null && templates.array.length() > 0) {
                    for (int i4 = 0; i4 < templates.array.length(); i4++) {
                        JsonObjectWrapper object2 = templates.getObject(i4);
                        if (object2 != null) {
                            TemplateRecord templateRecord = new TemplateRecord(object2);
                            itemList2.add(templateRecord);
                        }
                    }
                }
                this.callback.invoke_3(itemList2);
                return;
            case 7:
                CachedHttpResponse cachedHttpResponse2 = (CachedHttpResponse) obj;
                // The old instance is cleared, and the new one is parsed and stored while holding
                // the lock. loaded becomes true only when the parsed settings have a newsletter
                // value.
                synchronized (ConsentSettings.lock) {
                    JsonObjectWrapper consentJson = OTBaseObject.asType(cachedHttpResponse2.getJson(), JsonObjectWrapper.class);
                    ConsentSettings.instance = null;
                    z = (ConsentSettings.instance = ConsentSettings.fromJson(consentJson)).newsletter != null;
                    ConsentSettings.loaded = z;
                }
                // The notification and the callback run after the lock is released. The
                // notification is posted only when loading succeeded, but the callback gets the
                // instance either way.
                if (z) {
                    otNotificationCenter.Instance().PostNotification(null, "trust_region_loaded");
                }
                ValueCallback2 valueCallback24 = this.callback;
                if (valueCallback24 != null) {
                    valueCallback24.invoke_3(ConsentSettings.instance);
                    return;
                }
                return;
            case 8:
                JsonObjectWrapper jsonObjectWrapper5 = OTBaseObject.asType((ValueNode) obj, JsonObjectWrapper.class);
                JsonObjectWrapper template = jsonObjectWrapper5 != null ? jsonObjectWrapper5.GetObject("template") : null;
                JsonArrayValue relatedTemplates = jsonObjectWrapper5 != null ? jsonObjectWrapper5.GetArray("related_templates") : null;
                // related_templates is copied into the template only when both exist; a missing
                // template still yields a DailyReadingTemplates built from null.
                if (template != null && relatedTemplates != null) {
                    template.PutArray("related_templates", relatedTemplates);
                }
                this.callback.invoke_3(new DailyReadingTemplates(template));
                return;
            case 9:
                CachedHttpResponse cachedHttpResponse3 = (CachedHttpResponse) obj;
                // A failed response gives the callback null rather than an empty list, so callers
                // can tell failure apart from having no lists.
                if (cachedHttpResponse3.isSuccessful()) {
                    ItemList itemList3 = new ItemList(KeyValueRecord.class);
                    JsonObjectWrapper jsonObjectWrapper6 = OTBaseObject.asType(cachedHttpResponse3.getJson(), JsonObjectWrapper.class);
                    if (jsonObjectWrapper6 != null) {
                        JsonArrayValue lists = jsonObjectWrapper6.GetArray("lists");
                        if (lists != null) {
                            for (int i5 = 0; i5 < lists.array.length(); i5++) {
                                JsonObjectWrapper object3 = lists.getObject(i5);
                                if (object3 != null) {
                                    long listId = object3.GetLong("list_id");
                                    String title = object3.GetString("title");
                                    String contentsUrl = object3.GetString("contents_url");
                                    // An entry needs a positive list_id and both strings; the
                                    // title is checked but not stored, and recordName holds the
                                    // contents URL. Example: list_id 0 is dropped even with both
                                    // strings present.
                                    if (listId > 0 && title != null && contentsUrl != null) {
                                        KeyValueRecord keyValueRecord = new KeyValueRecord();
                                        keyValueRecord.recordId = listId;
                                        keyValueRecord.recordName = contentsUrl;
                                        itemList3.add(keyValueRecord);
                                    }
                                }
                            }
                        }
                    }
                    this.callback.invoke_3(itemList3);
                    return;
                }
                this.callback.invoke_3(null);
                return;
        }
    }

    @Override // unnamed.VoidAction
    public final void invoke() {
        KeyedStore stateObjectFactory = MeteredRequestSender.inFlightCounts;
        // Reports the failed authentication as an empty 401 response.
        ByteArrayStream emptyBody = new ByteArrayStream("");
        ValueCallback2 valueCallback2 = this.callback;
        CachedHttpResponse cachedHttpResponse = new CachedHttpResponse(emptyBody, 401);
        valueCallback2.invoke_3(cachedHttpResponse);
        // Posted only after the callback has returned, so observers of the notification run after
        // the 401 has been delivered.
        otNotificationCenter.Instance().PostNotification(null, "HTTPAuthenticationFailed");
    }
}
