package quabevio.melvovio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blurred backgrounds (reading-plan art, audio covers) and plain image downloads for them.
 */
public final class BlurUtils {

    /** The largest radius a blur takes, in pixels; larger ones are cut down to it. */
    private static final float MAX_RADIUS = 25f;

    private BlurUtils() {
    }

    /**
     * Downloads and decodes an image; null when the URL can't be read or holds no image. Runs on
     * the calling thread, so callers use a worker thread.
     */
    public static Bitmap requestBitmapFromUrl(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A blurred copy of the bitmap (the source is left as it is); radius is in pixels, from 1 to
     * 25. Null for a null bitmap.
     */
    public static Bitmap getBlurredBitmap(Context context, Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        int r = Math.max(1, Math.round(Math.min(radius, MAX_RADIUS)));
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // Three box passes each way come close to a gaussian of the same radius.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, r, true);
            boxBlur(buffer, pixels, width, height, r, false);
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /** The strongest blur: the largest radius, five times over. */
    public static Bitmap getBlurredBitmap5x(Context context, Bitmap bitmap) {
        Bitmap blurred = bitmap;
        for (int i = 0; i < 5 && blurred != null; i++) {
            blurred = getBlurredBitmap(context, blurred, MAX_RADIUS);
        }
        return blurred;
    }

    /** Averages each pixel with its r neighbours on either side along rows or columns; edges repeat. */
    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[index(line, clamp(i, length), width, horizontal)];
                a += p >>> 24;
                red += (p >> 16) & 0xFF;
                green += (p >> 8) & 0xFF;
                blue += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, width, horizontal)] =
                        ((a / window) << 24) | ((red / window) << 16) | ((green / window) << 8) | (blue / window);
                int leaving = in[index(line, clamp(i - r, length), width, horizontal)];
                int entering = in[index(line, clamp(i + r + 1, length), width, horizontal)];
                a += (entering >>> 24) - (leaving >>> 24);
                red += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
                green += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
                blue += (entering & 0xFF) - (leaving & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }
}
