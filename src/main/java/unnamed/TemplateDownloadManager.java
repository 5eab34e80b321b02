/*
 * Queues template downloads by id and handles their results. requestTemplateDownload records the
 * id in templateIds and queues it. VisitChild, given a child task, installs reading-template
 * files, posts TEMPLATE_DOWNLOAD_FAILED_NOTIFICATION for ids that produced nothing, and clears
 * those ids from templateIds. Every access to templateIds in this class holds requestLock, so an
 * id stays pending from its request until its result is visited.
 */
package unnamed;

import core.otFoundation.application.otNotificationCenter;

import java.util.Iterator;

public class TemplateDownloadManager extends DocumentDownloadManager {
    /**
     * Created by the first getInstance call and reused afterwards.
     */
    public static TemplateDownloadManager instance = null;

    public final Object requestLock = new Object();
    /**
     * Ids that are queued and not yet resolved; an id present here blocks a repeat request until
     * VisitChild removes it.
     */
    public final JsonSet templateIds = new JsonSet(new Long[0]);

    public static TemplateDownloadManager getInstance() {
        if (instance == null) {
            instance = new TemplateDownloadManager();
        }
        return instance;
    }

    @Override
    public final ProductManifestDownloader createDownloadGroup(String name, ItemList itemList, boolean force) {
        return new TemplateDownloadRequest(itemList, "template_id", force);
    }

    /**
     * Ids below 1 are ignored. The check and the add share requestLock, so concurrent calls for one id
     * queue it only once. The queue call runs outside the lock.
     */
    public final void requestTemplateDownload(long templateId) {
        if (templateId >= 1) {
            synchronized (requestLock) {
                if (templateIds.items.contains(Long.valueOf(templateId))) {
                    return;
                }
                templateIds.add(templateId);
            }
            queueDefinitions(new ObjectArray(Long.class, new Long[]{Long.valueOf(templateId)}, 1, false), "template_id", true);
        }
    }

    @Override
    public final void VisitChild(Task2 task, int i) {
        super.VisitChild(task, i);
        DocumentDownloadTask documentDownloadTask = OTBaseObject.asType(task, DocumentDownloadTask.class);
        if (documentDownloadTask != null) {
            DownloadFinishedEvent downloadFinishedEvent = documentDownloadTask.event;
            if (downloadFinishedEvent == null) {
                return;
            }
            long id = downloadFinishedEvent.id;
            QueryResult2 results = downloadFinishedEvent.products;
            LibraryDownload libraryDownload;
            // With no products, no file is found, and the failure path below runs when the id is
            // positive.
            if (results == null || results.items.size() == 0) {
                libraryDownload = null;
            } else {
                libraryDownload = (LibraryDownload) results.get(0L);
            }
            // The file is stored under the download's manifest name, else its pending text (as
            // DocumentDownloadTask saves it and InstallRecord finds it).
            TextString name = libraryDownload == null ? null : libraryDownload.getManifestName();
            TextString pendingText = libraryDownload == null ? null : name != null && name.value.length() > 0 ? name : libraryDownload.getPendingText();
            DatabaseFile file = libraryDownload != null ? ((FileDirectory) libraryDownload.getFileInfo()).getFile(pendingText.value) : null;
            if (file != null) {
                DailyReadingManager manager = DailyReadingManager.getInstance();
                manager.getClass();
                // Only files named like readingtemplate_12.sqlite, with the prefix matched in any
                // case, are installed; other downloaded files get neither an install nor a failure
                // notice.
                if (pendingText.startsWithIgnoreCase("readingtemplate_") && pendingText.endsWithOption(".sqlite", false)) {
                    DailyReadingManager.getInstance().installTemplateFile(file, false);
                    DailyReadingLoader dailyReadingLoader = (DailyReadingLoader) DailyReadingLoader.FACTORY.getValue();
                    long eventId = downloadFinishedEvent.id;
                    // The finished id is also removed from the loader's network collection, under
                    // the loader's own target lock.
                    synchronized (dailyReadingLoader.target) {
                        dailyReadingLoader.network.remove(Long.valueOf(eventId));
                    }
                }
            }
            if (file == null && id > 0) {
                otNotificationCenter.Instance().PostNotification(this, "TEMPLATE_DOWNLOAD_FAILED_NOTIFICATION", new TimestampId(id));
            }
            // Removed on success and failure alike, so the same id can be requested again.
            synchronized (requestLock) {
                templateIds.remove(id);
            }
        }
        TemplateDownloadRequest templateRequest = OTBaseObject.asType(task, TemplateDownloadRequest.class);
        if (templateRequest != null) {
            KeyedStore keyedStore = templateRequest.documentsById;
            if (keyedStore != null) {
                // No failure is reported once any document of the request has finished.
                Iterator<Long> keys = keyedStore.iterator();
                while (keys.hasNext()) {
                    DownloadFinishedEvent event = (DownloadFinishedEvent) keyedStore.getValue(keys.next());
                    // One finished document is enough to return early and skip the failure loop
                    // below.
                    if (event.isFinished()) {
                        return;
                    }
                }
            }
            // Reached when no document finished or none are recorded: every product id of the
            // request gets a failure notice and is released from templateIds.
            Iterator<Long> iterator = templateRequest.productIds.iterator();
            while (iterator.hasNext()) {
                long failedId = iterator.next().longValue();
                otNotificationCenter.Instance().PostNotification(this, "TEMPLATE_DOWNLOAD_FAILED_NOTIFICATION", new TimestampId(failedId));
                synchronized (requestLock) {
                    templateIds.remove(failedId);
                }
            }
        }
    }
}
