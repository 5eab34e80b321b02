package quabevio.melvovio.util.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * A simple subclass of {@link ImageResizer} that loads and resizes images from local files.
 */
public class ImageFetcher extends ImageResizer {
    /**
     * Tag string; nothing in this class reads it.
     */
    private static final String TAG = "ImageFetcher";

    /**
     * Initialize providing a target image size for the processing images.
     *
     * @param context
     * @param imageSize
     */
    public ImageFetcher(Context context, int imageSize) {
        super(context, imageSize);
    }


    /**
     * Decodes the bitmap at the given file path, sampled down towards the target size.
     *
     * @param data The path of the image file
     * @return The decoded and resized bitmap, or null if the file does not exist
     */
    private Bitmap processBitmap(String data) {
        // Read the bounds first to pick a sample size
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the dimensions are read on this pass. No pixels are allocated, so outWidth and
        // outHeight are known before picking a sample size.
        options.inJustDecodeBounds = true;
        File avatar = new File(data);
        Bitmap bitmap = null;

        // A missing file skips both decodes and returns null.
        if (avatar.exists()) {
            BitmapFactory.decodeFile(data, options);
            // Integer ratio of source to target on the larger axis. For example, 2000x1500 with a
            // 500x500 target gives max(3, 4) = 4. Images smaller than the target give 0, which
            // BitmapFactory treats as 1.
            options.inSampleSize = Math.max(
                    options.outHeight / mImageHeight,
                    options.outWidth / mImageWidth);
            // Must be reset, or the second decode would again return only bounds and no bitmap.
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(data, options);

        }


        return bitmap;
    }



    @Override
    protected Bitmap processBitmap(Object data) {
        // Any object is turned into a path with String.valueOf, so callers must pass something
        // whose string form is the file path.
        return processBitmap(String.valueOf(data));
    }

}
