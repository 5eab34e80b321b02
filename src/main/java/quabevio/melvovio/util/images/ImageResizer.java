package quabevio.melvovio.util.images;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Base of the image loaders that decode a bitmap sampled down to a square target size;
 * subclasses say where the image comes from in processBitmap.
 */
public abstract class ImageResizer {
    protected final Context mContext;
    protected int mImageWidth;
    protected int mImageHeight;

    public ImageResizer(Context context, int imageSize) {
        mContext = context;
        mImageWidth = imageSize;
        mImageHeight = imageSize;
    }

    /** Decodes the image that data names, or null when there is none. */
    protected abstract Bitmap processBitmap(Object data);
}
