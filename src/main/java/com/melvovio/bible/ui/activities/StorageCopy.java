package com.melvovio.bible.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.melvovio.bible.util.FileSystemUtil;
import com.melvovio.bible.util.storageStates;

import quabevio.melvovio.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Moves the app's content to the other storage (internal or external) when a move was asked for,
 * showing a progress screen meanwhile. The content is copied, the old copy deleted, and the
 * screen that asked for the move is told "copy-complete" (it then restarts the app). When the copy
 * fails the content stays where it was and the new copy is removed.
 */
public class StorageCopy extends Activity {

    static final String EXTRA_RETURN_TO = "storage_copy_return_to";

    public static void show(Activity activity) {
        Intent intent = new Intent(activity, StorageCopy.class);
        intent.putExtra(EXTRA_RETURN_TO, activity.getClass().getName());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storage_copy);
        if (savedInstanceState == null) {
            new Thread(this::move, "StorageCopy").start();
        }
    }

    /** Back does nothing while the content is moving. */
    @Override
    public void onBackPressed() {
    }

    private void move() {
        FileSystemUtil fs = FileSystemUtil.getInstance();
        boolean toExternal = !storageStates.Instance().isExternal();
        String fromPath = fs.getCurrentRootPath();
        String toPath = toExternal ? fs.getExternalRootPath() : fs.getInternalRootPath();
        boolean moved = false;
        if (toPath != null && !toPath.equals(fromPath)) {
            File from = new File(fromPath);
            File to = new File(toPath);
            try {
                copyFolder(from, to);
                moved = true;
            } catch (IOException e) {
                moved = false;
            }
            if (moved) {
                deleteContents(from, fs);
            } else {
                deleteContents(to, fs);
            }
        }
        storageStates.Instance().moveFinished(moved);
        final boolean success = moved;
        new Handler(Looper.getMainLooper()).post(() -> finishMove(success));
    }

    private void finishMove(boolean success) {
        if (!success) {
            Toast.makeText(this, R.string.storage_copy_failed, Toast.LENGTH_LONG).show();
        }
        String returnTo = getIntent().getStringExtra(EXTRA_RETURN_TO);
        if (returnTo != null) {
            Intent back = new Intent().setClassName(this, returnTo);
            back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            back.putExtra("copy-complete", true);
            startActivity(back);
        }
        finish();
    }

    /** Copies everything under from into to, keeping the folder layout. */
    static void copyFolder(File from, File to) throws IOException {
        if (!to.isDirectory() && !to.mkdirs()) {
            throw new IOException("Can't make " + to);
        }
        File[] children = from.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            File target = new File(to, child.getName());
            if (child.isDirectory()) {
                copyFolder(child, target);
            } else {
                try (InputStream in = new FileInputStream(child); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[64 * 1024];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    /** Empties the folder but keeps it: the app's storage roots belong to the system. */
    private static void deleteContents(File folder, FileSystemUtil fs) {
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    fs.deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
    }
}
