/*
 * Reports a DASH download's progress by polling the downloader every 500 ms on the audio download
 * executor and posting a DashDownloadMonitorEvent on EventBusAudio each time the percentage
 * changes. monitor starts the polling task and stop cancels it; the same PassThroughData object
 * carries the latest percentage in every event.
 */
package quabevio.melvovio.audio.dash.downloaders.service.downloaders.util;

import android.content.Context;
import android.os.AsyncTask;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.audio.dash.executors.AudioDownloadExecutor;
import quabevio.melvovio.audio.events.EventBusAudio;


import java.util.concurrent.Executor;

public class DashDownloadMonitor
{
    PassThroughData data;
    AsyncTask<Void, Void, Void> task;
    private Context context = QuabeVioApplication.getInstance();
    private DashDownloader downloader = null;
    private static final Object lock = new Object();
    private Executor threadPoolExecutor;

    public DashDownloadMonitor(DashDownloader downloader, PassThroughData data)
    {
        AudioDownloadExecutor.Instance();
        threadPoolExecutor = AudioDownloadExecutor.get();

        this.data = data;
        this.downloader = downloader;
    }

    public void monitor()
    {
        task = new DashDownloadMonitorTask(downloader, data);
        // Runs on the audio download executor rather than AsyncTask's default one; the single null
        // argument is ignored.
        task.executeOnExecutor(threadPoolExecutor, new Void[1]);
    }

    public void stop()
    {
        // Requires monitor to have run, since task is null before that. cancel(false) does not
        // interrupt; the loop stops at its next isCancelled check, within about 500 ms.
        task.cancel(false);
    }

    class DashDownloadMonitorTask extends AsyncTask<Void, Void, Void>
    {
        private DashDownloader downloader;
        PassThroughData data;
        Context context = QuabeVioApplication.getInstance();

        public DashDownloadMonitorTask(DashDownloader downloader, PassThroughData data)
        {
            this.data = data;
            this.downloader = downloader;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // Starting at -1 guarantees the first reading is posted. Example: readings 0, 40, 40,
            // 100 post events for 0, 40 and 100, then the loop ends.
            Float lastPercent = -1f;

            Thread.currentThread().setName(DashDownloadMonitorTask.this.getClass().getName() + " id=" + Thread.currentThread().getId());

            // Poll the downloader and post an event whenever the percentage changes
            while( (isCancelled() == false) && (downloader.getDownloadPercentage() != 100.f) )
            {
                try { Thread.sleep(500L); } catch (Throwable e) { e.printStackTrace(); }

                float percent = downloader.getDownloadPercentage();
                if (percent != lastPercent)
                {
                    data.setPercent( percent );

                    EventBusAudio.getDefault().post(new DashDownloadMonitorEvent(data));

                    lastPercent = percent;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {}
    }

}
