package quabevio.melvovio.audio.dash.downloaders.service.downloaders;

/**
 * One queued or running audio download task: the book of a product it fetches, its size in
 * bytes and whether it was cancelled.
 */
public class TaskInfo {

    private long product;
    private int book;
    private long size;
    private boolean cancel;

    public TaskInfo(long product, int book, long size, boolean cancel) {
        this.product = product;
        this.book = book;
        this.size = size;
        this.cancel = cancel;
    }

    public long getProduct() {
        return product;
    }

    public int getBook() {
        return book;
    }

    public long getSize() {
        return size;
    }

    public boolean isCancel() {
        return cancel;
    }
}
