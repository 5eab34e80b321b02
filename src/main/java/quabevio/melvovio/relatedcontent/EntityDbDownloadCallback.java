package quabevio.melvovio.relatedcontent;

import java.util.List;

/**
 * Progress of the check (and download) of the resource-guide entity databases that first run and
 * the study page start.
 */
public interface EntityDbDownloadCallback {

    /** The databases are already on the device. */
    void onAlreadyDownloaded();

    /** A download of the databases has started. */
    void onDownloading();

    /** A data connection is up and toDownload holds the ids of the databases still to download. */
    void onDataConnection(List<Long> toDownload);

    /** The databases are missing and there is no connection to download them. */
    void onNoConnection();
}
