package com.melvovio.path;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.QuabeVioMainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.SettingsManager;
import unnamed.TextFont;

/**
 * Moves the application's content from the old MelvoVio directory on external storage
 * into the application's external files directory
 */
public class FileMigrator extends Activity {
    protected static final String TAG = FileMigrator.class.getSimpleName();

    /**
     * Set to true on the main activity intent only after a successful migration.
     */
    public static final String MIGRATION_COMPLETE = "migration-complete";

    private ProgressBar mProgressBar;
    private AsyncTask<Void, Integer, Void> mTask;

    /**
     * Static method to start the migrator
     *
     * @param context Activity on which to apply the loading dialog
     */
    public static void showMigrationDialog(Activity context) {
        // Runs as a separate activity on top of the caller.
        context.startActivity(new Intent(context, FileMigrator.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.progress_dialog);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // Recreated (the device rotated): the task the first one started goes on moving the
        // folder and starts the main activity; a second one would move the default folder.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        moveFiles();
    }

    private void moveFiles() {
        // Do the whole process in the background
        mTask = new AsyncTask<Void, Integer, Void>() {
            File oldDir;
            File newDir;
            boolean mSuccess;

            @Override
            protected void onPreExecute() {
                // Resolved on the UI thread before the background work starts. getOldFilesDir also
                // clears the stored custom path.
                oldDir = getOldFilesDir(FileMigrator.this);
                newDir = QuabeVioApplication.getInstance().getExternalFilesDir(null);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (mSuccess) {
                    // On success the app is set up before the main activity starts, and the
                    // first-run font and orientation defaults are written only on this path.
                    finish();

                    // if successful, start up the application
                    QuabeVioApplication.getInstance().setup();
                    Intent mainActivity = new Intent(FileMigrator.this, QuabeVioMainActivity.class);
                    mainActivity.putExtra(MIGRATION_COMPLETE, true);
                    FileMigrator.this.startActivity(mainActivity);

                    setFirstRunFont(getApplicationContext());
                    setFirstRunOrientationLock(getApplicationContext());
                } else {
                    Toast.makeText(FileMigrator.this, "Error during file migration", Toast.LENGTH_SHORT).show();
                    FileMigrator.this.finish();
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // Values arrive as (pos, max). Integer.MIN_VALUE and MAX_VALUE switch the bar to
                // indeterminate, and pos 0 sets the maximum. For 40 files the bar gets 0..39 of 40
                // before the final indeterminate phase.
                int pos = values[0];
                int max = values[1];
                switch (pos) {
                    case Integer.MAX_VALUE:
                    case Integer.MIN_VALUE:
                        mProgressBar.setIndeterminate(true);
                        return;
                    case 0:
                        mProgressBar.setMax(max);
                        break;
                    default:
                        break;
                }
                mProgressBar.setProgress(pos);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // The bar is indeterminate while the file list is gathered.
                    publishProgress(Integer.MIN_VALUE, 0);

                    // first, we get the size of the migration
                    List<File> files = new ArrayList<File>();
                    getAllFiles(oldDir, files);

                    publishProgress(0, files.size());
                    // then, we copy all of the files
                    for (int i = 0; i < files.size(); i++) {
                        File f = files.get(i);
                        copyFile(f, oldDir, newDir);
                        publishProgress(i, files.size());
                    }
                    // The bar is indeterminate again while the old tree is deleted. Deletion runs
                    // only after every copy finished without an exception.
                    publishProgress(Integer.MAX_VALUE, 0);

                    // then, we delete the old dir
                    deleteDirectory(oldDir);
                    mSuccess = true;
                } catch (Exception e) {
                    // Any exception keeps the old directory. Files copied up to that point stay in
                    // the new directory.
                    mSuccess = false;
                    Log.e(TAG, "Couldn't migrate Files", e);
                }
                return null;
            }
        };

        // executeOnExecutor exists only from API 11. Below that, execute is used.
        if (Build.VERSION.SDK_INT >= 11) {
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mTask.execute();
        }
    }

    private List<File> getAllFiles(File dir, List<File> files) {
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            for (File child : children) {
                getAllFiles(child, files);
            }
        } else {
            String path = dir.getPath();
            // Files under any "libraries" directory are left out of the copy, but deleteDirectory
            // still removes them along with the rest of the old tree.
            if (!path.contains(File.separator + "libraries" + File.separator)) {
                files.add(dir);
            }
        }
        return files;
    }


    private void copyFile(File inFile, File oldRoot, File newRoot) throws IOException {
        // exclude nomedia files
        if (inFile.getName().endsWith(".nomedia")) return;

        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            // Canonical paths are compared, so symbolic links are resolved before re-rooting.
            File outFile = reRootFile(inFile, oldRoot, newRoot);

            // null path will be returned if file is not under the old root
            if (outFile == null) {
                return;
            }

            // ensure directory exists
            File parentDir = outFile.getParentFile();
            parentDir.mkdirs();

            fis = new FileInputStream(inFile);
            // Any existing file at the target is overwritten.
            fos = new FileOutputStream(outFile);

            FileChannel src = fis.getChannel();
            FileChannel dest = fos.getChannel();
            long size = src.size();
            long done = 0;
            while (done < size) {
                long n = src.transferTo(done, size - done, dest);
                if (n <= 0) {
                    throw new IOException("Incomplete copy of " + inFile.getPath());
                }
                done += n;
            }
        } finally {
            // Both streams are closed in finally, so the copy never leaves them open on failure.
            if (fis != null) {
                fis.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Works depth-first: children are deleted before their directory. Only the result of deleting
     * the top directory is returned.
     */
    private boolean deleteDirectory(File directory) {
        if (directory.exists()) {
            File[] files = directory.listFiles();

            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDirectory(f);
                } else {
                    f.delete();
                }
            }
        }
        return directory.delete();
    }

    private File reRootFile(File dir, File oldRoot, File newRoot) throws IOException {
        String path = dir.getCanonicalPath();
        String oldPath = oldRoot.getCanonicalPath();
        // Example: "/sdcard/MelvoVio/a/b.txt" split on "/sdcard/MelvoVio" gives ["",
        // "/a/b.txt"], which maps to newRoot/a/b.txt. A path outside the old root gives no second
        // part and returns null.
        String[] split = path.split(Pattern.quote(oldPath));
        if (split.length > 1) {
            return new File(newRoot, split[1]);
        }

        return null;
    }

    private static File getOldFilesDir(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String customPath = prefs.getString("otDirManualPath", null);
        // remove the pref, so if this fails, we won't try to reopen it
        prefs.edit().putString("otDirManualPath", null).apply();

        // A custom path "/mnt/x" gives "/mnt/x/MelvoVio". Otherwise the external storage root is
        // used.
        if (customPath == null) {
            customPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        String otfp = customPath + "/MelvoVio";
        return new File(otfp);
    }

    private static void setFirstRunFont(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // set the default to SourceSansPro
        prefs.edit().putString("font-face-" + Integer.toString(110), "SourceSansPro").commit();
        prefs.edit().putString("font-face-" + Integer.toString(159), "SourceSansPro").commit();
        // For keys 110 and 159, both the stored preference and the live setting are updated.
        TextFont bf = SettingsManager.getInstance().getFont(110);
        TextFont cf = SettingsManager.getInstance().getFont(159);
        bf.setFace("SourceSansPro");
        cf.setFace("SourceSansPro");
        SettingsManager.getInstance().setFont(110, bf);
        SettingsManager.getInstance().setFont(159, cf);
    }

    private static void setFirstRunOrientationLock(Context context) {
        // Set the default orientation lock setting to -1
        SettingsManager.getInstance().setInt64(1243, true, -1L);
    }

    /**
     * By default no need for file migration
     */
    public static boolean shouldMigrate(Context context) {
        // Always false, so this check never triggers a migration.
        return false;
    }
}
