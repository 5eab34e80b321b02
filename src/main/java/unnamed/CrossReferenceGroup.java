/*
 * Represents one row of the rc_xref_groups table as related content. References and the source
 * verse range are read through lazy values. The static loaders query the associated
 * rc_verse_ranges rows through the record's data context. CountReferences uses the loaded
 * references when they exist and otherwise counts associated rows, so counting does not force a
 * load.
 */
package unnamed;

import core.otBook.location.otVerseLocation;
import core.otBook.util.otLocationRange;
import core.otRelatedContent.entity.ICrossReference;
import core.otRelatedContent.entity.ICrossReferencesGroup;
import core.otRelatedContent.items.IRCContent;

public class CrossReferenceGroup extends AbstractRecord2 implements ICrossReferencesGroup, IRCContent {
    /**
     * Shared by all instances and built on first read.
     */
    public static final LazyValue groupLazy = new LazyValue(new SchemaBuilder(10));
    public LazyValue referencesLazy;
    public LazyValue sourceRangeLazy;

    public static otLocationRange loadSourceRange(CrossReferenceGroup group) {
        TrackTimeline source = group.source;
        DatabaseAccess context = group.mContext;
        LazyValue schema = VerseRangeRecord.FACTORY;
        // Each call runs a fresh query and uses only the first associated range id; with no
        // associated rows the result is null.
        LongList idList = (LongList) context.Query(group, "rc_verse_ranges");
        if (idList.count > 0) {
            VerseRangeRecord verseRange = new VerseRangeRecord(idList.values[0], source);
            return new otLocationRange(verseRange.GetStart(), verseRange.GetEnd());
        }
        return null;
    }

    public static ObjectArray loadReferences(CrossReferenceGroup group) {
        // Gives "start,end" as the column list for the query.
        String columns = TextString.join(",", "start", "end");
        DatabaseAccess context = group.mContext;
        LazyValue schema = VerseRangeRecord.FACTORY;
        QueryResult cursor = context.Query(group, "rc_verse_ranges", columns);
        // Each cursor row becomes an ICrossReference entity, with a provider tied to this group.
        return group.mContext.GetEntities(ICrossReference.class, cursor, new LazyValueProvider(group, 2));
    }

    @Override
    public final long CountReferences() {
        // Once the references are loaded, their array length is returned without a database query.
        if (this.referencesLazy.initialized) {
            return ((ObjectArray) this.referencesLazy.getValue()).length;
        }
        DatabaseAccess context = this.mContext;
        LazyValue schema = VerseRangeRecord.FACTORY;
        return context.CountAssociated(this, "rc_verse_ranges");
    }

    @Override
    public final int GetContentClass() {
        // Fixed content class id reported by every group.
        return 10;
    }

    @Override
    public final String GetItemIdentifier() {
        // For product 12 and object 7 this yields otPubXrefGroup_12.7.
        return String.format("otPubXrefGroup_%1$d.%2$d", Long.valueOf(ProductIdReader.readProductId(this.source)), Long.valueOf(GetObjectId()));
    }

    @Override
    public final ObjectArray GetReferences() {
        return (ObjectArray) this.referencesLazy.getValue();
    }

    @Override
    public final otVerseLocation GetSourceLocation() {
        otLocationRange range = (otLocationRange) this.sourceRangeLazy.getValue();
        // A null range gives a null location rather than an exception.
        if (range == null) {
            return null;
        }
        // Only the start of the range is converted; the end is not used.
        return OTBaseObject.asType(BookLocation.convertLocation(range.start), otVerseLocation.class);
    }

    @Override
    public final String GetSubtitle() {
        return null;
    }

    @Override
    public final String GetTableName() {
        return "rc_xref_groups";
    }

    @Override
    public final String GetTitle() {
        return GetString("caption");
    }

    public CrossReferenceGroup(long identifier, TrackTimeline trackTimeline) {
        super(identifier, trackTimeline);
    }
}
