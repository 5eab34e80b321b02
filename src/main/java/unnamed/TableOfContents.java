/*
 * Reads a book's table of contents from SQLite through SQL text built with format strings, scoped
 * to the spine record named "main". selectTocRows supplies the shared join of table_of_contents
 * with spine_items for this book, and getId and getSummary use it to count and list top-level
 * entries. The other queries find the entry, chapter title or page label at or before a reading
 * location. When pages are included, a page browser is counted and listed as an extra first child.
 */
package unnamed;

import core.otBook.location.otEPubLocation;
import core.otBook.location.otEPubWordLocation;

import org.apache.commons.lang3.StringUtils;

public class TableOfContents extends OTBaseObject implements LocatedTitledItem
{
	public final TrackTimeline database;

	public final SpineRecord book;

	public final DictionaryWordsBrowser pageIndex;

	public TableOfContents(TrackTimeline _Database, boolean bIncludePages)
	{
		super();

		SpineRecord book = SpineRecord.findByName(_Database, "main");
		
		this.database = _Database;

		this.book = book;

		_Database.selectTrack(32);

        DictionaryWordsBrowser items = null;

        if (bIncludePages)
		{
			DictionaryWordsBrowser browser = new DictionaryWordsBrowser();

			browser.database = new DictionaryWordRepository(_Database);

			browser.wordSource = book;

			items = browser;
		}

		this.pageIndex = items;
	}

	public final String selectTocRows(String columns, String condition)
    {
		LazyValue tocDescriptor = TableOfContentsEntry.FACTORY;

		// An entry is kept only when its spine item belongs to this book, meaning the column named
		// by SpineItem.defaultTitle() equals the book's object id. The condition text is appended
		// unescaped as the WHERE clause.
		MutableOTString sql = MutableOTString.format("        SELECT %1$s         FROM %2$s             JOIN %3$s ON %4$s=%3$s.rowid AND %5$s = %6$d",
				columns,
				"table_of_contents",
				"spine_items",
				"spine_item_id",
				SpineItem.defaultTitle(),
				this.book.GetObjectId());

		sql.appendFormatted(" WHERE %1$s", condition);

		return sql.buffer.toString();
    }

	public final LocatedTitledItem getEntryAtLocation(otEPubWordLocation location)
	{
		LazyValue tocDescriptor = TableOfContentsEntry.FACTORY;

		LazyValue spineDescriptor = SpineItem.bookTableLazy;

		// Takes the highest rowid among entries before the location: those in an earlier block, or
		// in the same block at or before the word, with a negative word offset treated as 0. For
		// block 5 word 40, rows in blocks below 5 and rows in block 5 up to word 40 qualify.
		String sql = MutableOTString.format("        SELECT max(%1$s.%2$s)         FROM %1$s             JOIN %3$s ON %4$s=%3$s.%2$s AND %6$s=%5$d         WHERE ((%7$s=%8$d AND %9$s <= MAX(%10$d, 0)) OR (%7$s<%8$d))",
				"table_of_contents",
				"rowid",
				"spine_items",
				"spine_item_id",
				this.book.GetObjectId(),
				SpineItem.defaultTitle(),
				"block_id",
				location.getSpineItemId(),
				"word_id",
				location.wordOffset
		).buffer.toString();

		return (LocatedTitledItem)((SqliteDataContext)database).Query(sql, new RowMapper(this, 0));
	}

	@Override
	public long getId()
    {
		LazyValue tocDescriptor = TableOfContentsEntry.FACTORY;

		// Top-level entries are those whose parent_id is null or below 1.
		String s = selectTocRows(String.format("count(%1$s.rowid)", new Object[] { "table_of_contents" }), String.format("IFNULL(%1$s.%2$s, 0) < 1", new Object[] { "table_of_contents", "parent_id" }));

		long count = ((Long)((SqliteDataContext)database).Query(s, SqliteDataContext.ScalarInt64)).longValue();

		// The page browser, when present, adds one child to the count.
		return this.pageIndex != null ? 1L + count : count;
    }

	@Override
	public String GetTitle()
    {
		return LocalizerHolder.localizer.getStringResource("toc_table_of_contents");
	}

    @Override
	public Location2 GetLocation()
    {
		return null;
	}

	@Override
	public ObjectArray getSummary()
    {
		LazyValue tocDescriptor = TableOfContentsEntry.FACTORY;

		String s = selectTocRows(String.format("%1$s.rowid", new Object[] { "table_of_contents" }), String.format("IFNULL(%1$s.%2$s, 0) < 1", new Object[] { "table_of_contents", "parent_id" }));

		ItemList itemlist = (ItemList)((SqliteDataContext)database).Query(s, TypedArrayArgs.EMPTY, new RowMapper(this, 1));

		if (this.pageIndex != null)
		{
			// Inserted at index 0 so the page browser comes before the chapters.
			itemlist.insert(0L, this.pageIndex);
		}

		return itemlist.toTypedArray();
	}

	@Override
	public boolean hasContent()
    {
		return false;
	}

	public final String getChapterTitle(otEPubLocation location)
	{
		LazyValue tocDescriptor = TableOfContentsEntry.FACTORY;

		LazyValue spineDescriptor = SpineItem.bookTableLazy;

		// spineIndex plus one is compared with spine_item_id. Under SQLite's bare-column rule for
		// a lone max() aggregate, title comes from the row holding the highest rowid.
		String sql = String.format("        SELECT %3$s,max(%1$s.%2$s)         FROM %1$s             JOIN %4$s ON %5$s=%4$s.%2$s AND %7$s=%6$d         WHERE ((%8$s=%9$d AND %10$s<=%11$d) OR (%8$s<%9$d))",
				"table_of_contents",
				"rowid",
				"title",
				"spine_items",
				"spine_item_id",
				this.book.GetObjectId(),
				SpineItem.defaultTitle(),
				"spine_item_id",
				location.spineIndex + 1L,
				"spine_item_offset",
				location.spineItemOffset
		);

		return (String)((SqliteDataContext)database).Query(sql, SqliteDataContext.ScalarText);
	}

	public final String getPageLabel(otEPubWordLocation location)
	{
		ItemList itemlist = new ItemList(String.class);

		if (location != null)
		{
			String sql = String.format(
					"(%1$s = %2$d AND %3$s <= %4$d) OR %1$s < %2$d",
					"block_id",
					location.getSpineItemId(),
					"word_id",
					location.wordOffset
			);

			// Sorting by block and then by word, both descending, puts the nearest page at or
			// before the location first, and only that one is returned.
			String sortOrder = String.format(
					"%1$s DESC, %2$s DESC",
					"block_id",
					"word_id"
			);

			LazyValue pageDescriptor = BaseEPubRecord.cache;

			LazyValue anchorDescriptor = AnchorRecord.factory;

			((SqliteDataContext)database).QueryRelationship(
					"pages",
					"anchors",
					"page_number",
					sql,
					null,
					sortOrder,
					new SqliteRowMapper(7, itemlist)
			);
		}

		// A null location, or no page at or before it, gives null.
		if (itemlist.items.size() == 0)
		{
			return null;
		}

		return (String)itemlist.get(0L);
	}

	public final String getPageRangeLabel(otEPubWordLocation firstLoc, otEPubWordLocation lastLoc)
	{
		String s1 = null;
		String s2 = null;

		if (firstLoc != null && lastLoc != null)
		{
			s1 = getPageLabel(firstLoc);
			s2 = getPageLabel(lastLoc);
		}

		if (s1 == null || s1.length() <= 0 || s2 == null || s2.length() <= 0)
		{
			return null;
		}

		// Equal labels use the page_single resource; different labels use page_range with both
		// labels.
		if (s1 == s2 || StringUtils.equals(s1, s2))
		{
			return TextString.formatPlaceholders(LocalizerHolder.localizer.getStringResource("page_single"), s1);
		}

		return TextString.formatPlaceholders(LocalizerHolder.localizer.getStringResource("page_range"), s1, s2);
	}
}
