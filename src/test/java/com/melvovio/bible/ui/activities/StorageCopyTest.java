/*
 * Runs the StorageCopy screen end to end. A book file is written under the internal root and a
 * move is requested through storageStates. The copy screen is then started from a plain activity,
 * and the test polls until the move flag clears. It checks that the file now exists only under the
 * external root with the same bytes, that the current root points there, and that the copy screen
 * started the asking activity with copy-complete set and is finishing.
 */
package com.melvovio.bible.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.melvovio.bible.util.FileSystemUtil;
import com.melvovio.bible.util.storageStates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A requested move of the library: the content goes from internal to external storage, the app
 * then uses the external copy, the request is cleared, and the screen that asked is told the copy
 * is complete.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageCopyTest {

    @Test
    public void movesTheLibraryToTheOtherStorage() throws Exception {
        // Reports external storage as mounted so the external root can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileSystemUtil fs = FileSystemUtil.getInstance();
        File book = new File(fs.getInternalRootPath(), "books/kjv.pdb");
        book.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write("In the beginning".getBytes(StandardCharsets.UTF_8));
        }
        // Marks a move as pending while the library is still internal, the starting state the next
        // two assertions confirm.
        storageStates.Instance().setupMoveState();
        assertTrue(storageStates.Instance().needsMoving());
        assertFalse(storageStates.Instance().isExternal());

        ActivityController<Activity> mainController = Robolectric.buildActivity(Activity.class).setup();
        Activity main = mainController.get();
        StorageCopy.show(main);
        // StorageCopy.show starts the copy screen from main, and the recorded intent is used to
        // build that screen.
        Intent started = shadowOf(main).getNextStartedActivity();
        ActivityController<StorageCopy> copy = Robolectric.buildActivity(StorageCopy.class, started).setup();

        // needsMoving is polled every 20 ms for at most 10 s, so a move that never completes fails
        // the assertions below instead of hanging the test.
        long deadline = System.currentTimeMillis() + 10_000;
        while (storageStates.Instance().needsMoving() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // A short extra wait and an idle main looper let work posted after the flag clears run
        // before the checks, such as starting the asking screen.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(storageStates.Instance().needsMoving());
        assertTrue(storageStates.Instance().isExternal());
        File moved = new File(fs.getExternalRootPath(), "books/kjv.pdb");
        assertEquals(fs.getExternalRootPath(), fs.getCurrentRootPath());
        assertEquals("In the beginning", new String(Files.readAllBytes(moved.toPath()), StandardCharsets.UTF_8));
        assertFalse(book.exists());

        Intent back = shadowOf(copy.get()).getNextStartedActivity();
        assertEquals(Activity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("copy-complete", false));
        assertTrue(copy.get().isFinishing());
        copy.pause().stop().destroy();
        mainController.pause().stop().destroy();

        // The app's singletons keep the first test's internal folder for the rest of the run: put the content back.
        File internal = new File(fs.getInternalRootPath());
        internal.mkdirs();
        // Moves each top-level entry back under the internal root, so a later test finds the
        // content where the singletons expect it.
        for (File f : new File(fs.getExternalRootPath()).listFiles()) {
            f.renameTo(new File(internal, f.getName()));
        }
    }
}
