package quabevio.melvovio.fragments.updatedfirstrun;

import android.graphics.drawable.Drawable;

/**
 * One Bible of the first-run download list: its product id, cover, title and download progress in percent.
 */
public class DownloadItem {
    public final long productId;
    public final Drawable icon;
    public final String title;
    public int progress;

    public DownloadItem(long productId, Drawable icon, String title) {
        this.productId = productId;
        this.icon = icon;
        this.title = title;
    }
}
