/*
 * Caches reading-plan audio clips on disk at root/<plan object id>/<day number>/<hash of URL>.wav.
 * get() returns the cached file or downloads it, holding a lock so only one lookup-or-download
 * runs at a time. DownloadNextSeventDaysTask, started by downloadNextSevenDays, builds a clip URL
 * for each assignment of the plan's uncompleted days and calls get(). It does this first for seven
 * days from the next unread day, then for every uncompleted day while the device is off cellular
 * data. removeCacheFor deletes one plan's whole directory.
 */
package quabevio.melvovio.audio.readingplans;

import android.os.AsyncTask;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;

import quabevio.melvovio.audio.util.AudioUtil;
import quabevio.melvovio.util.PlatformTaskExecutor;

import com.melvovio.bible.util.FileSystemUtil;

import core.otFoundation.device.otDevice;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executor;

import unnamed.Assignment;
import unnamed.AssignmentLocationResolver;
import unnamed.ConditionRunnable;
import unnamed.DailyReadingAssignment;
import unnamed.DatabaseAccess;
import unnamed.ItemList;
import unnamed.ReadingDay;
import unnamed.ReadingPlan2;
import unnamed.ReadingTemplate;
import unnamed.TemplateDay;
import unnamed.VerseChooserDataSource;

public class AudioHeaderCacheManager
{
    private final Object lock = new Object();

    private static final String root = FileSystemUtil.getInstance().getCurrentRootPath() + "/readingplans/audio";

    private static final AudioHeaderCacheManager ourInstance = new AudioHeaderCacheManager();

    private AudioHeaderCacheManager()
    {
        File temp = new File(root);
        if (!temp.exists())
        {
            temp.mkdir();
        }
    }

    /**
     * Both directories must exist before download opens its FileOutputStream, because that stream
     * does not create parent directories.
     */
    private void createPath(ReadingPlan2 p, ReadingDay d)
    {
        File objId = new File(root + "/" + p.GetObjectId());
        if (!objId.exists())
        {
            objId.mkdir();
        }
        File day = new File(root + "/" + p.GetObjectId() + "/" + ((TemplateDay) d).getDayNumber());
        if (!day.exists())
        {
            day.mkdir();
        }

    }

    private File download(String url, ReadingPlan2 p, ReadingDay d)
    {
        File downlobad = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try
        {
            // When offline, nothing is fetched and the method falls through to downloaded(), which
            // returns null unless the file already exists.
            if (offLine() == false)
            {
                createPath(p, d);
                URL Url = new URL(url);
                is = Url.openStream();
                DataInputStream dis = new DataInputStream(is);
                byte[] buffer = new byte[4096];
                int length;

                String filename = AudioReadingPlansUtil.getInstance().hashString(url);
                downlobad = new File(root + "/" + p.GetObjectId() + "/" + ((TemplateDay) d).getDayNumber() + "/" + filename + ".wav");
                fos = new FileOutputStream(downlobad);
                while ((length = dis.read(buffer)) > 0)
                {
                    fos.write(buffer, 0, length);
                }
            }
        } catch (Throwable t)
        {
            if (downlobad != null && downlobad.exists())
            {
                //In case of failure, we delete the file because it may be corrupted
                downlobad.delete();
            }
            t.printStackTrace();
            // Returning null here still runs the finally block, which closes both streams.
            return null;
        } finally
        {
            closeQuietly(fos);
            closeQuietly(is);
        }
        // The result comes from checking the disk again, so callers get a file only if one was
        // actually written.
        return downloaded(url, p, d);
    }

    private static void closeQuietly(Closeable c)
    {
        if (c != null)
        {
            try
            {
                c.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    private File downloaded(String url, ReadingPlan2 p, ReadingDay d)
    {
        File temp = null;
        String filename = AudioReadingPlansUtil.getInstance().hashString(url);
        File cb = new File(root + "/" + p.GetObjectId() + "/" + ((TemplateDay) d).getDayNumber() + "/" + filename + ".wav");
        if (cb.exists())
        {
            temp = cb;
        }
        return temp;
    }

    public static AudioHeaderCacheManager getInstance()
    {
        return ourInstance;
    }

    private boolean offLine()
    {
        boolean temp;
        if (otDevice.Instance().GetNetworkEnabledFlag() != 1)
        {
            temp = true;
        } else
            temp = false;
        return temp;
    }

    private static final Executor threadPoolExecutor = PlatformTaskExecutor.get();

    public static class DownloadNextSeventDaysTask extends AsyncTask<Void, Long, Void>
    {
        long planId;
        long audioproduct;
        private final ConditionVariable mWaitCondition = new ConditionVariable(false);
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final Runnable mWaitRunnable = new ConditionRunnable(mWaitCondition, 5);

        public DownloadNextSeventDaysTask(long planId, long audioproduct)
        {
            this.planId = planId;
            this.audioproduct = audioproduct;
        }

        private String BuildUrl(Assignment a)
        {
            // The path is the locale, such as "en-US", followed by buildPath, giving for example
            // ".../nowreading/en-US/1.3/1.4".
            return "https://speech.app.example/api/nowreading/" + Locale.getDefault().toString().replace("_", "-") + "/" + buildPath(a);
        }

        private void Wait(long milseconds)
        {
            // Posts the runnable to the main looper after the delay, then blocks this background
            // thread until mWaitCondition opens. close() resets the condition so the next Wait
            // blocks again.
            mHandler.postDelayed(mWaitRunnable, milseconds);
            mWaitCondition.block();
            mWaitCondition.close();
        }


        private String buildPath(final Assignment assignment)
        {
            VerseChooserDataSource vcds;
            DatabaseAccess book = (DatabaseAccess) AudioUtil.INSTANCE.GetAudioBook(audioproduct);
            vcds = new VerseChooserDataSource(book);

            DailyReadingAssignment dailyReadingAssignment = (DailyReadingAssignment) assignment;
            AssignmentLocationResolver startLocationHandle = dailyReadingAssignment.getStartLocationHandle();
            AssignmentLocationResolver endLocationHandle = dailyReadingAssignment.getEndLocationHandle();

            int book1 = (int) startLocationHandle.getBookNumber();
            int chapter1 = (int) startLocationHandle.getChapterNumber();
            int verse1 = (int) startLocationHandle.getVerseNumber();
            int book2 = (int) endLocationHandle.getBookNumber();
            int chapter2 = (int) endLocationHandle.getChapterNumber();
            int verse2 = (int) endLocationHandle.getVerseNumber();

            StringBuilder builder = new StringBuilder();

            // Math.max(1, 0) is 1, so whole chapters are requested when the range starts at verse
            // 1 and ends at the last verse of the end chapter. For example, book 1 chapter 3 verse
            // 1 through the last verse of book 1 chapter 4 gives "1.3/1.4".
            if (verse1 == Math.max(1, 0) && verse2 == vcds.getVerseCount(book2, chapter2))
            // start is verse 1 && end is the last verse
            {
                builder.append(book1).append(".").append(chapter1);
                builder.append("/").append(book2).append(".").append(chapter2);
            } else
            {
                chapter1 = chapter1 == 0 ? 0 : chapter1;
                verse1 = verse1 == 0 ? 0 : verse1;

                // An end chapter of 0 becomes the book's chapter count. Only then is an end verse
                // of 0 replaced, using the verse count of that chapter. For example, start 1.3.5
                // and end 1.4.0 in a 20-verse chapter gives "1.3.5/1.4.20".
                chapter2 = chapter2 == 0 ? vcds.getChapterCount(book2) : chapter2;
                verse2 = verse2 == 0 ? vcds.getVerseCount(book2, chapter2) : verse2;

                builder.append(book1).append(".").append(chapter1).append(".").append(verse1);
                builder.append("/").append(book2).append(".").append(chapter2).append(".").append(verse2);
            }
            return builder.toString();
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids)
        {

            ReadingPlan2 readingPlan2 = ReadingPlan2.findById(planId);
            ReadingDay readingDay = readingPlan2.getNextUnreadDay();

            ReadingTemplate readingTemplate = (ReadingTemplate) readingPlan2.getTemplate();
            ItemList itemList = readingTemplate.getDays();

            // Finds the index of the next unread day by comparing day numbers. If none matches,
            // position ends at the list size and the first loop does nothing.
            int position = 0;
            for (ReadingDay dayit : (ArrayList<ReadingDay>) itemList.items)
            {
                if (((TemplateDay) dayit).getDayNumber() == ((TemplateDay) readingDay).getDayNumber())
                {
                    break;
                }
                position++;
            }
            int end = position + 7;// add the next seven days clips
            // Each completed day pushes end out by one, so the loop runs until seven uncompleted
            // days are handled or the list ends. For example, from position 2 with days 3 and 5
            // completed, end grows from 9 to 11. Indices 2 through 10 are visited, and seven of
            // them are uncompleted.
            for (int d = position; d < end && d < itemList.items.size(); d++)
            {
                ReadingDay day = (ReadingDay) itemList.get(d);
                if (((TemplateDay) day).isCompleted(planId) == false)
                {
                    ArrayList<Assignment> assignments = ((TemplateDay) day).loadAssignments().items;
                    for (Assignment assignment : assignments)
                    {
                        String url = BuildUrl(assignment);
                        AudioHeaderCacheManager.getInstance().get(url, readingPlan2, (TemplateDay) day);
                    }
                } else
                {
                    // completed days do not count towards the seven
                    end++;
                }
            }

            // This second pass covers every uncompleted day from the start of the plan, including
            // days before the next unread day. Days cached by the first loop are found on disk by
            // get() and not fetched again.
            for (int d = 0; d < itemList.items.size(); d++)
            {
                ReadingDay day = (ReadingDay) itemList.get(d);
                // Stops the background pass as soon as the device reports cellular data.
                if (otDevice.Instance().IsOnCellularData())
                {
                    // The check runs before each day, so a switch to cellular ends the pass only
                    // after the day in progress finishes.
                    break;
                }
                if (((TemplateDay) day).isCompleted(planId) == false)
                {
                    ArrayList<Assignment> assignments = ((TemplateDay) day).loadAssignments().items;
                    for (Assignment assignment : assignments)
                    {
                        String url = BuildUrl(assignment);
                        AudioHeaderCacheManager.getInstance().get(url, readingPlan2, (TemplateDay) day);
                    }
                    // The pause follows only uncompleted days; completed days are skipped without
                    // waiting.
                    Wait(100);// short pause between days
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
        }

        @Override
        public void onProgressUpdate(Long... values)
        {
            super.onProgressUpdate(values);
        }
    }

    public void downloadNextSevenDays(long id, long productId)
    {
        DownloadNextSeventDaysTask task = new DownloadNextSeventDaysTask(id, productId);
        // Each call starts a separate task. Two tasks for the same plan both go through get(),
        // whose lock stops them writing the same file at once.
        task.executeOnExecutor(threadPoolExecutor, new Void[1]);
    }

    public File get(String url, ReadingPlan2 p, ReadingDay d)
    {
        File returnfile = null;
        synchronized (lock)
        {
            // Lookup and download happen inside one lock, so two threads asking for the same URL
            // cannot both download it. As a result, downloads for all plans run one at a time.
            returnfile = downloaded(url, p, d);
            if (returnfile == null)
            {
                returnfile = download(url, p, d);
            }
        }
        return returnfile;
    }

    public void removeCacheFor(ReadingPlan2 p)
    {
        final File root = new File(AudioHeaderCacheManager.root + "/" + p.GetObjectId());
        if (root.exists())
        {
            // Removes every cached day for this plan. A plan with no directory is left as it is.
            FileSystemUtil.getInstance().deleteDirectory(root);
        }
    }
}
