package quabevio.melvovio.audio.dash.downloaders.service.downloaders;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared ProductDownloadStatus per product for the download service, so progress events
 * of a product all update the same record.
 */
public final class ProductDownloadStatusInstance {

    private static final ProductDownloadStatusInstance instance = new ProductDownloadStatusInstance();
    private final Map<Long, ProductDownloadStatus> statuses = new HashMap<>();

    private ProductDownloadStatusInstance() {
    }

    public static ProductDownloadStatusInstance getInstance() {
        return instance;
    }

    public synchronized ProductDownloadStatus get(long product) {
        ProductDownloadStatus status = statuses.get(product);
        if (status == null) {
            status = new ProductDownloadStatus(product);
            statuses.put(product, status);
        }
        return status;
    }
}
