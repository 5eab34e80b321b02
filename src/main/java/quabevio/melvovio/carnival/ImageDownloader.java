/*
 * Downloads an image from a URL in a background task and reports the decoded bitmap, or a failure,
 * to the listener given at construction. doInBackground opens the connection and decodes the
 * stream, releasing connection and stream in its finally block. onPostExecute then picks the
 * callback by whether a bitmap came back.
 */
package quabevio.melvovio.carnival;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import quabevio.melvovio.util.images.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader {
    private final String TAG = getClass().getSimpleName();
    /**
     * One listener serves every download started by this instance.
     */
    private ImageRequestListener mListener;

    public interface ImageRequestListener {
        public void onComplete(Bitmap image);
        public void onFailed();
    }

    public ImageDownloader(ImageRequestListener listener) {
        this.mListener = listener;
    }

    public void startDownload(String urlString) {
        new AsyncTask<Void, Integer, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap image = null;
                HttpURLConnection connection = null;
                InputStream inputStream = null;
                try {
                    URL url = new URL(urlString);
                    connection = (HttpURLConnection) url.openConnection();
                    inputStream = connection.getInputStream();
                    // decodeStream returns null when the data is not a decodable image, which
                    // leads to onFailed.
                    image = BitmapFactory.decodeStream(inputStream);
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (connection != null) {
                            connection.disconnect();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return image;
            }

            @Override
            protected void onPostExecute(Bitmap image) {
                // Null means either the request or the decoding failed; the listener cannot tell
                // which.
                if (image == null) {
                    mListener.onFailed();
                } else {
                    mListener.onComplete(image);
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
