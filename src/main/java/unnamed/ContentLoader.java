package unnamed;

import core.otBook.library.drm.DRMManager;
import core.otBook.library.otLibrary;
import core.otBook.location.otEPubWordLocation;
import core.otReader.util.ContentFragmentException;

/**
 * The block cache: rendered text blocks of books, kept encrypted and compressed in a "blocks"
 * table (product_id, block_id, content) of a database in the temporary folder. BlockCacheWriter
 * writes into it; a product's blocks are evicted when its files change. While a vacuum runs the
 * cache is disabled.
 */
public final class ContentLoader extends OTBaseObject {
    public static final LazyValue lazyInstance = new LazyValue(new SchemaProvider(13));

    public final Object lock = new Object();
    public boolean enabled = true;
    public boolean closed;
    public boolean vacuumPending;
    /** The cache database; null until ensureDatabase opens it. */
    public Database database;

    public static ContentLoader getInstance() {
        return (ContentLoader) lazyInstance.getValue();
    }

    public static ContentLoader Instance() {
        return getInstance();
    }

    public final boolean IsEnabled() {
        synchronized (this.lock) {
            return this.enabled;
        }
    }

    /** Opens (creating when needed) the cache database and its blocks table. */
    public final boolean ensureDatabase() {
        synchronized (this.lock) {
            if (this.closed) {
                return false;
            }
            if (this.database != null) {
                return true;
            }
            FileDirectory folder = (FileDirectory) AppServices.getApplicationData().GetTemporaryFolder();
            FileEntry file = folder == null ? null : folder.openFile(3, "block_cache.sqlite");
            if (file == null) {
                return false;
            }
            Database db = new Database();
            if (db.Open(file, 2) != 0) {
                return false;
            }
            if (!db.ExecuteSQL("CREATE TABLE IF NOT EXISTS blocks (product_id INTEGER, block_id INTEGER, content BLOB, PRIMARY KEY (product_id, block_id))")) {
                db.Close();
                return false;
            }
            this.database = db;
            return true;
        }
    }

    public final boolean hasBlock(long productId, long blockId) {
        synchronized (this.lock) {
            if (!ensureDatabase()) {
                return false;
            }
            ValueArray args = new ValueArray();
            args.addLong(productId);
            args.addLong(blockId);
            SqliteRowCursor rows = (SqliteRowCursor) this.database.query("SELECT 1 FROM blocks WHERE product_id = ? AND block_id = ?", args);
            try {
                return rows != null && rows.hasRow();
            } finally {
                if (rows != null) {
                    rows.Dispose();
                }
            }
        }
    }

    /**
     * The markup of blocks startBlockId through endBlockId of the product. Throws
     * ContentFragmentException with code 1 when the product's content is blocked; null when the
     * request is cancelled first or the product is not in the library.
     */
    public final String loadContent(long productId, long startBlockId, long endBlockId, CancellationToken token) {
        if (token != null && token.cancelRequested.get()) {
            return null;
        }
        if (otLibrary.getInstance().getDocument(productId) == null) {
            return null;
        }
        if (DRMManager.getInstance().isProductBlocked(productId)) {
            throw new ContentFragmentException("Access to the product's content is blocked", 1, productId);
        }
        otEPubWordLocation start = otEPubWordLocation.create(productId, startBlockId, 0L);
        // An end offset no word reaches keeps all of the last block.
        otEPubWordLocation end = otEPubWordLocation.create(productId, endBlockId, Long.MAX_VALUE);
        ProductContext product = otLibrary.getInstance().getPurchaseInfo(productId);
        if (product == null) {
            return null;
        }
        // The reader's markup: a link's target moves to data-href, resolved against its file, and an image points
        // at the product's files.
        ProductLinkRewriter markup = new ProductLinkRewriter();
        new ContentWordRange(start, end).start(HtmlFragmentParser.createParser(product), markup);
        return markup.getOutputText();
    }

    /** Drops the cached blocks of a product. */
    public final void evict(long productId) {
        synchronized (this.lock) {
            if (ensureDatabase()) {
                this.database.ExecuteSQL("DELETE FROM blocks WHERE product_id = ?", ValueArray.fromLong(productId));
            }
        }
    }
}
