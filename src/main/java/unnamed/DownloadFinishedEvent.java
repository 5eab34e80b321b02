package unnamed;

import core.otFoundation.xml.sax2.nodes.otXmlElement;

/**
 * One document of a product download manifest (a document element of the documents list): its
 * ids, its title and the downloads (LibraryDownload) that make it up. The download queue keeps its
 * state, and the document is posted with the DocumentDownloadFinished and ProductDownloadFinished
 * notifications.
 */
public class DownloadFinishedEvent extends OTBaseObject {
    public long id;
    public long version;
    public long productId;
    public TextString title;
    public boolean deleted;
    public JsonArray products;
    /** Download state, codes as LibraryDownload: 0 none, 1 pending, 2 in progress, 3 done, 4 failed. */
    public int state;
    /** Files still to fetch; -1 when the count depends on the query. */
    public int remaining;
    public QueryProcessor query;
    /** Document type of the manifest document (2 and 7 go to the download manager's own queue). */
    public int kind;

    public DownloadFinishedEvent(otXmlElement element) {
        this.id = parseLong(element.GetAttr("id"));
        this.version = parseLong(element.GetAttr("version"));
        this.productId = parseLong(element.GetAttr("product_id"));
        if (this.productId == 0L) {
            this.productId = this.id;
        }
        this.kind = (int) parseLong(element.GetAttr("type"));
        this.title = new TextString(element.GetAttr("title"));
        this.deleted = "1".equals(element.GetAttr("deleted")) || "true".equalsIgnoreCase(element.GetAttr("deleted"));
        ItemList children = element.GetChildren();
        for (int i = 0; children != null && i < children.Length(); i++) {
            otXmlElement child = OTBaseObject.asType(children.get(i), otXmlElement.class);
            if (child == null || !child.IsTagNamed("product")) {
                continue;
            }
            LibraryDownload download = new LibraryDownload();
            download.productId = parseLong(child.GetAttr("id"));
            if (download.productId == 0L) {
                download.productId = this.productId;
            }
            download.manifestName = new TextString(child.GetAttr("name"));
            download.pendingText = new TextString(child.GetAttr("file"));
            download.bytesTotal = parseLong(child.GetAttr("size"));
            download.title = child.GetAttr("title");
            if (this.products == null) {
                this.products = new JsonArray();
            }
            this.products.addItem(download);
        }
        this.remaining = this.products == null ? 0 : this.products.items.size();
    }

    private static long parseLong(String text) {
        if (text == null) {
            return 0L;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** The finished product: productId when set, else the download id. */
    public final long getProductId() { return productId > 0 ? productId : id; }

    /** The downloads of this document (products under the names the list screens use). */
    public final JsonArray getLibraryDownloads() {
        return products == null ? new JsonArray() : products;
    }

    public final JsonArray getDownloads() {
        return getLibraryDownloads();
    }

    /** Bytes fetched over bytes expected for all downloads of the document, in percent. */
    public final int getDownloadPercent() {
        long done = 0L;
        long total = 0L;
        if (products != null) {
            for (Object item : products.items) {
                LibraryDownload download = (LibraryDownload) item;
                done += download.bytesDownloaded;
                total += download.bytesTotal;
            }
        }
        return total <= 0L ? 0 : (int) (done * 100L / total);
    }

    public final int getProgressPercent() {
        return getDownloadPercent();
    }

    /** Bytes expected for all downloads of the document. */
    public final long getSize() {
        long total = 0L;
        if (products != null) {
            for (Object item : products.items) {
                total += ((LibraryDownload) item).getBytesTotal();
            }
        }
        return total;
    }

    /** Bytes fetched so far for all downloads of the document. */
    public final long getBytesDownloaded() {
        long done = 0L;
        if (products != null) {
            for (Object item : products.items) {
                done += ((LibraryDownload) item).bytesDownloaded;
            }
        }
        return done;
    }

    public final int getState() {
        return state;
    }

    public final boolean isDeleted() {
        return deleted;
    }

    public final boolean isFinished() {
        return state == 3;
    }

    public final boolean hasAlternateId() {
        return version != 0L;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void markStarted() {
        this.state = 1;
    }

    /** The document's downloads (LibraryDownload). */
    public final JsonArray GetFiles() {
        return products;
    }

    /** The download at this place of the document's list, or null. */
    public final LibraryDownload GetFileAtIndexInDownloadQueue(int index) {
        return products != null && index >= 0 && index < products.items.size() ? (LibraryDownload) products.items.get(index) : null;
    }

    public final TextString GetTitle() {
        return title;
    }
}
