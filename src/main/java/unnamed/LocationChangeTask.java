/*
 * Moves a web text view to a new location in two stages. doTask asks the page script to begin the
 * change, tagged with guid, and then waits on waiter. HandleNotification signals waiter when a
 * notification from the same view carries a matching guid; for the stage-two kind it also stores
 * the parsed location in fullLocation. doTask then performs the full change with that location, or
 * stops if it was cancelled or no full location arrived.
 */
package unnamed;

import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.application.otTelemetry;
import core.otFoundation.exception.otException;
import core.otFoundation.logging.otLogger;
import core.otReader.webTextView.otWebTextView;

import org.apache.commons.lang3.StringUtils;

public final class LocationChangeTask extends OTBaseObject implements Task2
{
    /**
     * Held weakly, so the task does nothing once the view is gone.
     */
    public WeakRefHolder viewRef;
    public String guid;
    public BookLocation targetLocation;
    public BookLocation fullLocation;
    public ManualResetEvent waiter;
    
    @Override
    public final String TaskName() {
        return "com.melvovio.biblestudy.webTextView.changeLocationEvent";
    }
    
    @Override
    public final void doTask(final CancellationToken cancellationToken) {
        final otWebTextView otWebTextView = (otWebTextView) this.viewRef.target.get();
        if (this.targetLocation == null || otWebTextView == null) {
            return;
        }
        // The script call passes the target location as JSON and the guid as a quoted string, and
        // the matching notification must echo that guid.
        otWebTextView.RunJavascriptOnPage(ScriptBuilder.wrapScriptCall(TextString.joinAll(".", "BiblePlus", "TextView", "Location", "beginChangeLocation"), String.format("%1$s, '%2$s'", ((JsonObjectWrapper)this.targetLocation.ToJsonValue()).json.toString(), this.guid)));
        int n = 0;
        // Waits in 100 ms slices, checking cancellation between them. After 201 timed-out waits,
        // about 20 seconds, it gives up and continues with whatever fullLocation holds.
        while (true) {
            if (cancellationToken.cancelRequested.get()) {
                break;
            }
            if (this.waiter.awaitTimeout(100)) {
                break;
            }
            if (!(++n > 200)) {
                continue;
            }
            break;
        }
        if (cancellationToken.cancelRequested.get()) {
            return;
        }
        final BookLocation fullLocation = this.fullLocation;
        // fullLocation stays null when only a single-stage notification arrived, or when the wait
        // timed out before a matching stage-two notification, so no full change runs.
        if (fullLocation == null) {
            return;
        }
        try {
            otWebTextView._doFullLocationChange(fullLocation, cancellationToken);
        }
        catch (otException ex) {
            final String format = String.format("Failed full location change in product ID %1$d, window %2$d type %3$d: '%4$s'", this.targetLocation.productId, otWebTextView.GetWindowId(), otWebTextView.GetWindowType(), ex.GetErrorMessage());
            otLogger.Instance().LogError(format);
            otTelemetry.LogError(format);
            otNotificationCenter.Instance().PostNotification(otWebTextView, "WEB_TEXT_VIEW_FAILED_NAVIGATION");
        }
    }
    
    @Override
    public final void HandleNotification(final OTBaseObject o, final String s, final OTBaseObject otBaseObject) {
        final String guid = this.guid;
        // Notifications from any object other than this task's view are ignored.
        if (o != this.viewRef.target.get()) {
            return;
        }
        boolean matched = false;
        // A reference comparison is tried before the content comparison.
        if (s == "WEB_TEXT_VIEW_STAGE_TWO_LOCATION_CHANGE" || StringUtils.equals(s, "WEB_TEXT_VIEW_STAGE_TWO_LOCATION_CHANGE")) {
            final ObjectHashMap objectHashMap = OTBaseObject.asType(otBaseObject, ObjectHashMap.class);
            JsonObjectWrapper objectWrapper;
            if (objectHashMap == null) {
                objectWrapper = null;
            }
            else {
                objectWrapper = OTBaseObject.asType(objectHashMap.ToJsonValue(), JsonObjectWrapper.class);
            }
            JsonObjectWrapper locationJson;
            if (objectWrapper == null) {
                locationJson = null;
            }
            else {
                locationJson = objectWrapper.GetObject("location");
            }
            String string;
            if (objectWrapper == null) {
                string = null;
            }
            else {
                string = objectWrapper.GetString("guid");
            }
            if (string == null || (string != guid && !StringUtils.equals(string, guid))) {
                matched = false;
            }
            else {
                matched = true;
            }
            // fullLocation is replaced only when the guid matches this task.
            if (matched) {
                if (objectWrapper != null) {
                    // locationJson is null when the payload has no location object, and it is
                    // passed to parseLocation as is.
                    this.fullLocation = BookLocation.parseLocation(locationJson);
                }
                else {
                    this.fullLocation = null;
                }
            }
        }
        else if (s == "WEB_TEXT_VIEW_SINGLE_STAGE_LOCATION_CHANGE" || StringUtils.equals(s, "WEB_TEXT_VIEW_SINGLE_STAGE_LOCATION_CHANGE")) {
            final TextString textString = OTBaseObject.asType(otBaseObject, TextString.class);
            matched = (textString != null && textString.equalsString(guid, true));
        }
        if (!matched) {
            return;
        }
        // Signalling wakes the wait loop in doTask, which then reads fullLocation.
        this.waiter.signal();
    }
}
