/*
 * Record for one rc_content row that exposes related-content data. Only the content class is read
 * from storage, and title and subtitle are always null. The item identifier is composed from the
 * product id, row id and content class.
 */
package unnamed;

import core.otData.sql.Sqlite3;
import core.otRelatedContent.items.IRCContent;

public class RcContentItem extends AbstractRecord2 implements IRCContent {

    // constructor
    public RcContentItem(long objectId, TrackTimeline source) {
        super(objectId, source);
    }

    public static final LazyValue instanceHolder = new LazyValue(new SchemaBuilder(4));


    // AbstractRecord2 implementation
    @Override
    public String GetTableName() {
        return "rc_content";
    }

    // IRCContent implementation
    @Override
    public final int GetContentClass() {
        SqliteValueHandle v = mContext.GetValue("rc_content", mObjectId, "content_class");
        if (v == null) {
            // A missing value reads as content class 0.
            return 0;
        }
        long nativeVal = Sqlite3.sqlite3_value_int64(v.handle);
        // The 64-bit value is narrowed to int, keeping only its low 32 bits.
        return (int)nativeVal;
    }

    @Override
    public String GetTitle() {
        return null;
    }

    @Override
    public String GetSubtitle() {
        return null;
    }

    /**
     * Returns a unique identifier for each Related Content item.
     *
     * @return otPubRcContent_{product id}.{database id}.{content class}
     */
    @Override
    public String GetItemIdentifier() {
        Object[] objs = new Object[3];
        long pid = ProductIdReader.readProductId(source);
        objs[0] = Long.valueOf(pid);
        long did = GetObjectId();
        objs[1] = Long.valueOf(did);
        int cClass = GetContentClass();
        objs[2] = Long.valueOf(cClass);
        // With product id 12, row id 34 and content class 2, this yields "otPubRcContent_12.34.2".
        return String.format("otPubRcContent_%1$d.%2$d.%3$d", objs);
    }

}
