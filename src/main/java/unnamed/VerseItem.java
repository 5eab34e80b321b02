/*
 * Wraps one vc_verses row as a titled, located item. GetLocation reads the position columns, plus
 * product_id from the metadata table, in a single query. GetTitle uses a cached title, falling
 * back to the verse number.
 */
package unnamed;

public class VerseItem extends AbstractRecord2 implements StringSource {
   public static final LazyValue lazyCache = new LazyValue(new SchemaBuilder(6));
   public final LazyValue titleCache = new LazyValue(new CallbackDispatcher(this, 27));

   public VerseItem(long objectId, TrackTimeline timeline) {
      super(objectId, timeline);
   }

   @Override
   public final long getId() {
      return 0L;
   }

   @Override
   public final Location2 GetLocation() {
      LazyValue productIdCache = ProductIdReader.LAZY_PRODUCT_ID;
      // The last column is the subquery SELECT value FROM metadata WHERE key='product_id', so the
      // result also carries the product id.
      String columns = TextString.joinAll(", ", "spine_item_id", "spine_item_offset", "book", "chapter", "verse", "block_id", "word_id", String.format("(SELECT %3$s FROM %1$s WHERE %2$s='%4$s')", "metadata", "key", "value", "product_id"));
      DatabaseAccess context = this.mContext;
      Object[] arguments = new Object[]{this.GetObjectId()};
      return (Location2)context.Query(columns, "vc_verses", "rowid = ?", new TypedArrayArgs(Object.class, arguments), new SchemaBuilder(7));
   }

   @Override
   public final String GetTableName() {
      return "vc_verses";
   }

   @Override
   public String GetTitle() {
      return this.describe(false);
   }

   @Override
   public final ObjectArray getSummary() {
      return new ObjectArray(LocatedTitledItem.class, 0);
   }

   @Override
   public final String describe(boolean skipCache) {
      String title;
      if (!skipCache) {
         // With skipCache false the lazy title is used. If that title is null, or skipCache is
         // true, the verse column is formatted instead, e.g. verse 16 gives "16".
         title = (String)this.titleCache.getValue();
      } else {
         title = null;
      }

      if (title == null) {
         return String.format("%1$d", Long.valueOf(this.GetInt64("verse")));
      }

      return title;
   }

   @Override
   public final boolean hasContent() {
      return true;
   }
}
