package core.otBook.library.drm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import core.otBook.library.otLibrary;
import quabevio.melvovio.QuabeVioApplication;
import unnamed.AppServices;
import unnamed.FileDirectory;
import unnamed.ManifestLoader;

/**
 * A downloaded DRM manifest whose signature does not match its content is taken into the library's
 * manifest folder and read there, but refused: no manifest is loaded and no product key comes out
 * of it.
 */
@RunWith(RobolectricTestRunner.class)
public class DRMManifestRefusedTest {
    /** The manifest file's two parts, each as "-", its byte count and one separator byte before it. */
    private static void writeManifest(File file, String content, String signature) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("-" + content.length() + "\n" + content + "\n-" + signature.length() + "\n" + signature)
                    .getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void aManifestWithAnAlteredSignatureIsRefused() throws Exception {
        QuabeVioApplication.getInstance().initializeCoreDataOnFirstLaunchIfNeeded();
        File downloads = new File(RuntimeEnvironment.getApplication().getCacheDir(), "manifests");
        assertTrue(downloads.isDirectory() || downloads.mkdirs());
        writeManifest(new File(downloads, "manifest.xml"), "c2FtcGxlIG1hbmlmZXN0IGNvbnRlbnQ=",
                "AAECAwQFBgcICQoLDA0ODxAREhMUFRYXGBkaGxwdHh8=");

        otLibrary.Instance().FileFound(new FileDirectory(downloads).getFile("manifest.xml"), 0);

        // The manifest was taken in: it now stands where the DRM manager reads the bundled one.
        assertFalse(new File(downloads, "manifest.xml").exists());
        FileDirectory bundled = ((FileDirectory) AppServices.getUserData()).getDirectory(ManifestLoader.folderNameFor(-1L));
        assertNotNull(bundled.getFile("manifest.xml"));
        // ...and refused there.
        DRMManager drm = DRMManager.Instance();
        assertNull(drm.loadManifest(-1L));
        assertNull(drm.findProductEntry(8080L));
        assertNull(drm.loadProductFile(8080L));
    }
}
