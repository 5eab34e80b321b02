package core.otFoundation.application;

/**
 * The store and download screens' names for notifications that the notification center posts
 * under its own names (otNotificationCenter): each name here is the center's name for the same
 * event, so registering for one of these receives what the core posts.
 */
public final class DownloadNotifications {
    /** A document's download was blocked (DRM). */
    public static final String POTENTIAL_DOWNLOAD_ISSUE = otNotificationCenter.DRMBlockedDownload;
    /** Access to a local document was blocked (DRM). */
    public static final String LOCAL_DOC_ISSUE = otNotificationCenter.DRMBlockedAccess;
    public static final String LOGIN_COMPLETE = otNotificationCenter.LoginSuccess;
    public static final String ACCOUNT_UPDATED = otNotificationCenter.ReloadStorePage;
    public static final String CATALOG_URL_REQUESTED = otNotificationCenter.LoadStorePage;
    /** Sent to the store's caches when the store closes, so they drop what they hold. */
    public static final String STORE_CLOSED = otNotificationCenter.LowMemory;

    public static final String FILE_DOWNLOAD_STARTED = otNotificationCenter.FileDownloadStarted;
    public static final String FILE_DOWNLOAD_PROGRESS = otNotificationCenter.FileDownloadProgress;
    public static final String FILE_DOWNLOAD_ENDED = otNotificationCenter.FileDownloadComplete;
    public static final String FILE_DOWNLOAD_FAILED = otNotificationCenter.FileDownloadFailed;
    public static final String DOWNLOADS_COMPLETE = otNotificationCenter.DocumentsDoneDownloading;

    public static final String DOWNLOAD_STARTED = otNotificationCenter.FileDownloadStarted;
    public static final String DOWNLOAD_PROGRESS = otNotificationCenter.FileDownloadProgress;
    public static final String DOWNLOAD_COMPLETE = otNotificationCenter.FileDownloadComplete;
    public static final String DOWNLOAD_ERROR = otNotificationCenter.FileDownloadFailed;
    public static final String DOWNLOAD_CANCELED = otNotificationCenter.DocumentDownloadCancelled;

    public static final String DOWNLOAD_ADDED = otNotificationCenter.DocumentDownloadQueued;
    public static final String DOWNLOAD_REMOVED = otNotificationCenter.DocumentDownloadCancelled;
    public static final String DOWNLOAD_COMPLETED = otNotificationCenter.FileDownloadComplete;

    private DownloadNotifications() {
    }
}
