/*
 * Represents one row of vc_chapters and reads its location, verse list, verse count and display
 * title through the shared context mContext. Named chapters take their titles from
 * BookNameFormatter. Other chapters use the lazily filled titleCache in long form and otherwise
 * fall back to the chapter number.
 */
package unnamed;

public class ChapterEntity extends AbstractRecord2 implements BookLocatable {
    public static final LazyValue defaultTitles = new LazyValue(new DbSetupTask(22));
    public LazyValue titleCache;

    public ChapterEntity(long objectId, TrackTimeline context) {
        super(objectId, context);
    }

    @Override
    public final Location2 GetLocation() {
        LazyValue productId = ProductIdReader.LAZY_PRODUCT_ID;
        // The last selected item formats to (SELECT value FROM metadata WHERE key='product_id'),
        // so each location row carries the product id next to the position columns. The row is
        // matched by comparing rowid with this object's id.
        String selectFmt = TextString.joinAll(", ", "spine_item_id", "spine_item_offset", "book", "chapter", "block_id", "word_id", String.format("(SELECT %3$s FROM %1$s WHERE %2$s='%4$s')", "metadata", "key", "value", "product_id"));
        return (Location2) mContext.Query(selectFmt, "vc_chapters", "rowid = ?", new TypedArrayArgs(Object.class, new Object[]{GetObjectId()}), new DbSetupTask(23));
    }

    @Override
    public final boolean hasContent() {
        return BookNameFormatter.isNamedChapter((int) GetInt64("chapter"));
    }

    @Override
    public final ObjectArray getSummary() {
        LazyValue verseDefaults = VerseItem.lazyCache;
        LazyValue productId = ProductIdReader.LAZY_PRODUCT_ID;
        // Traced, this orders verses by CASE COALESCE(CAST((SELECT value FROM metadata WHERE
        // key='canonical_forced') AS NUMERIC),0) WHEN 0 THEN 0 ELSE vc_verses.verse END, then by
        // vc_verses.rowid. With the flag absent or 0 the first key is constant and rowid decides
        // the order; otherwise verse number comes first, then rowid.
        String sortOrderFmt = String.format("        CASE COALESCE(CAST((SELECT %5$s FROM %3$s WHERE %4$s='%6$s') AS NUMERIC),0)                 WHEN 0 THEN 0 /*fallback to ID sort*/                 ELSE %1$s.%2$s                 END,                 %1$s.rowid", "vc_verses", "verse", "metadata", "key", "value", "canonical_forced");
        return mContext.GetEntities(LocatedTitledItem.class, mContext.Query(this, "vc_verses", sortOrderFmt), new LocationSupplier(this));
    }

    @Override
    public final String GetTableName() {
        return "vc_chapters";
    }

    @Override
    public final String GetTitle() {
        return describe(false);
    }

    /**
     * The cached title is used only when shortForm is false. A named chapter always overrides it,
     * with the short name when shortForm and the long name otherwise. When neither applies, the
     * number name is returned.
     */
    @Override
    public final String describe(boolean shortForm) {
        String custom = null;
        if (!shortForm) {
            // titleCache is dereferenced only here, so it must be set before any long-form call.
            custom = (String) this.titleCache.getValue();
        }
        int chapter = (int) GetInt64("chapter");
        if (BookNameFormatter.isNamedChapter(chapter)) {
            custom = shortForm ? BookNameFormatter.getShortName(chapter, false) : BookNameFormatter.getLongName(chapter, false);
        }
        if (custom == null) {
            return BookNameFormatter.getNumberName(chapter);
        }
        return custom;
    }

    @Override
    public final long getId() {
        // Returns the number of vc_verses rows associated with this chapter, not a row id.
        LazyValue verseDefaults = VerseItem.lazyCache;
        return mContext.CountAssociated(this, "vc_verses");
    }
}
