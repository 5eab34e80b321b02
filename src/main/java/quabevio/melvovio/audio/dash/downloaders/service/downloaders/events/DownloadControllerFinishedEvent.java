package quabevio.melvovio.audio.dash.downloaders.service.downloaders.events;

/**
 * Posted when the download controller's queue has run empty.
 */
public class DownloadControllerFinishedEvent {
    /** Key of this event's JSON in the download service's broadcast bundle. */
    public static final String type = "DownloadControllerFinishedEvent";
}
