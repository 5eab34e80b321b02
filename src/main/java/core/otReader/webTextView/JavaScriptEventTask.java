/*
 * Decodes event messages sent by the page script and routes each to its otWebTextView. doTask
 * parses eventJson as either one object or an array of objects, each with an "mName" string and an
 * optional "mData" value, and passes them to dispatchEvent in order. dispatchEvent matches the
 * name against known events and calls the matching view method, passing the cancellation token
 * where the view takes one. Unrecognized names, location events on static-content views and
 * content requests from static views are reposted through the notification center with the view as
 * sender.
 */
package core.otReader.webTextView;

import core.otBook.util.otWindowLocationRange;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.exception.otException;
import core.otFoundation.logging.otLogger;

import org.apache.commons.lang3.StringUtils;

import unnamed.CancellationToken;
import unnamed.Hyperlink;
import unnamed.JsonArrayValue;
import unnamed.JsonObjectWrapper;
import unnamed.JsonScalarValue;
import unnamed.ValueNode;
import unnamed.JsonValues;
import unnamed.JsonValues2;
import unnamed.OTBaseObject;
import unnamed.SelectionInfo;
import unnamed.BookLocation;
import unnamed.Task2;

/**
 * Both fields are public and must be set before doTask runs.
 */
public final class JavaScriptEventTask extends OTBaseObject implements Task2 {
    public otWebTextView webTextView;
    public String eventJson;

    /**
     * The token is checked once on entry; cancellation after that is left to the handler that was
     * called.
     */
    public final void dispatchEvent(String eventName, ValueNode data, CancellationToken cancelToken) {
        otWebTextView view = webTextView;
        if (cancelToken.cancelRequested.get()) {
            return;
        }
        // Each name test uses a reference comparison first and then content equality, so a freshly
        // parsed string still matches.
        if (eventName == "WEB_TEXT_VIEW_PAGE_LOADED" || StringUtils.equals(eventName, "WEB_TEXT_VIEW_PAGE_LOADED")) {
            view.PageLoaded(cancelToken);
            return;
        }
        if (eventName == "WEB_TEXT_VIEW_CHANGE_LOCATION" || StringUtils.equals(eventName, "WEB_TEXT_VIEW_CHANGE_LOCATION")) {
            // If data is not an object, parseLocation receives null; a null location means no
            // change is made.
            BookLocation location = BookLocation.parseLocation(OTBaseObject.asType(data, JsonObjectWrapper.class));
            if (location != null) {
                view.ChangeLocation(location, true, true);
            }
            return;
        }
        long defaultBlockId = 0L;
        // Static-content views skip this branch, so their content requests reach the final
        // notification post. A missing request gives both bounds 0, for example null data leads to
        // FetchContent(0, 0, token).
        if ((eventName == "WEB_TEXT_VIEW_REQUEST_CONTENT" || StringUtils.equals(eventName, "WEB_TEXT_VIEW_REQUEST_CONTENT"))
                && !view.mStaticContent) {
            JsonObjectWrapper request = OTBaseObject.asType(data, JsonObjectWrapper.class);
            long firstBlockId = request == null ? 0L : request.GetLong("firstBlockId");
            long lastBlockId = request != null ? request.GetLong("lastBlockId") : defaultBlockId;
            webTextView.FetchContent(firstBlockId, lastBlockId, cancelToken);
            return;
        }
        if (eventName == "WINDOW_LOCATION_UPDATE" || StringUtils.equals(eventName, "WINDOW_LOCATION_UPDATE")
                || eventName == "WINDOW_LOCATION_TITLE_UPDATE" || StringUtils.equals(eventName, "WINDOW_LOCATION_TITLE_UPDATE")) {
            JsonObjectWrapper locationJson = OTBaseObject.asType(data, JsonObjectWrapper.class);
            // Static views repost the raw event and never parse the range.
            if (view.mStaticContent) {
                otNotificationCenter.Instance().PostNotification(view, eventName, data != null ? data.getNode() : null);
                return;
            }
            if (locationJson != null) {
                otWindowLocationRange locationRange = otWindowLocationRange.fromJson(locationJson);
                // Only the two window-location names get here, so anything other than the plain
                // update is the title update.
                if (eventName != "WINDOW_LOCATION_UPDATE" && !StringUtils.equals(eventName, "WINDOW_LOCATION_UPDATE")) {
                    view.UpdateTitle(locationRange, cancelToken);
                    return;
                }
                view.UpdateLocation(locationRange, cancelToken);
            }
            return;
        }
        if (eventName == "DID_READ_TEXT" || StringUtils.equals(eventName, "DID_READ_TEXT")) {
            otWindowLocationRange readRange = null;
            JsonObjectWrapper readJson = OTBaseObject.asType(data, JsonObjectWrapper.class);
            if (readJson != null) {
                readRange = otWindowLocationRange.fromJson(readJson);
            }
            // A missing or unparsable range is logged as a warning with the window type, window id
            // and the raw JSON, or "<null>".
            if (readRange != null) {
                view.LogReading(readRange);
                return;
            }
            otLogger.Instance().LogWarning(String.format("Got DID_READ_TEXT with null range: window type %1$d, window ID %2$d, json %3$s",
                    Integer.valueOf(view.mWindowType), Long.valueOf(view.mWindowId),
                    readJson == null ? "<null>" : readJson.json.toString()));
            return;
        }
        if (eventName == "WEB_TEXT_VIEW_LOADED_CONTENT_RANGE" || StringUtils.equals(eventName, "WEB_TEXT_VIEW_LOADED_CONTENT_RANGE")) {
            JsonObjectWrapper rangeJson = OTBaseObject.asType(data, JsonObjectWrapper.class);
            if (rangeJson != null) {
                view.LoadedBlockRange(rangeJson.GetLong("start"), rangeJson.GetLong("end"));
            }
            return;
        }
        if (eventName == "WEB_TEXT_VIEW_SELECTION_INFO" || StringUtils.equals(eventName, "WEB_TEXT_VIEW_SELECTION_INFO")) {
            // Whatever SelectionInfo.fromJson returns, including for null data, is passed straight
            // to the view.
            view.UpdateSelection(SelectionInfo.fromJson(OTBaseObject.asType(data, JsonObjectWrapper.class)));
            return;
        }
        if (eventName == "WEB_TEXT_VIEW_HYPERLINK_CLICKED" || StringUtils.equals(eventName, "WEB_TEXT_VIEW_HYPERLINK_CLICKED")) {
            view.HyperlinkClicked(Hyperlink.parse(OTBaseObject.asType(data, JsonObjectWrapper.class)));
            return;
        }
        if (eventName == "WEB_TEXT_VIEW_HYPERLINK_LONG_PRESS" || StringUtils.equals(eventName, "WEB_TEXT_VIEW_HYPERLINK_LONG_PRESS")) {
            view.HyperlinkLongPressed(Hyperlink.parse(OTBaseObject.asType(data, JsonObjectWrapper.class)));
            return;
        }
        if (eventName == "DID_VIEW_IMAGE" || StringUtils.equals(eventName, "DID_VIEW_IMAGE")) {
            JsonObjectWrapper imageJson = OTBaseObject.asType(data, JsonObjectWrapper.class);
            if (imageJson == null) {
                otLogger.Instance().LogError("Invalid image usage data: <null>");
                return;
            }
            String idref = imageJson.GetString("idref");
            JsonScalarValue threshold = OTBaseObject.asType(imageJson.GetValue("threshold"), JsonScalarValue.class);
            long productId = imageJson.GetLong("productId");
            long width = imageJson.GetLong("width");
            long height = imageJson.GetLong("height");
            // Usage is recorded only if productId is positive, idref is present, and threshold is
            // a scalar whose getSize is 5 or 3. A productId of 0, for example, is logged as an
            // error with the raw JSON.
            if (productId > 0L && idref != null && threshold != null && (threshold.getSize() == 5 || threshold.getSize() == 3)) {
                webTextView.MarkImageUsage(productId, idref, JsonValues2.toDouble(threshold.value), width, height);
                return;
            }
            otLogger.Instance().LogError(String.format("Invalid image usage data: %1$s", imageJson.json.toString()));
            return;
        }
        if (eventName == "WEB_TEXT_VIEW_MOUSE_OVER" || StringUtils.equals(eventName, "WEB_TEXT_VIEW_MOUSE_OVER")) {
            view.HyperlinkMouseOver(Hyperlink.parse(OTBaseObject.asType(data, JsonObjectWrapper.class)));
            return;
        }
        if (eventName == "WEB_TEXT_VIEW_MOUSE_OUT" || StringUtils.equals(eventName, "WEB_TEXT_VIEW_MOUSE_OUT")) {
            view.HyperlinkMouseOut();
            return;
        }
        // Fallback for all other names; the event is reposted with its data node, or null when
        // there is no data.
        otNotificationCenter.Instance().PostNotification(view, eventName, data != null ? data.getNode() : null);
    }

    @Override
    public final String TaskName() {
        return "com.example.reader.webTextView.javaScriptEvent";
    }

    @Override
    public final void doTask(CancellationToken cancelToken) {
        // The payload may be a single event object or an array of events; any other shape is
        // ignored.
        ValueNode parsed = JsonValues.parse(this.eventJson);
        JsonObjectWrapper eventObject = OTBaseObject.asType(parsed, JsonObjectWrapper.class);
        if (eventObject != null) {
            String eventName = eventObject.GetString("mName");
            // An event with no name is dropped without logging.
            if (eventName == null) {
                return;
            }
            ValueNode eventData = eventObject.GetValue("mData");
            // Only otException is caught and logged; any other exception leaves doTask, and in the
            // array case it also skips the remaining events.
            try {
                this.dispatchEvent(eventName, eventData, cancelToken);
            }
            catch(otException e) {
                otLogger.Instance().LogException("Uncaught Exception in otWebTextView::HandleEvent", e);
            }
        }
        else {
            JsonArrayValue events = OTBaseObject.asType(parsed, JsonArrayValue.class);
            if (events == null) {
                return;
            }
            int length = events.array.length();
            int index = 0;
            while (index < length) {
                JsonObjectWrapper event = events.getObject(index);
                // Elements that are not objects, or that have no name, are skipped, and the loop
                // moves on to the next index.
                if (event != null) {
                    String eventName = event.GetString("mName");
                    if (eventName != null) {
                        ValueNode eventData = event.GetValue("mData");
                        try {
                            this.dispatchEvent(eventName, eventData, cancelToken);
                        }
                        catch(otException e) {
                            otLogger.Instance().LogException("Uncaught Exception in otWebTextView::HandleEvent", e);
                        }
                    }
                }
                ++index;
            }
        }
    }
}
