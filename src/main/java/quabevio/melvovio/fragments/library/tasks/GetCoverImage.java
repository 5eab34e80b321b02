/*
 * Works out the cover image file for one product off the calling thread, stores it in
 * CoverImageCache and announces it with a CoverImageLoaded event on the library bus. run creates a
 * fresh task; doInBackground calls the static getCoverImage, and onPostExecute caches the result
 * before posting the event. For an audiobook, getCoverImage saves the media object's image to a
 * file named after the product id. For a book, it returns a file named after the object id in the
 * same folder as the book's stored path. Otherwise it returns an existing file at the product-id
 * path, or the NO_COVER_IMAGE marker.
 */
package quabevio.melvovio.fragments.library.tasks;

import quabevio.melvovio.audio.util.AudioUtil;
import quabevio.melvovio.fragments.library.events.CoverImageLoaded;
import quabevio.melvovio.fragments.library.events.EventBusLibrary;
import quabevio.melvovio.util.CoverImageCache;
import quabevio.melvovio.util.images.AsyncTask;

import core.otBook.library.otLibrary;
import core.otFoundation.image.otImage;

import java.io.File;

import unnamed.ad;
import unnamed.DocumentProduct;
import unnamed.hz;
import unnamed.po;
import unnamed.pq;

/**
 * retrieves and caches the cover image for a product
 */
public class GetCoverImage extends AsyncTask<Void, Void, File> {

    /**
     * Each call builds a new task instance, so there is no per-product reuse or de-duplication
     * here.
     */
    public static void run(long productId, boolean isAudio) {
        new GetCoverImage(productId, isAudio).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private final long productId;
    private final boolean isAudio;

    private GetCoverImage(long productId, boolean isAudio) {
        this.productId = productId;
        this.isAudio = isAudio;
    }

    @Override
    protected File doInBackground(Void... params) {
        return getCoverImage(productId, isAudio);
    }

    @Override
    protected void onPostExecute(File coverImageFile) {
        // The file is cached before the event is posted, so a listener that reads CoverImageCache
        // on CoverImageLoaded finds it; getCoverImage never returns null, so a miss is cached as
        // the marker file.
        CoverImageCache.put(productId, coverImageFile);
        EventBusLibrary.getDefault().post(new CoverImageLoaded(productId));
    }


    public static File getCoverImage(long productId, boolean isAudio) {
        // audio cover image
        if (isAudio) {
            // For product 42 this is the text of pq.b_3().b(), then the platform separator, then
            // 42.jpg; the fallback below rebuilds the same path.
            String fileName = String.format("%s%s%d%s", pq.b_3().b(), File.separator, productId, ".jpg");
            File imFile = new File(fileName);
            po imSink = new po(imFile);

            ad audioBook = AudioUtil.GetAudioBook(productId);

            if (audioBook != null) {
                hz mediaObject = audioBook.a(false);
                if (mediaObject != null) {
                    otImage image = mediaObject.a();
                    if (image != null) {
                        image.SaveImageToFile(imSink);
                        return imFile;
                    }
                }
            }

            // book cover image
        } else {
            DocumentProduct book = otLibrary.getInstance().getDocument(productId);
            if (book != null && book.a_15() != null) {
                String path = book.a_15().a_7().b();
                File file = new File(path);
                String imFileName = String.format("%s.jpg", book.GetObjectId());
                // For object id 7 the result is 7.jpg beside the stored path's file; whether that
                // file exists is not checked on this branch.
                return new File(file.getParentFile(), imFileName);
            }
        }
        // fall back to a previously stored cover file
        String fileName = String.format("%s%s%d%s", pq.b_3().b(), File.separator, productId, ".jpg");
        File imFile = new File(fileName);

        // Reached when the audiobook, its media object or its image is missing, or when a book is
        // missing or has no a_15 result.
        if( imFile.exists())
        {
            return imFile;
        }

        // marker file meaning that no cover image is available
        return new File("NO_COVER_IMAGE");
    }
}
