/*
 * Manages an on-disk audio area in the current root path's audio/cache folder, laid out as one
 * folder per product holding track folders, a status.txt file and a sactuary/<track> subtree. A
 * single instance, built when the class loads, derives every path from fileRoot. createCache hands
 * out ExoPlayer SimpleCache objects kept in a static map, so repeated calls for the same key reuse
 * one instance. Calls that touch sanctuary paths first run fixSanctuary, which moves an older
 * <product>/<track>/sactuary layout into the newer one. Size, existence, count and delete queries
 * work directly on these folders.
 */
package quabevio.melvovio.audio.dash.util;

import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.melvovio.bible.util.FileSystemUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Objects;


public class AudioCache {
    private static final AudioCache ourInstance = new AudioCache();


    /**
     * Shared by key across all callers: ExoPlayer allows one SimpleCache per folder, so a cache is
     * created once and returned again afterwards.
     */
    private final static HashMap<String, SimpleCache> mapper = new HashMap<>();
    private final File fileRoot;

    private AudioCache() {
        FileSystemUtil fileSystemUtil = FileSystemUtil.getInstance();
        String rootPath = fileSystemUtil.getCurrentRootPath();
        // mkdir makes only the last folder, so this relies on the audio folder already existing or
        // being creatable in one step.
        File file = new File(new StringBuilder(rootPath).append(File.separator).append("audio").append(File.separator).append("cache").toString());
        if (!file.exists())
            file.mkdir();
        fileRoot = file;
    }


    /**
     * Copies recursively and returns true only if every file copied. Missing target
     * subdirectories are made, so nested folders are copied too.
     */
    private boolean copyDirectory(File sourceLocation, File targetLocation) {
        boolean copyAll = true;
        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists())
                targetLocation.mkdirs();
            String[] files = sourceLocation.list();
            // File.list() returns null on an I/O error or when the path is not a directory, so
            // this turns that case into a NullPointerException.
            Objects.requireNonNull(files);
            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    // The &= keeps copying the remaining entries after one fails, while still
                    // making the overall result false.
                    copyAll &= copyDirectory(new File(sourceLocation, files[i]),
                            new File(targetLocation, files[i]));
                }
            }
            return copyAll;
        } else {
            return copyFile(sourceLocation, targetLocation);
        }
    }

    /**
     * Streams bytes in 4096-byte chunks and overwrites any existing target. Any Throwable closes
     * whatever streams were opened, ignores errors while closing, and returns false.
     */
    private boolean copyFile(File sourceLocation, File targetLocation) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(sourceLocation);
            out = new FileOutputStream(targetLocation);
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            return true;
        } catch (Throwable t) {
            try {
                Objects.requireNonNull(in);
                in.close();
            } catch (Throwable e) {

            }
            try {
                Objects.requireNonNull(out);
                out.close();
            } catch (Throwable t2) {

            }
            return false;
        }
    }
    /**
     * Deletes depth first, because File.delete cannot remove a directory that still has entries. A
     * null or missing file is ignored.
     */
    private void deleteFile( File file ) {
        if (file!=null&&file.exists()&&file.isDirectory()){
            File[] files = file.listFiles();
            if ( files != null ) {
                for ( File f : files )
                    deleteFile(f);
            }
        }
        if (file!=null) {
            file.delete();
        }

    }

    // Moves a track's files from the old <product>/<track>/sactuary location to <product>/sactuary/<track>.
    private void fixSanctuary(String productId, String trackName){
        StringBuilder builder = new StringBuilder();
        builder.append(fileRoot);
        builder.append(File.separator).append(productId).append(File.separator).append("sactuary");
        File dest = new File(builder.append(File.separator).append(trackName).append(File.separator).toString());
        if (!dest.exists())
            dest.mkdirs();
        String srcPath = new StringBuilder().append(fileRoot).append(File.separator).append(productId).append(File.separator).append(trackName).append(File.separator).append("sactuary").append(File.separator).toString();
        File src = new File(srcPath);
        if ( src.exists() ) {
            // The old folder is removed only when every file copied, so a partial copy leaves the
            // original data in place.
            if (copyDirectory(src, dest))
                deleteFile(src);
        }
    }

    public static AudioCache getInstance() {
        return ourInstance;
    }

    /**
     * Adds up the byte lengths of all files below the folder. A path that does not exist is not a
     * directory, and its length() is 0.
     */
    private float getSize(File file) {
        if (file.isDirectory()){
            File[] files = file.listFiles();
            Objects.requireNonNull(files);
            float sum = 0;
            for (File file1 : files){
                sum+=getSize(file1);
            }
            return sum;
        }else{
            return file.length();
        }
    }


    public SimpleCache createCache(String productId, String trackName) {
        File root = new File(new StringBuilder().append(fileRoot).append(File.separator).append(productId).append(File.separator).append(trackName).toString());
        if (!root.exists())
            root.mkdir();
        // The key is productId and trackName joined without a separator, for example "12" + "ch1"
        // gives "12ch1".
        SimpleCache simpleCache = mapper.get(productId + trackName);
        if (simpleCache == null) {
            // Moves old sanctuary data before the cache opens the track folder, because the old
            // layout sits inside that folder.
            fixSanctuary(productId, trackName);
            // NoOpCacheEvictor never evicts, so cached content stays until delete removes the
            // folder.
            simpleCache = new SimpleCache(root, new NoOpCacheEvictor());
            mapper.put(productId + trackName, simpleCache);
        }

        return simpleCache;
    }

    public File createCacheFolder(String productId) {
        File root = new File(new StringBuilder().append(fileRoot).append(File.separator).append(productId).toString());
        if (!root.exists())
            root.mkdir();
        return root;
    }

    public File createFile(String productId, String metaFileName) {
        // Makes the path as a directory, not as a regular file.
        File root = new File(new StringBuilder().append(fileRoot).append(File.separator).append(productId).append(File.separator).append(metaFileName).toString());
        if (!root.exists())
            root.mkdir();
        return root;
    }

    public File createSanctuary( String productId, String trackName ) {
        StringBuilder builder = new StringBuilder();
        builder.append(fileRoot);
        builder.append(File.separator).append(productId).append(File.separator).append("sactuary");
        File root = new File(builder.append(File.separator).append(trackName).append(File.separator).toString());
        if (!root.exists())
            root.mkdirs();
        // Runs after the new folder exists, so fixSanctuary can copy old content straight into it.
        fixSanctuary(productId, trackName);
        return root;
    }

    public boolean delete(String productId) {
        File root = new File(new StringBuilder().append(fileRoot).append(File.separator).append(productId).toString());
        // Reports whether the folder existed before deletion, not whether every entry was removed.
        boolean result = root.exists();
        deleteFile(root);
        return result;
    }

    public int filesInProduct( String productId ) {
        File root = new File(new StringBuilder().append(fileRoot).append(File.separator).append(productId).toString());
        if ( root.exists() ) {
            // Counts direct entries only, both files and folders.
            File[] files = root.listFiles();
            Objects.requireNonNull(files);
            return files.length;
        }
        return 0;
    }

    public File getProductDownloadStatusFile( String productId ) {
        // Only builds the path. The file itself is not created.
        return new File(new StringBuilder().append(fileRoot).append(File.separator).append(productId).append(File.separator).append("status.txt").toString());
    }

    public File getStatusInSanctuary(String productId, String trackName) {
        fixSanctuary(productId, trackName);
        StringBuilder builder = new StringBuilder();
        builder.append(fileRoot);
        builder.append(File.separator).append(productId).append(File.separator).append("sactuary");
        return new File(builder.append(File.separator).append(trackName).append(File.separator).append("status.txt").toString());
    }

    public boolean productExists(String productId) {
        File file = new File(new StringBuilder().append(fileRoot).append(File.separator).append(productId).toString());
        return file.exists();
    }

    public boolean trackExists(String productId, String trackName) {
        File file = new File(new StringBuilder().append(fileRoot).append(File.separator).append(productId).append(File.separator).append(trackName).toString());
        return file.exists();
    }

    public float trackSize(String productId, String trackName) {
        File file = new File(new StringBuilder().append(fileRoot).append(File.separator).append(productId).append(File.separator).append(trackName).toString());
        return getSize(file);
    }

    public boolean delete(String productId, String trackName) {
        File root = new File(new StringBuilder().append(fileRoot).append(File.separator).append(productId).append(File.separator).append(trackName).toString());
        boolean result = root.exists();
        deleteFile(root);
        return result;
    }

    /**
     * Opens a cache over the whole product folder, under the key productId alone.
     */
    public SimpleCache createCache(String productId) {
        File root = new File(new StringBuilder().append(fileRoot).append(File.separator).append(productId).toString());
        if (!root.exists())
            root.mkdir();
        SimpleCache simpleCache = mapper.get(productId);
        if (simpleCache == null) {
            simpleCache = new SimpleCache(root, new NoOpCacheEvictor());
            mapper.put(productId, simpleCache);
        }

        return simpleCache;
    }

}
