package core.otBook.location;

import core.otBook.library.otLibrary;
import core.otBook.util.otBookLocation;
import core.otBook.util.otVerseReferenceParser;
import core.otData.sql.Sqlite3;
import core.otFoundation.util.otIncomparableException;

import unnamed.BookLocation;
import unnamed.ComparableItem;
import unnamed.Invoker4;
import unnamed.ProductContext;
import unnamed.SqliteDataContext;
import unnamed.SqliteStatement;
import unnamed.TypedArrayArgs;
import unnamed.VerseLocationStore;
import unnamed.JsonObjectWrapper;
import unnamed.LongKeyedRecord;
import unnamed.MutableOTString;
import unnamed.OTBaseObject;
import unnamed.TextString;

/**
 * A place in a Bible by book, chapter and verse (and the word inside the verse) of one product.
 * Book, chapter or verse 0 stand for "the whole book/chapter". Its text form is "book.chapter.verse",
 * as in the data-verse attributes of the text.
 */
public class otVerseLocation extends BookLocation
{
	public int book;
	public int chapter;
	public int verse;
	public long wordOffset;
	/** The verse's row in the product's verse table; -1 while not known. */
	public long rowId = -1L;
	public LongKeyedRecord baseLocation;
	public otEPubWordLocation wordLocation;

	public otVerseLocation()
	{
		this(0L, 0, 0, 0L, 0);
	}

	public otVerseLocation(int book, int chapter, int verse)
	{
		this(0L, book, chapter, 0L, verse);
	}

	public otVerseLocation(long productId, int book, int chapter, long wordOffset, int verse)
	{
		super(productId);
		this.book = book;
		this.chapter = chapter;
		this.verse = verse;
		this.wordOffset = wordOffset;
	}

	/** Null gives null. The base and word locations are copied too. */
	public static otVerseLocation copyOf(otVerseLocation source)
	{
		if (source == null)
			return null;
		otVerseLocation result = new otVerseLocation(source.productId, source.book, source.chapter, source.wordOffset, source.verse);
		result.anchor = source.anchor;
		result.rowId = source.rowId;
		result.baseLocation = source.baseLocation;
		result.wordLocation = otEPubWordLocation.copyOf(source.wordLocation);
		return result;
	}

	/** Reads "book.chapter.verse" (chapter and verse may be left out); null when the text is no such form. */
	public static otVerseLocation fromString(TextString text)
	{
		if (text == null || text.value == null)
			return null;
		String[] parts = text.value.trim().split("\\.");
		if (parts.length < 1 || parts.length > 3)
			return null;
		int[] numbers = new int[3];
		try
		{
			for (int i = 0; i < parts.length; i++)
				numbers[i] = Integer.parseInt(parts[i].trim());
		}
		catch (NumberFormatException e)
		{
			return null;
		}
		return new otVerseLocation(numbers[0], numbers[1], numbers[2]);
	}

	public static otVerseLocation parse(TextString text)
	{
		return fromString(text);
	}

	public static otVerseLocation FromString(TextString text)
	{
		return fromString(text);
	}

	/** The object AsJson writes; null in, or no book in it, gives null. */
	public static otVerseLocation fromJson(JsonObjectWrapper json)
	{
		if (json == null || json.GetValue("book") == null)
			return null;
		return new otVerseLocation(json.GetInt("book"), json.GetInt("chapter"), json.GetInt("verse"));
	}

	public static otVerseLocation CreateFromJson(JsonObjectWrapper json) { return fromJson(json); }

	public static otVerseLocation parseVerseLocation(JsonObjectWrapper json) { return fromJson(json); }

	public static otVerseLocation CreateCopy(otVerseLocation source) { return copyOf(source); }

	public static otVerseLocation copy(otVerseLocation source) { return copyOf(source); }

	public static otVerseLocation Copy(otVerseLocation source) { return copyOf(source); }

	/** A reference as reading templates write it ("book.chapter.verse"). */
	public static otVerseLocation fromReference(TextString text) { return fromString(text); }

	/** Looks up (and keeps) the verse's first word in the product's text; false when the product has none for it. */
	public boolean resolve() { return getWordLocation() != null; }

	public JsonObjectWrapper AsJson()
	{
		JsonObjectWrapper json = new JsonObjectWrapper();
		json.PutInt(book, "book");
		json.PutInt(chapter, "chapter");
		json.PutInt(verse, "verse");
		return json;
	}

	public int getBook() { return book; }

	public int getBookId() { return book; }

	/** The row of the verse in the product's verse table; -1 when not known. */
	public long getVerseId() { return rowId; }

	public int getChapter() { return chapter; }

	public int getVerse() { return verse; }

	/** A location names at least a book. */
	public boolean IsValid() { return book > 0; }

	public boolean isInvalid() { return !IsValid(); }

	/** A location that names a whole book or chapter (chapter or verse 0) rather than a verse of the text. */
	public boolean isVirtual() { return chapter == 0 || verse == 0; }

	/**
	 * Brings the location inside the product's verse table: a chapter or verse past the last one of
	 * its book or chapter becomes that last one, one below 1 becomes 1. A location the table holds stays.
	 */
	public void normalize(VerseLocationStore store)
	{
		if (store == null || store.hasVerseLocation(this))
			return;
		int chapters = store.countChapters(book);
		if (chapters <= 0)
			return;
		int newChapter = Math.max(1, Math.min(chapter, chapters));
		int verses = store.countVerses(book, newChapter);
		int newVerse = verses <= 0 ? verse : Math.max(1, Math.min(verse, verses));
		if (newChapter != chapter || newVerse != verse)
		{
			chapter = newChapter;
			verse = newVerse;
			wordOffset = 0L;
			rowId = -1L;
			wordLocation = null;
		}
	}

	public void setLocation(long productId, int book, int chapter, long wordOffset, int verse)
	{
		this.productId = productId;
		this.book = book;
		this.chapter = chapter;
		this.wordOffset = wordOffset;
		this.verse = verse;
		this.rowId = -1L;
		this.wordLocation = null;
	}

	/** "book.chapter.verse", with ".word" added when withWord is set. */
	public TextString toAnchor(boolean withWord)
	{
		String text = book + "." + chapter + "." + verse;
		return new TextString(withWord ? text + "." + wordOffset : text);
	}

	/** "Book chapter:verse" (otBookLocation's form), with the short book name when shortBookName is set. */
	public TextString toDisplayString(boolean shortBookName)
	{
		return new TextString(new otBookLocation(book, chapter, verse).GetFormattedString(shortBookName).toString());
	}

	public TextString toDisplayText(boolean shortBookName) { return toDisplayString(shortBookName); }

	public TextString toText(boolean shortBookName) { return toDisplayString(shortBookName); }

	/** setLocation under the name the verse chooser uses (the same order of values). */
	public void set(long productId, int book, int chapter, int wordOffset, int verse) { setLocation(productId, book, chapter, wordOffset, verse); }

	/** Sets book, chapter and verse from a reference number book * 1000000 + chapter * 1000 + verse. */
	public void setReference(long reference)
	{
		book = (int) (reference / 1000000L);
		chapter = (int) (reference / 1000L % 1000L);
		verse = (int) (reference % 1000L);
		rowId = -1L;
		wordLocation = null;
	}

	public TextString getReferenceString(boolean shortBookName) { return toDisplayString(shortBookName); }

	public TextString formatReference(boolean shortBookName) { return toDisplayString(shortBookName); }

	public TextString getReferenceText(boolean shortBookName) { return toDisplayString(shortBookName); }

	public TextString GetDisplayText(boolean shortBookName) { return toDisplayString(shortBookName); }

	public TextString format(boolean shortBookName) { return toDisplayString(shortBookName); }

	public TextString toReferenceString(boolean shortBookName) { return toDisplayString(shortBookName); }

	/** Steps to the next verse of the product's text; false, leaving this location as it was, at the end or without verse data. */
	public boolean next()
	{
		return step(true);
	}

	public boolean moveToNextVerse() { return next(); }

	public boolean moveToPreviousVerse() { return previous(); }

	/**
	 * Reads the first reference in the text ("John 3:16", "Ps 23", as otVerseReferenceParser finds
	 * them) into book, chapter and verse; false, leaving the location as it was, when there is none.
	 */
	public boolean parseReference(MutableOTString text, boolean unused)
	{
		int[] reference = (text == null) ? null : otVerseReferenceParser.FindReference(text.toString(), 0);
		if (reference == null)
			return false;
		setLocation(productId, reference[0], reference[1], 0L, reference[2]);
		return true;
	}

	/** parseReference under the name the annotation updater uses. */
	public boolean parse(MutableOTString text, boolean unused) { return parseReference(text, unused); }

	/** True when the product's text has no words for this verse. */
	public boolean isEmptyVerse()
	{
		return getWordLocation() == null;
	}

	/** Steps to the previous verse of the product's text; false, leaving this location as it was, at the start or without verse data. */
	public boolean previous()
	{
		return step(false);
	}

	private boolean step(boolean forward)
	{
		ProductContext product = productId > 0 ? otLibrary.getInstance().getProductContext(productId) : null;
		VerseLocationStore store = product == null ? null : product.getVerseInfo();
		if (store == null || store.database == null)
			return false;
		String op = forward ? ">" : "<";
		String where = String.format("book %1$s ? OR (book = ? AND (chapter %1$s ? OR (chapter = ? AND verse %1$s ?)))", op);
		String order = forward ? " ORDER BY book, chapter, verse LIMIT 1" : " ORDER BY book DESC, chapter DESC, verse DESC LIMIT 1";
		Object[] args = {book, book, chapter, chapter, verse};
		Invoker4 reader = (context, cursor) -> {
			SqliteStatement statement = (SqliteStatement) cursor;
			if (statement == null || !statement.step())
				return null;
			return new int[] {(int) Sqlite3.sqlite3_column_int64(statement.handle, 0), (int) Sqlite3.sqlite3_column_int64(statement.handle, 1),
					(int) Sqlite3.sqlite3_column_int64(statement.handle, 2)};
		};
		int[] found = (int[]) ((SqliteDataContext) store.database).Query(store.buildVerseQuery("book, chapter, verse", where) + order,
				new TypedArrayArgs(Object.class, args), reader);
		if (found == null)
			return false;
		book = found[0];
		chapter = found[1];
		verse = found[2];
		wordOffset = 0L;
		rowId = -1L;
		wordLocation = null;
		return true;
	}

	/** Orders by book, then chapter, then verse: negative, 0 or positive. */
	public int compareLocation(otVerseLocation other)
	{
		if (book != other.book)
			return book < other.book ? -1 : 1;
		if (chapter != other.chapter)
			return chapter < other.chapter ? -1 : 1;
		if (verse != other.verse)
			return verse < other.verse ? -1 : 1;
		return 0;
	}

	public int CompareTo(otVerseLocation other)
	{
		return compareLocation(other);
	}

	public int compareWith(otVerseLocation other)
	{
		return compareLocation(other);
	}

	@Override
	public long CompareToObject(ComparableItem item, String sortField)
	{
		otVerseLocation other = OTBaseObject.asType(item, otVerseLocation.class);
		if (other == null)
			throw new otIncomparableException(getClass().getName(), item == null ? null : item.getClass().getName(), getClass().getName(), sortField);
		return compareLocation(other);
	}

	@Override
	public boolean IsEqual(OTBaseObject other)
	{
		otVerseLocation location = OTBaseObject.asType(other, otVerseLocation.class);
		return location != null && compareLocation(location) == 0;
	}

	@Override
	public long GetHash()
	{
		return ((long) book << 16) | ((long) chapter << 8) | verse;
	}

	@Override
	public LongKeyedRecord getBaseLocation() { return baseLocation; }

	@Override
	public void setBaseLocation(LongKeyedRecord location) { baseLocation = location; }

	/** The verse's first word in the product's text, looked up once through its verse table; a copy. */
	@Override
	public otEPubWordLocation getWordLocation()
	{
		if (wordLocation == null && productId > 0L)
		{
			ProductContext product = otLibrary.getInstance().getProductContext(productId);
			VerseLocationStore store = product == null ? null : product.getVerseInfo();
			if (store != null)
				wordLocation = store.findWordLocation(this);
		}
		return otEPubWordLocation.copyOf(wordLocation);
	}

	@Override
	public void SetWordLocation(otEPubWordLocation location) { wordLocation = location; }

	public otEPubWordLocation toEPubWordLocation() { return getWordLocation(); }

	@Override
	public otVerseLocation getVerseLocation2() { return copyOf(this); }

	/** Sets this location's book, chapter and verse from another one. */
	@Override
	public void setVerseLocation(otVerseLocation location)
	{
		if (location != null)
		{
			book = location.book;
			chapter = location.chapter;
			verse = location.verse;
			wordOffset = location.wordOffset;
			rowId = location.rowId;
			wordLocation = location.wordLocation;
		}
	}

	@Override
	public boolean hasSearchLocation() { return false; }
}
