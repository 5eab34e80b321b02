package unnamed;

import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.exception.otException;

/**
 * Downloads the files of one manifest document (its LibraryDownload entries) into their folders,
 * one FileDownloadTask each. Progress goes to the running download and is posted as
 * FileDownloadProgress; the document ends in state 3 (done) or 4 (failed, the task throws so its
 * runner reports an error).
 */
public class DocumentDownloadTask extends OTBaseObject implements Task2 {
    public final DownloadFinishedEvent event;
    /** The same document, under the name the download manager reads it. */
    public final DownloadFinishedEvent item;
    public LibraryDownload current;

    public DocumentDownloadTask(DownloadFinishedEvent event) {
        this.event = event;
        this.item = event;
    }

    public final void reportProgress(long bytesRead) {
        LibraryDownload download = this.current;
        if (download == null) {
            return;
        }
        synchronized (download.lock) {
            download.bytesDownloaded = bytesRead;
        }
        otNotificationCenter.Instance().PostNotification(this, "FileDownloadProgress", download);
    }

    @Override
    public final String TaskName() {
        return "com.melvovio.biblestudy.documentDownloadTask";
    }

    @Override
    public final void doTask(CancellationToken cancellation) {
        this.event.setState(2);
        JsonArray downloads = this.event.getLibraryDownloads();
        try {
            for (int i = 0; i < downloads.items.size(); i++) {
                if (cancellation.cancelRequested.get()) {
                    this.event.setState(4);
                    return;
                }
                LibraryDownload download = (LibraryDownload) downloads.get(i);
                this.current = download;
                download.setState(2);
                download.startTimeMillis = System.currentTimeMillis();
                FileDownloadTask fileTask = new FileDownloadTask();
                fileTask.session = new RequestAuthenticator(HttpMethod.GET, download.getPendingText().value, 1);
                fileTask.folder = download.getFileInfo();
                TextString name = download.getManifestName();
                fileTask.destinationName = name != null && name.value.length() > 0 ? name.value : download.getPendingText().value;
                fileTask.runDownload(cancellation, this);
                download.setState(3);
                if (this.event.remaining > 0) {
                    this.event.remaining--;
                }
            }
        } catch (otException e) {
            if (this.current != null) {
                this.current.setState(4);
            }
            this.event.setState(4);
            throw e;
        } finally {
            this.current = null;
        }
        this.event.setState(cancellation.cancelRequested.get() ? 4 : 3);
    }
}
