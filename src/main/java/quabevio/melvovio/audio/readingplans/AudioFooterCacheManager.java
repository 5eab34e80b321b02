/*
 * Keeps a directory of spoken footer clips and hands them out one at a time in rotation.
 * DownloadAllClipsTask is started by downloadAllClips on the shared executor. It fetches a JSON
 * list of clip URLs for the device locale, downloads each URL that has no file yet, then deletes
 * files whose names match no listed URL. get() walks the directory listing using a position
 * counter kept in private shared preferences, so successive calls return successive files.
 */
package quabevio.melvovio.audio.readingplans;

import android.content.Context;
import android.os.AsyncTask;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.util.PlatformTaskExecutor;

import com.melvovio.bible.util.FileSystemUtil;

import core.otFoundation.device.otDevice;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Scanner;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BuilderUtils;
import unnamed.StackLogger;

public class AudioFooterCacheManager
{
    private final Object lock = new Object();

    private static final String key = "AUDIO_FOOTER_CACHE_POSITION";
    private static final String filekey = key + "_FILE";
    /**
     * Clips sit directly in this directory as the hashString of their URL plus ".wav". download,
     * downloaded and removeOld all build the name this same way.
     */
    private static final String root = FileSystemUtil.getInstance().getCurrentRootPath() + "/readingplans/audio/footer";

    /**
     * ourInstance is built during class initialization, before context and threadPoolExecutor are
     * assigned, so the constructor must not touch those fields.
     */
    private static final AudioFooterCacheManager ourInstance = new AudioFooterCacheManager();

    public static String getRootPath()
    {
        return root;
    }

    private AudioFooterCacheManager()
    {
        File temp = new File(root);
        if (temp.exists() == false)
            temp.mkdir();
    }

    private int getCurrentPosition()
    {
        return context.getSharedPreferences(filekey, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static AudioFooterCacheManager getInstance()
    {
        return ourInstance;
    }

    private void incrementSavePosition(int current)
    {
        // commit writes to disk before returning. The stored value is one past the position just
        // served.
        context.getSharedPreferences(filekey, Context.MODE_PRIVATE).edit().putInt(key, current + 1).commit();
    }

    private static final Executor threadPoolExecutor = PlatformTaskExecutor.get();
    private static final Context context             = QuabeVioApplication.getInstance();

    public static class DownloadAllClipsTask extends AsyncTask<Void, Long, Void>
    {
        private String buildUrl()
        {
            // Locale.getDefault().toString() gives forms such as "en_US", which appear in the path
            // as "en-US".
            return BuilderUtils.concat3("https://speech.app.example/api/messages/", Locale.getDefault().toString().replace("_", "-"),  "/completed");
        }

        private void download(String url) {
            File downlobad = null;
            try
            {
                if (offLine() == false)
                {
                    URL Url = new URL(url);
                    InputStream is = null;
                    is = Url.openStream();
                    FileOutputStream fos = null;
                    try {
                    DataInputStream dis = new DataInputStream(is);
                    byte[] buffer = new byte[4096];
                    int length;

                    // The file name comes from hashString of the URL, which lets downloaded() find
                    // the file and removeOld match it against the URL list.
                    String filename = AudioReadingPlansUtil.getInstance().hashString(url);
                    downlobad = new File(AudioFooterCacheManager.getRootPath() + "/" + filename + ".wav");

                    fos = new FileOutputStream(downlobad);
                    // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                    while ((length = dis.read(buffer)) > 0) {
                        fos.write(buffer, 0, length);
                    }
                    } finally {
                        try {
                            if (fos != null)
                                fos.close();
                        } finally {
                            is.close();
                        }
                    }
                }
            }catch (Throwable t)
            {
                // downlobad is set only after the stream has opened, so a failure while connecting
                // leaves no file to delete.
                if(downlobad != null && downlobad.exists()) {
                    //In case of failure, we delete the file because it may be corrupted
                    downlobad.delete();
                }
                t.printStackTrace();
            }
        }

        private void downloadall()
        {
            try
            {
                String json_url = buildUrl();
                Scanner scanner = new Scanner(new URL(json_url).openStream(),"UTF-8");
                String rawResult;
                try {
                    // The \A delimiter matches only at the start of input, so next() returns the
                    // whole response body as one string.
                    rawResult = scanner.useDelimiter("\\A").next();
                } finally {
                    scanner.close();
                }

                JSONObject jsonObject = new JSONObject(rawResult);
                JSONArray   urls = jsonObject.getJSONArray("urls");
                ArrayList<String> urllist = new ArrayList<>();
                for(int i = 0 ; i < urls.length(); i++)
                {
                    urllist.add(urls.getString(i));
                }

                for(String url : urllist)
                {
                    // Only URLs with no file on disk are fetched. A failed download leaves no
                    // partial file, so the URL is tried again on the next run.
                    if(downloaded(url) == null)
                        download(url);
                }
                // removeOld runs even if some downloads failed. It keeps any file whose base name
                // equals a listed URL's hash, ignoring case.
                removeOld(urllist);
            }catch (Throwable t)
            {
                t.printStackTrace();
            }
        }

        private File downloaded(String url)
        {
            File temp = null;
            String filename = AudioReadingPlansUtil.getInstance().hashString(url);
            File cb = new File(AudioFooterCacheManager.getRootPath() + "/" + filename + ".wav");
            if(cb.exists())
            {
                temp = cb;
            }
            return temp;
        }

        private boolean offLine()
        {
            boolean temp;
            if(otDevice.Instance().GetNetworkEnabledFlag() != 1)
            {
                temp = true;
            }else
                temp = false;
            return temp;
        }

        private void removeOld(List<String> urls)
        {
            ArrayList<String> files = new ArrayList<>();
            for(String url : urls)
            {
                String hash = AudioReadingPlansUtil.getInstance().hashString(url);
                files.add(hash);
            }
            String[] list = new File(AudioFooterCacheManager.getRootPath()).list();
            // If the directory cannot be listed, requireNonNull throws, and downloadall's catch
            // logs the exception.
            for(String file : Objects.requireNonNull(list)) {
                String baseName = file.substring(0, file.lastIndexOf("."));
                boolean isInRange = false;
                for(String f : files)
                {
                    if(f.equalsIgnoreCase(baseName)){
                        isInRange = true;
                        break;
                    }
                }
                if(isInRange == false) {
                    StackLogger.getInstance().logCaller();
                    File tempfile = new File(AudioFooterCacheManager.getRootPath() + "/" + baseName + ".wav");
                    tempfile.delete();
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids)
        {
            downloadall();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        public void onProgressUpdate(Long... values)
        {
            super.onProgressUpdate(values);
        }
    }

    public void downloadAllClips()
    {
        DownloadAllClipsTask task = new DownloadAllClipsTask();
        // doInBackground never reads the single-element Void array.
        task.executeOnExecutor(threadPoolExecutor, new Void[1]);
    }

    public File get() {
        synchronized (lock) {
            File returnItem = null;
            File root = new File(AudioFooterCacheManager.getRootPath());
            String[] files = root.list();
            int currentPosition = getCurrentPosition();
            Objects.requireNonNull(files);
            // Wraps the stored position back to 0 once it runs past the listing. With three files,
            // a stored 3 serves files[0] and stores 1, and a stored 1 serves files[1] and stores
            // 2. With no files, it stores 1 and returns null.
            if (currentPosition > files.length - 1) {
                currentPosition = 0;
            }
            incrementSavePosition(currentPosition);
            int position = 0;
            // File.list returns names in no guaranteed order, so the rotation follows whatever
            // order the file system reports.
            for (String path : files) {
                if (position == currentPosition) {
                    returnItem = new File(AudioFooterCacheManager.getRootPath() + "/" + path);
                    break;
                }
                position++;
            }
            return returnItem;
        }
    }
}
