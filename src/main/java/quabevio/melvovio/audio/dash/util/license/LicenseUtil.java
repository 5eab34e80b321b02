package quabevio.melvovio.audio.dash.util.license;

import android.content.Context;
import android.util.Base64;

import quabevio.melvovio.audio.dash.util.AudioCache;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The offline Widevine licence (its key set id, Base64) of one key of an audio product, kept as
 * a file named by the key id in the product's "licenses" folder. Playback hands the key set id
 * to the DRM session; the CDM itself enforces the licence's terms.
 */
public class LicenseUtil {

    private static final String FOLDER = "licenses";

    private final Context context;
    private final String productId;
    private String kid;

    public LicenseUtil(Context context, String productId, String kid) {
        this.context = context;
        this.productId = productId;
        this.kid = kid;
    }

    private static File folder(String productId) {
        return AudioCache.getInstance().createFile(productId, FOLDER);
    }

    private File file() {
        return kid == null ? null : new File(folder(productId), kid);
    }

    public void write(String licence) {
        File file = file();
        if (file == null) return;
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(licence.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            file.delete();
        }
    }

    /** The stored licence, or null. */
    public String read() {
        File file = file();
        if (file == null || !file.exists()) return null;
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The stored key set id for the DRM session, or null when there is no licence. */
    public byte[] getKeySetId() {
        String licence = read();
        if (licence == null || licence.isEmpty()) return null;
        try {
            return Base64.decode(licence, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** True when a licence is stored for this key. */
    public boolean valid() {
        return getKeySetId() != null;
    }

    /**
     * A track downloaded under an earlier key whose licence file was named differently: take
     * the product's most recent stored licence for it.
     */
    public void tryOldLicenseForPreviouslyDownloadedFilesOnly() {
        File[] files = folder(productId).listFiles();
        if (files == null) return;
        File newest = null;
        for (File f : files) {
            if (f.isFile() && (newest == null || f.lastModified() > newest.lastModified())) {
                newest = f;
            }
        }
        if (newest != null) {
            this.kid = newest.getName();
        }
    }

    /** Deletes every stored licence of every product. */
    public static void removeLicenses() {
        // createCacheFolder("") is the audio cache root, whose folders are the products.
        File[] products = AudioCache.getInstance().createCacheFolder("").listFiles();
        if (products == null) return;
        for (File product : products) {
            File licences = new File(product, FOLDER);
            File[] files = licences.listFiles();
            if (files == null) continue;
            for (File f : files) {
                f.delete();
            }
        }
    }
}
