package core.otBook.util;

import core.otBook.location.otVerseLocation;
import unnamed.BookLocation;
import unnamed.JsonConvertible;
import unnamed.JsonObjectWrapper;
import unnamed.OTBaseObject;
import unnamed.TextString;
import unnamed.ValueNode;

/**
 * A stretch of a book from a start location to an end location (both included). A single place is
 * a range whose start and end are the same location.
 */
public class otLocationRange extends OTBaseObject implements JsonConvertible
{
	public BookLocation start;
	public BookLocation end;

	public otLocationRange(BookLocation start, BookLocation end)
	{
		this.start = start;
		this.end = end;
	}

	/** One verse packed as book << 16 | chapter << 8 | verse, as the verse-range tables store it. */
	public otLocationRange(int packedVerse)
	{
		this(new otVerseLocation((packedVerse >> 16) & 0xff, (packedVerse >> 8) & 0xff, packedVerse & 0xff),
				new otVerseLocation((packedVerse >> 16) & 0xff, (packedVerse >> 8) & 0xff, packedVerse & 0xff));
	}

	public otLocationRange(int startBook, int startChapter, int startVerse, int endBook, int endChapter, int endVerse)
	{
		this(new otVerseLocation(startBook, startChapter, startVerse), new otVerseLocation(endBook, endChapter, endVerse));
	}

	/** Reads {"start": location, "end": location}; a missing end means the range is the start alone. */
	public static otLocationRange fromJson(JsonObjectWrapper json)
	{
		if (json == null)
			return null;
		BookLocation first = BookLocation.parseLocation(json.GetObject("start"));
		if (first == null)
			return null;
		BookLocation last = BookLocation.parseLocation(json.GetObject("end"));
		return new otLocationRange(first, last != null ? last : first);
	}

	/** {"start": location, "end": location}, as fromJson reads it (an annotation's locations as the page is handed them). */
	@Override
	public ValueNode ToJsonValue()
	{
		JsonObjectWrapper json = new JsonObjectWrapper();
		json.PutValue("start", start != null ? start.ToJsonValue() : null);
		json.PutValue("end", end != null ? end.ToJsonValue() : null);
		return json;
	}

	public BookLocation GetStart() { return start; }

	public BookLocation GetEnd() { return end; }

	public BookLocation getLowerBound() { return start; }

	public BookLocation getStart() { return start; }

	public BookLocation getEnd() { return end; }

	public void SetRange(otLocationRange other)
	{
		start = other.start;
		end = other.end;
	}

	/** True when the verse lies between the verses of start and end, both included. */
	public boolean contains(otVerseLocation verse)
	{
		otVerseLocation first = start != null ? start.getVerseLocation() : null;
		otVerseLocation last = end != null ? end.getVerseLocation() : null;
		if (verse == null || first == null || last == null)
			return false;
		return first.compareLocation(verse) <= 0 && verse.compareLocation(last) <= 0;
	}

	/**
	 * "book chapter:verse-verse", naming only what changes at the end of the range (a single verse is
	 * "book chapter:verse"). With full, the end is always written out in full. Books are given by
	 * number. Null when either end has no verse.
	 */
	public TextString formatTitle(boolean full)
	{
		otVerseLocation first = start != null ? start.getVerseLocation() : null;
		otVerseLocation last = end != null ? end.getVerseLocation() : null;
		if (first == null || last == null)
			return null;
		String title = first.book + " " + first.chapter + ":" + first.verse;
		if (first.compareLocation(last) == 0)
			return new TextString(title);
		if (full || first.book != last.book)
			return new TextString(title + "-" + last.book + " " + last.chapter + ":" + last.verse);
		if (first.chapter != last.chapter)
			return new TextString(title + "-" + last.chapter + ":" + last.verse);
		return new TextString(title + "-" + last.verse);
	}

	public TextString getDisplayText(boolean full) { return formatTitle(full); }

	public TextString toTextString(boolean full) { return formatTitle(full); }

	public TextString toDisplayString(boolean full) { return formatTitle(full); }
}
