package quabevio.melvovio.audio.dash.downloaders.service.downloaders;

import android.content.Context;

import quabevio.melvovio.audio.dash.downloaders.service.downloaders.events.DownloadControllerFinishedEvent;
import quabevio.melvovio.audio.events.EventBusAudio;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The audio download queue: tasks run one at a time in the order queued. Tasks that have run
 * stay listed (the "post queue") until the queue is empty, when DownloadControllerFinishedEvent
 * is posted.
 */
public class DownloadController {

    private final Context context;
    private final List<AudioDownloader> queue = new ArrayList<>();
    private final List<AudioDownloader> postQueue = new ArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public DownloadController(Context context) {
        this.context = context;
    }

    public void que(AudioDownloader downloader) {
        synchronized (this) {
            queue.add(downloader);
        }
        worker.execute(() -> {
            if (!downloader.isCanceled()) {
                downloader.run();
            }
            boolean empty;
            synchronized (DownloadController.this) {
                queue.remove(downloader);
                postQueue.add(downloader);
                empty = queue.isEmpty();
                if (empty) {
                    postQueue.clear();
                }
            }
            if (empty) {
                EventBusAudio.getDefault().post(new DownloadControllerFinishedEvent());
            }
        });
    }

    /** The tasks queued or running. */
    public synchronized List<TaskInfo> getTasksInfo() {
        List<TaskInfo> tasks = new ArrayList<>();
        for (AudioDownloader downloader : queue) {
            tasks.add(downloader.getTaskInfo());
        }
        return tasks;
    }

    /** The tasks queued or running, and those already run since the queue was last empty. */
    public synchronized List<TaskInfo> getTasksInfoWithPostQ() {
        List<TaskInfo> tasks = new ArrayList<>();
        for (AudioDownloader downloader : postQueue) {
            tasks.add(downloader.getTaskInfo());
        }
        tasks.addAll(getTasksInfo());
        return tasks;
    }

    public synchronized void stopDownloadProduct(long product) {
        for (AudioDownloader downloader : queue) {
            if (downloader.getProduct() == product) {
                downloader.cancel();
            }
        }
    }

    public synchronized void stopDownloadBook(long product, int book) {
        for (AudioDownloader downloader : queue) {
            if (downloader.getProduct() == product && downloader.getBook() == book) {
                downloader.cancel();
            }
        }
    }
}
