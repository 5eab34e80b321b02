package quabevio.melvovio.fragments.split.util;

/**
 * The topic last looked up, shared between the related-content screen that sets it and the
 * lookup pane of the split window that reopens it.
 */
public class LookupDataObject {
    private static final LookupDataObject INSTANCE = new LookupDataObject();

    private volatile String data;

    public static LookupDataObject getInstance() {
        return INSTANCE;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
